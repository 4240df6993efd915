/*
 * Parses WKT text with the JTS WKTReader and converts the result to a GeoBuffer; malformed text
 * makes the reader throw a ParseException.
 */
package com.gartalix.spatial.wkt;

import com.gartalix.spatial.AGeomDecoder;
import com.gartalix.spatial.Constants;
import com.gartalix.spatial.GeomDecoder;
import com.gartalix.spatial.geofeature.GeoBuffer;

import org.locationtech.jts.io.WKTReader;

/**
 * WKT转为通用空间缓冲对象
 */
@AGeomDecoder(type = Constants.SPATIAL_TYPE.WKT)
public class WktDecoder implements GeomDecoder<String> {

    @Override
    public GeoBuffer toGeoBuffer(String o) throws Exception {
        return GeoBuffer.fromJTSGeometry(new WKTReader().read(o));
    }
}
