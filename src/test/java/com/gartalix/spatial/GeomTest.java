/*
 * Tests Geom over both encodings: reading WKT and EWKB, converting between them with the SRID
 * carried along, failing on malformed input, and the output of Geom.main.
 */
package com.gartalix.spatial;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKBWriter;
import org.locationtech.jts.io.WKTReader;

class GeomTest {

    /**
     * A shell with one triangular hole, so the interior ring and ring order must survive the round
     * trip.
     */
    static final String POLYGON = "POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0), (2 2, 2 4, 4 4, 2 2))";

    @Test
    void readsWkt() throws Exception {
        Geom geom = new Geom(Constants.SPATIAL_TYPE.WKT, POLYGON);
        assertEquals(POLYGON, geom.toWkt());
        assertEquals(POLYGON, geom.toString());
        // JTS Geometry.equals compares exactly, so the converted geometry must match a fresh parse
        // coordinate for coordinate.
        assertEquals(new WKTReader().read(POLYGON), geom.toJTSGeometry());
        assertEquals(Constants.GEO_TYPE.POLYGON, geom.toGeoBuffer().getGeoType());
    }

    @Test
    void readsEwkb() {
        // SRID=4326;POINT(1 2), little-endian
        Geom geom = new Geom(Constants.SPATIAL_TYPE.WKB, WKBReader.hexToBytes("0101000020E6100000000000000000F03F0000000000000040"));
        assertEquals("POINT (1 2)", geom.toWkt());
        assertEquals(4326, geom.toGeoBuffer().getSRID());
    }

    @Test
    void changeTypeCarriesSrid() {
        Geom geom = new Geom(Constants.SPATIAL_TYPE.WKT, "LINESTRING (1 2, 3 4)");
        // The SRID is set before conversion so it is written into the EWKB and read back from it
        // afterwards.
        geom.setSRID(4326);
        geom.changeType(Constants.SPATIAL_TYPE.WKB);
        assertEquals(Constants.SPATIAL_TYPE.WKB, geom.getType());
        assertEquals("0102000020E610000002000000000000000000F03F000000000000004000000000000008400000000000001040",
                WKBWriter.toHex((byte[]) geom.getOriginGeom()));
        assertEquals(4326, geom.toGeoBuffer().getSRID());
        geom.changeType(Constants.SPATIAL_TYPE.WKT);
        // Converting back gives plain WKT; the SRID does not appear in the text.
        assertEquals("LINESTRING (1 2, 3 4)", geom.getOriginGeom());
    }

    @Test
    void malformedInputFails() {
        // Truncated WKT and a two-byte WKB both fail no later than toWkt, and with unchecked
        // exceptions.
        assertThrows(RuntimeException.class, () -> new Geom(Constants.SPATIAL_TYPE.WKT, "POLYGON ((0 0, 1").toWkt());
        assertThrows(RuntimeException.class, () -> new Geom(Constants.SPATIAL_TYPE.WKB, new byte[]{1, 2}).toWkt());
    }

    @Test
    void mainPrintsLengths() {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            // System.out is captured and restored in finally even if main throws; main must print
            // exactly the tokens 776 and 582.
            Geom.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertArrayEquals(new String[]{"776", "582"}, bytes.toString().trim().split("\\s+"));
    }
}
