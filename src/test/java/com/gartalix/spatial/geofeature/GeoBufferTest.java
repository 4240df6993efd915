/*
 * Tests GeoBuffer conversion from and to JTS geometries: round trips for each kind, bounds and Z
 * ranges, dropping and adding the third dimension, collapsing one-part multi geometries, and ring
 * orientation and reversal.
 */
package com.gartalix.spatial.geofeature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartalix.commons.util.DoubleBuilder;
import com.gartalix.spatial.Constants;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;

class GeoBufferTest {

    static GeoBuffer read(String wkt) throws Exception {
        return GeoBuffer.fromJTSGeometry(new WKTReader().read(wkt));
    }

    @Test
    void everyTypeComesBack() throws Exception {
        // Each string must come back character for character from toWkt, so it is written exactly
        // as the writer formats it.
        String[] wkts = {
                "POINT (1 2)",
                "POINT Z(1 2 3)",
                "LINESTRING (0 0, 1 1, 2 0)",
                "POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0), (2 2, 2 4, 4 4, 2 2))",
                "MULTILINESTRING ((0 0, 1 1), (2 2, 3 3))",
                "MULTIPOLYGON (((0 0, 10 0, 10 10, 0 0)), ((20 20, 30 20, 30 30, 20 20), (21 21, 22 22, 23 21, 21 21)))"};
        for (String wkt : wkts) {
            Geometry geometry = new WKTReader().read(wkt);
            GeoBuffer buffer = GeoBuffer.fromJTSGeometry(geometry);
            assertEquals(wkt, buffer.toWkt());
            // equalsExact also demands the same coordinate order, not just the same shape.
            assertTrue(geometry.equalsExact(buffer.toJTSGeometry()), wkt);
        }
    }

    @Test
    void measuresAndDimensions() throws Exception {
        GeoBuffer buffer = read("POLYGON Z((0 0 1, 10 0 2, 10 10 3, 0 0 1), (5 2 7, 8 2 -1, 8 5 0, 5 2 7))");
        assertArrayEquals(new double[]{0, 0, 10, 10}, buffer.getBBOX());
        // The Z range spans both rings: the hole supplies both extremes, -1 and 7.
        assertArrayEquals(new double[]{-1, 7}, buffer.zInterval());
        assertEquals(8, buffer.getCoordinateCount());
        // 8 coordinates of 3 values each give 24 doubles.
        assertEquals(24, buffer.size());

        GeoBuffer flat = buffer.dimensionTo2();
        assertEquals("POLYGON ((0 0, 10 0, 10 10, 0 0), (5 2, 8 2, 8 5, 5 2))", flat.toWkt());
        assertEquals(8, flat.getCoordinateCount());
        assertArrayEquals(new double[]{Double.NaN, Double.NaN}, flat.zInterval());
        // dimensionTo2 keeps coordinate count and ring order, and dimensionTo3 then fills the new
        // Z with 0.
        assertEquals("POLYGON Z((0 0 0, 10 0 0, 10 10 0, 0 0 0), (5 2 0, 8 2 0, 8 5 0, 5 2 0))", flat.dimensionTo3().toWkt());
        // A point's box has zero width and height, so min and max coincide.
        assertArrayEquals(new double[]{1, 2, 1, 2}, read("POINT (1 2)").getBBOX());
    }

    @Test
    void multiToSingle() throws Exception {
        GeoBuffer one = read("MULTIPOLYGON (((0 0, 10 0, 10 10, 0 0), (1 1, 2 2, 3 1, 1 1)))");
        // A multipolygon with one polygon is not multi-part even when that polygon has a hole, and
        // tryMultiToSingle turns it into a POLYGON.
        assertFalse(one.isMultiPart());
        one.tryMultiToSingle();
        assertEquals("POLYGON ((0 0, 10 0, 10 10, 0 0), (1 1, 2 2, 3 1, 1 1))", one.toWkt());

        GeoBuffer two = read("MULTIPOLYGON (((0 0, 10 0, 10 10, 0 0)), ((20 20, 30 20, 30 30, 20 20)))");
        assertTrue(two.isMultiPart());
        two.tryMultiToSingle();
        // With two parts the type stays MULTIPOLYGON.
        assertEquals(Constants.GEO_TYPE.MULTIPOLYGON, two.getGeoType());

        GeoBuffer line = read("MULTILINESTRING ((0 0, 1 1))");
        assertFalse(line.isMultiPart());
        line.tryMultiToSingle();
        assertEquals("LINESTRING (0 0, 1 1)", line.toWkt());
        assertTrue(read("MULTILINESTRING ((0 0, 1 1), (2 2, 3 3))").isMultiPart());
    }

    @Test
    void orientationAndReverse() throws Exception {
        DoubleBuilder ring = read("LINESTRING Z(0 0 1, 10 0 2, 10 10 3, 0 10 4, 0 0 1)").getData(0);
        // The ring runs counterclockwise; isCCW and reverseCoordinates take the dimension, here 3,
        // to step over Z values.
        assertTrue(GeoBuffer.isCCW(ring, 3));
        DoubleBuilder reversed = GeoBuffer.reverseCoordinates(ring, 3);
        assertFalse(GeoBuffer.isCCW(reversed, 3));
        assertEquals(15, reversed.size());
        // Reversed order is v4, v3, v2, v1, v0, so values 3 to 5 hold the original fourth vertex
        // (0 10 4).
        assertArrayEquals(new double[]{0, 10, 4}, new double[]{reversed.get(3), reversed.get(4), reversed.get(5)});
    }
}
