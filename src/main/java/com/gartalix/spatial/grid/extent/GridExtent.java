/*
 * Axis-aligned bounds of one grid cell, with its closed outline as WKT.
 */
package com.gartalix.spatial.grid.extent;

/**
 * 网格范围
 */
public interface GridExtent {

    double getLeft();

    double getBottom();

    double getRight();

    double getTop();

    /**
     * 网格范围的闭合面
     */
    String getWkt();
}
