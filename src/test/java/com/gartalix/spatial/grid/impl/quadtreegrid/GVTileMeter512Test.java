/*
 * Tests how GVTileMeter512 derives bounds and resolutions from defaults, from a corner and
 * resolution, from four sides or from a tile, and that a zero-width box is rejected.
 */
package com.gartalix.spatial.grid.impl.quadtreegrid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gartalix.spatial.grid.extent.GridExtent;

import org.junit.jupiter.api.Test;

class GVTileMeter512Test {

    @Test
    void constructorsAndResolutions() {
        GVTileMeter512 grid = new GVTileMeter512();
        assertEquals("gvtile_meter_base512", grid.getName());
        assertEquals("0,0,46000000,46000000", grid.getBBox());
        assertEquals(21, grid.getResolutions().length);
        // Level 1 resolution is 89843.75, and 89843.75 x 512 = 46000000, so one tile spans the
        // whole extent.
        assertEquals(89843.75 / 2, grid.getResolution(2));

        // top-left corner and top-level resolution: one 5120 m tile at level 1
        GVTileMeter512 corner = new GVTileMeter512(0, 5120, 10);
        assertEquals("0,0,5120,5120", corner.getBBox());
        assertEquals(10, corner.getResolution(1));

        // the longer side sets the resolution
        GVTileMeter512 box = new GVTileMeter512(0, 2048, 4096, 0);
        assertEquals("0,0,4096,2048", box.getBBox());
        assertEquals(8, box.getResolution(1));

        GridExtent tile = grid.getGridExtent(3, 1, 2);
        // A level 3 tile is 46000000 / 4 = 11500000 wide; x = 1 and row 2 from the top both give
        // 11500000..23000000.
        assertEquals("11500000,11500000,23000000,23000000", new GVTileMeter512(tile).getBBox());

        corner.setResolutions(new double[]{20, 10});
        // A level 1 resolution of 20 makes one tile 10240 m, laid out from the top-left corner (0,
        // 5120), so y runs from -5120 to 5120.
        assertEquals("0,-5120,10240,5120", corner.getBBox());
        assertEquals(10, corner.getResolutions()[1]);
    }

    @Test
    void rejectsEmptyExtent() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new GVTileMeter512(10, 20, 10, 0));
        assertEquals("不合法的四至范围", e.getMessage());
    }
}
