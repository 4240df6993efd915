/*
 * Parses WKB bytes with the JTS WKBReader and converts the result to a GeoBuffer; malformed bytes
 * make the reader throw a ParseException.
 */
package com.gartalix.spatial.wkb;

import com.gartalix.spatial.AGeomDecoder;
import com.gartalix.spatial.Constants;
import com.gartalix.spatial.GeomDecoder;
import com.gartalix.spatial.geofeature.GeoBuffer;

import org.locationtech.jts.io.WKBReader;

/**
 * WKB（含EWKB的SRID）转为通用空间缓冲对象
 */
@AGeomDecoder(type = Constants.SPATIAL_TYPE.WKB)
public class WkbDecoder implements GeomDecoder<byte[]> {

    @Override
    public GeoBuffer toGeoBuffer(byte[] o) throws Exception {
        return GeoBuffer.fromJTSGeometry(new WKBReader().read(o));
    }
}
