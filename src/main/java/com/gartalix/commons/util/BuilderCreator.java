/*
 * Public factory for DoubleBuilder, whose constructor is package-private.
 */
package com.gartalix.commons.util;

public class BuilderCreator {

    public static DoubleBuilder createDouble(int capacity) {
        return new DoubleBuilder(capacity);
    }
}
