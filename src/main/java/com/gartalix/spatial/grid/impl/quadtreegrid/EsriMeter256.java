/*
 * Defines a quadtree grid, registered under the name on its annotation, that hands 256, 0 and the
 * meter unit to the inherited init.
 */
package com.gartalix.spatial.grid.impl.quadtreegrid;

import com.gartalix.spatial.grid.Constants;
import com.gartalix.spatial.grid.impl.GridName;
import com.gartalix.spatial.grid.impl.QuadtreeImpl;

@GridName(name = "esri_meter_base256")
public class EsriMeter256 extends QuadtreeImpl{

    public EsriMeter256(){
        super();
        // Runs after the base constructor, so the settings are in place before the new instance is
        // returned.
        init(256, 0, Constants.GRID_UNIT.meter);
    }
}
