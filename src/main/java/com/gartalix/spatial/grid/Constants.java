/*
 * Units in which a grid's coordinates and cell sizes are expressed.
 */
package com.gartalix.spatial.grid;

public class Constants {

    /**
     * 网格单位
     */
    public enum GRID_UNIT {
        degree, meter, pixel
    }
}
