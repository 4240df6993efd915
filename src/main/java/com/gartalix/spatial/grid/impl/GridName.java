/*
 * Runtime-retained class annotation holding a grid's name, so reflection on the grid class can
 * read it.
 */
package com.gartalix.spatial.grid.impl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网格名称，AbstractGrid.getName 读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GridName {
    String name();
}
