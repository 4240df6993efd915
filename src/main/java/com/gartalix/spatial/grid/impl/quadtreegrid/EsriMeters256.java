/*
 * Defines a quadtree grid under its own annotated name, with the same init arguments (256, 0,
 * meter) as the "esri_meter_base256" grid.
 */
package com.gartalix.spatial.grid.impl.quadtreegrid;

import com.gartalix.spatial.grid.Constants;
import com.gartalix.spatial.grid.impl.GridName;
import com.gartalix.spatial.grid.impl.QuadtreeImpl;

@GridName(name = "esri_meters_base256")
public class EsriMeters256 extends QuadtreeImpl {

    public EsriMeters256(){
        super();
        // Runs after the base constructor, so the settings are in place before the new instance is
        // returned.
        init(256, 0, Constants.GRID_UNIT.meter);
    }
}
