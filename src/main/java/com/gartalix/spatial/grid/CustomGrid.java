/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.gartalix.spatial.grid;

public class CustomGrid {
}
