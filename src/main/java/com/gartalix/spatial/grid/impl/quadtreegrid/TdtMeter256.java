/*
 * Quadtree grid registered as tdt_meter_base256; its constructor passes 256, 0 and meter units to
 * the inherited init.
 */
package com.gartalix.spatial.grid.impl.quadtreegrid;

import com.gartalix.spatial.grid.Constants;
import com.gartalix.spatial.grid.impl.GridName;
import com.gartalix.spatial.grid.impl.QuadtreeImpl;

@GridName(name = "tdt_meter_base256")
public class TdtMeter256 extends QuadtreeImpl {

    public TdtMeter256(){
        super();
        init(256, 0, Constants.GRID_UNIT.meter);
    }
}
