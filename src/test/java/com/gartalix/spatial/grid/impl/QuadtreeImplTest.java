/*
 * Tests QuadtreeImpl through EsriMeter256 and GVTileMeter512: resolutions, tile bounds, point
 * lookup, polygon covering with holes and many parts, parsing a BBOX string back into a tile, JSON
 * export, and AbstractGrid.main output.
 */
package com.gartalix.spatial.grid.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.gartalix.spatial.grid.extent.GridExtent;
import com.gartalix.spatial.grid.impl.quadtreegrid.EsriMeter256;
import com.gartalix.spatial.grid.impl.quadtreegrid.GVTileMeter512;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.io.WKTReader;

class QuadtreeImplTest {

    @Test
    void tileMath() {
        EsriMeter256 grid = new EsriMeter256();
        assertEquals("esri_meter_base256", grid.getName());
        assertEquals("-20037508,-20037508,20037508,20037508", grid.getBBox());
        assertEquals(156543.03125, grid.getResolution(0));
        // Each level halves the resolution, so level 3 is level 0 divided by 8. Also, 156543.03125
        // x 256 = 40075016, the full width.
        assertEquals(156543.03125 / 8, grid.getResolution(3));

        GridExtent extent = grid.getGridExtent(1, 1, 0);
        // Arguments are level, x, y, with rows counted down from the top: at level 1, tile (1, 0)
        // is the upper-right quarter.
        assertEquals("POLYGON ((0 0, 0 20037508, 20037508 20037508, 20037508 0, 0 0))", extent.getWkt());
        assertEquals(extent.getWkt(), grid.getExtent(1, 1, 0).getWkt());

        double x = 8432451.427589528;
        double y = 4300621.372043789;
        // A level 11 tile is 40075016 / 2048 = 19567.87890625 m wide. x gives (8432451.43 +
        // 20037508) / 19567.88 = 1454.9, so 1454. y gives (20037508 - 4300621.37) / 19567.88 =
        // 804.2, so 804.
        String[] key = grid.getPointToTileString(x, y, 11).split("_");
        assertEquals("1454_804_11", String.join("_", key));
        GridExtent tile = grid.getGridExtent(11, Integer.parseInt(key[0]), Integer.parseInt(key[1]));
        assertEquals(tile.getWkt(), grid.getExtentByXY(11, x, y).getWkt());
        assertEquals(tile.getWkt(), grid.getPointToTile(x, y, 11).getWkt());
        assertTrue(tile.getLeft() <= x && x < tile.getRight() && tile.getBottom() < y && y <= tile.getTop());

        grid.setMinX(0);
        grid.setMaxY(0);
        // Moving the top-left origin to (0, 0) makes level 1 tile (0, 0) span x 0 to 20037508 and
        // y -20037508 to 0, so (1, -1) falls in tile 0_0.
        assertEquals("POLYGON ((0 -20037508, 0 0, 20037508 0, 20037508 -20037508, 0 -20037508))", grid.getGridExtent(1, 0, 0).getWkt());
        assertEquals("0_0_11", grid.getPointToTileString(1, -1, 11));
    }

    @Test
    void triangleCover() throws Exception {
        EsriMeter256 grid = new EsriMeter256();
        double[][] rings = QuadtreeImpl.create(new WKTReader().read(
                "POLYGON ((12950000 4840000, 12970000 4840000, 12960000 4860000, 12950000 4840000))"));
        // Level 12 tiles are about 9784 m wide, so the 20 km triangle covers one tile in its apex
        // row 1551 and three in each of rows 1552 and 1553.
        assertEquals(keys(new int[][]{{3372, 1551}, {3371, 1552}, {3372, 1552}, {3373, 1552}, {3371, 1553}, {3372, 1553}, {3373, 1553}}),
                grid.polyRingCover(rings, 12));
        assertEquals(keys(new int[][]{{3372, 1552}}),
                grid.polyRingCover(QuadtreeImpl.create(new WKTReader().read("POINT (12960000 4845000)")), 12));

        // 16 squares out of order: one row holds 32 crossings, many in the same column
        GVTileMeter512 small = new GVTileMeter512(0, 5120, 10);
        StringBuilder wkt = new StringBuilder("MULTIPOLYGON (");
        Set<Long> expected = new HashSet<>();
        for (int k = 0; k < 16; k++) {
            // 7 and 16 share no factor, so k x 7 mod 16 visits 0..15 once each in shuffled order;
            // k = 1, 2, 3 give lefts 1400, 2800, 1000.
            int left = k * 7 % 16 * 200;
            String square = "((" + left + " 1000, " + (left + 100) + " 1000, " + (left + 100) + " 1200, " + left + " 1200, " + left + " 1000))";
            wkt.append(k == 0 ? "" : ", ").append(square);
            expected.addAll(small.polyRingCover(QuadtreeImpl.create(new WKTReader().read("POLYGON " + square)), 3));
        }
        // Covering all squares at once must equal the union of covering each square alone.
        assertEquals(expected, small.polyRingCover(QuadtreeImpl.create(new WKTReader().read(wkt + ")")), 3));
    }

    @Test
    void holeLeavesItsTilesOut() throws Exception {
        // 1280 m tiles at level 3: the shell touches 4 x 4 tiles, the hole holds the middle 2 x 2
        GVTileMeter512 grid = new GVTileMeter512(0, 5120, 10);
        double[][] rings = QuadtreeImpl.create(new WKTReader().read(
                "POLYGON ((100 100, 5020 100, 5020 5020, 100 5020, 100 100), (1200 1200, 1200 3900, 3900 3900, 3900 1200, 1200 1200))"));
        Set<Long> expected = new HashSet<>();
        for (int column = 0; column < 4; column++) {
            for (int row = 0; row < 4; row++) {
                // Keeps the outer ring of the 4 x 4 block, 12 tiles; the hole 1200..3900 fully
                // contains tiles 1 and 2 (1280..3840) on both axes.
                if (column % 3 == 0 || row % 3 == 0) {
                    expected.add(QuadtreeImpl.twoInt2Long(column, row));
                }
            }
        }
        assertEquals(expected, grid.polyRingCover(rings, 3));
    }

    @Test
    void isGridExtentAndJson() {
        EsriMeter256 grid = new EsriMeter256();
        GridExtent tile = grid.getGridExtent(5, 10, 12);
        String bbox = "BBOX(" + tile.getLeft() + "," + tile.getBottom() + "," + tile.getRight() + "," + tile.getTop() + ")";
        // An exact tile box parses back to the same tile, compared via toString.
        assertEquals(tile.toString(), grid.isGridExtent(bbox).toString());
        assertNull(grid.isGridExtent("BBOX(0,0,1000,1000)"));
        double half = (tile.getRight() - tile.getLeft()) / 2;
        // A tile-sized box shifted by half a tile is not a tile either.
        assertNull(grid.isGridExtent("BBOX(" + (tile.getLeft() + half) + "," + tile.getBottom() + "," + (tile.getRight() + half) + "," + tile.getTop() + ")"));

        JSONObject json = JSONObject.parseObject(grid.toJson());
        assertEquals("esri_meter_base256", json.getString("name"));
        assertEquals(256, json.getIntValue("baseTileSize"));
        assertEquals(-20037508, json.getIntValue("minX"));
    }

    @Test
    void mainPrintsTdtTile() {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            AbstractGrid.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Expected left = 1454 x 19567.87890625 - 20037508 = 8414187.9296875 and bottom = 20037508
        // - 805 x 19567.87890625 = 4285365.48046875.
        assertTrue(bytes.toString().startsWith("POLYGON ((8414187.9296875 4285365.48046875, "), bytes.toString());
        assertTrue(bytes.toString().contains("x=1454, y=804, level=11"), bytes.toString());
    }

    /**
     * Builds the expected key set from column, row pairs with twoInt2Long.
     */
    static Set<Long> keys(int[][] columnRows) {
        Set<Long> keys = new HashSet<>();
        for (int[] columnRow : columnRows) {
            keys.add(QuadtreeImpl.twoInt2Long(columnRow[0], columnRow[1]));
        }
        return keys;
    }
}
