/*
 * Defines a quadtree grid under its own annotated name, with the same init arguments (512, 1,
 * meter) as the "esri_meter_base512" grid.
 */
package com.gartalix.spatial.grid.impl.quadtreegrid;

import com.gartalix.spatial.grid.Constants;
import com.gartalix.spatial.grid.impl.GridName;
import com.gartalix.spatial.grid.impl.QuadtreeImpl;

@GridName(name = "esri_meters_base512")
public class EsriMeters512 extends QuadtreeImpl {

    public EsriMeters512(){
        super();
        // Runs after the base constructor, so the settings are in place before the new instance is
        // returned.
        init(512, 1, Constants.GRID_UNIT.meter);
    }
}
