/*
 * Defines a quadtree grid, registered under the name on its annotation, that hands 512, 1 and the
 * meter unit to the inherited init.
 */
package com.gartalix.spatial.grid.impl.quadtreegrid;

import com.gartalix.spatial.grid.Constants;
import com.gartalix.spatial.grid.impl.GridName;
import com.gartalix.spatial.grid.impl.QuadtreeImpl;

@GridName(name = "esri_meter_base512")
public class EsriMeter512 extends QuadtreeImpl {

    public EsriMeter512(){
        super();
        // Runs after the base constructor, so the settings are in place before the new instance is
        // returned.
        init(512, 1, Constants.GRID_UNIT.meter);
    }
}
