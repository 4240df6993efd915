/*
 * Writes a GeoBuffer as WKB through the JTS WKBWriter, either with default settings or with a
 * chosen SRID flag and byte order.
 */
package com.gartalix.spatial.wkb;

import com.gartalix.spatial.AGeomEncoder;
import com.gartalix.spatial.Constants;
import com.gartalix.spatial.GeomEncoder;
import com.gartalix.spatial.geofeature.GeoBuffer;

import java.nio.ByteOrder;

import org.locationtech.jts.io.ByteOrderValues;
import org.locationtech.jts.io.WKBWriter;

/**
 * 通用空间缓冲对象转为WKB
 */
@AGeomEncoder(type = Constants.SPATIAL_TYPE.WKB)
public class WkbEncoder implements GeomEncoder<byte[]> {

    /**
     * EWKB as a spatial database stores it: with the SRID, little-endian.
     */
    @Override
    public byte[] fromGeoBuffer(GeoBuffer buffer) {
        return this.fromGeoBuffer(buffer, true, ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public byte[] fromGeoBuffer(GeoBuffer buffer, boolean hasSRID, ByteOrder byteOrder) {
        // Only BIG_ENDIAN selects big-endian; any other ByteOrder writes little-endian.
        int order = byteOrder == ByteOrder.BIG_ENDIAN ? ByteOrderValues.BIG_ENDIAN : ByteOrderValues.LITTLE_ENDIAN;
        // The writer's dimension comes from the buffer, so a 3D buffer keeps its Z values.
        return new WKBWriter(buffer.getDimension(), order, hasSRID).write(buffer.toJTSGeometry());
    }
}
