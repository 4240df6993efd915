/*
 * Runtime-visible marker on a GeomEncoder class naming its SPATIAL_TYPE; Geom's static block finds
 * and instantiates these classes.
 */
package com.gartalix.spatial;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AGeomEncoder {
    Constants.SPATIAL_TYPE type();
}
