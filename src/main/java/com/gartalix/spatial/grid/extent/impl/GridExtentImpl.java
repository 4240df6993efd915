/*
 * Holds the bounds of one grid tile with its level and x, y indexes, all fixed at construction.
 */
package com.gartalix.spatial.grid.extent.impl;

import com.gartalix.spatial.grid.Grid;
import com.gartalix.spatial.grid.extent.GridExtent;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.GeometryFactory;

public class GridExtentImpl implements GridExtent {
    private double left;
    private double bottom;
    private double right;
    private double top;
    private int level;
    private Grid grid;
    private int x;
    private int y;

    public GridExtentImpl(double left, double bottom, double right, double top, int level, Grid grid, int x, int y) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        this.level = level;
        this.grid = grid;
        this.x = x;
        this.y = y;
    }

    @Override
    public double getLeft() {
        return left;
    }

    @Override
    public double getBottom() {
        return bottom;
    }

    @Override
    public double getRight() {
        return right;
    }

    @Override
    public double getTop() {
        return top;
    }

    @Override
    public String getWkt() {
        // Envelope takes x1, x2, y1, y2, hence left, right, bottom, top. The ring starts at the
        // lower-left corner and runs up first, as in POLYGON ((0 0, 0 20037508, 20037508 20037508,
        // 20037508 0, 0 0)). A box of zero width or height yields a line or point instead.
        return new GeometryFactory().toGeometry(new Envelope(left, right, bottom, top)).toText();
    }

    @Override
    public String toString() {
        return "GridExtent{x=" + x + ", y=" + y + ", level=" + level + ", left=" + left + ", bottom=" + bottom + ", right=" + right + ", top=" + top + "}";
    }
}
