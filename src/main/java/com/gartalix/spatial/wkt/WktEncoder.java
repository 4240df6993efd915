/*
 * Writes a GeoBuffer as WKT through the JTS WKTWriter, optionally prefixed with its SRID.
 */
package com.gartalix.spatial.wkt;

import com.gartalix.spatial.AGeomEncoder;
import com.gartalix.spatial.Constants;
import com.gartalix.spatial.GeomEncoder;
import com.gartalix.spatial.geofeature.GeoBuffer;

import java.nio.ByteOrder;

import org.locationtech.jts.io.WKTWriter;

/**
 * 通用空间缓冲对象转为WKT
 */
@AGeomEncoder(type = Constants.SPATIAL_TYPE.WKT)
public class WktEncoder implements GeomEncoder<String> {

    /**
     * Shared instance; the encoder has no fields, so one object can be reused by every caller.
     */
    public static final WktEncoder ENCODER = new WktEncoder();

    @Override
    public String fromGeoBuffer(GeoBuffer buffer) {
        return this.fromGeoBuffer(buffer, false, ByteOrder.nativeOrder());
    }

    /**
     * hasSRID puts "SRID=n;" in front; byte order means nothing to text.
     */
    @Override
    public String fromGeoBuffer(GeoBuffer buffer, boolean hasSRID, ByteOrder byteOrder) {
        // Output dimension follows the buffer. With hasSRID and SRID 4326 a point comes out as
        // SRID=4326;POINT (1 2).
        String wkt = new WKTWriter(buffer.getDimension()).write(buffer.toJTSGeometry());
        return hasSRID ? "SRID=" + buffer.getSRID() + ";" + wkt : wkt;
    }
}
