/*
 * Builds a native geometry T from a GeoBuffer; the second form also chooses SRID inclusion and
 * byte order.
 */
package com.gartalix.spatial;

import com.gartalix.spatial.geofeature.GeoBuffer;

import java.nio.ByteOrder;

/**
 * 空间数据转换producer
 */
public interface GeomEncoder<T> {
    T fromGeoBuffer(GeoBuffer buffer);

    T fromGeoBuffer(GeoBuffer buffer, boolean hasSRID, ByteOrder byteOrder);
}
