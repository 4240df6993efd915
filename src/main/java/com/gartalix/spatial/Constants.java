/*
 * Enumerations of geometry kinds and of the two encodings Geom converts between.
 */
package com.gartalix.spatial;

public class Constants {

    /**
     * 几何类型
     */
    public enum GEO_TYPE {
        POINT, LINESTRING, POLYGON, MULTIPOINT, MULTILINESTRING, MULTIPOLYGON, COLLECTION
    }

    /**
     * Geom 可以互相转换的空间类型
     */
    public enum SPATIAL_TYPE {
        WKT, WKB
    }
}
