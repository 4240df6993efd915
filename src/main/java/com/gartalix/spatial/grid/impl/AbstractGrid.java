/*
 * Supplies the shared state and arithmetic of a tiled grid; subclasses fill in the bounds, tile
 * size and unit, and provide getResolution for each level. A point becomes tile indexes through
 * calculateX and calculateY, which divide its offset from the grid origin by resolution times
 * base. getGridExtent turns indexes back into a bounding box, so getExtentByXY chains the two.
 * Columns count rightward from minX, and rows count downward from maxY, except in pixel units,
 * where they count upward in value from minY.
 */
package com.gartalix.spatial.grid.impl;

import com.gartalix.spatial.grid.Constants;
import com.gartalix.spatial.grid.Grid;
import com.gartalix.spatial.grid.extent.GridExtent;
import com.gartalix.spatial.grid.extent.impl.GridExtentImpl;
import com.gartalix.spatial.grid.impl.quadtreegrid.TdtMeter256;

public abstract class AbstractGrid implements Grid {
    protected Constants.GRID_UNIT unit;
    protected String name;
    /**
     * Tile edge length in pixels; one tile spans resolution * base map units.
     */
    protected int base;
    /**
     * Resolution at beginLevel, in map units per pixel.
     */
    protected double resolutionLevelBegin;
    protected int minX;
    protected int minY;
    protected int maxX;
    protected int maxY;
    protected int beginLevel;
    protected int maxLevel;

    {
        // Instance initializers run inside every subclass constructor, so the name comes from a
        // GridName annotation on the concrete class, and it stays null when there is none.
        GridName gridName = this.getClass().getAnnotation(GridName.class);
        this.name = gridName == null ? null : gridName.name();
    }

    @Override
    public Constants.GRID_UNIT getUnit() {
        return unit;
    }

    @Override
    @Deprecated
    public int getBase() {
        return base;
    }

    @Override
    @Deprecated
    public GridExtent getExtent(int level, int x, int y) {
        // Unlike getGridExtent, this has no null-resolution check and always counts rows down from
        // maxY, whatever the unit.
        double resolution = this.getResolution(level);
        double standard = resolution * base;
        double left = minX + x * standard;
        double right = minX + (x + 1) * standard;
        double top = maxY - y * standard;
        double bottom = maxY - (y + 1) * standard;
        return new GridExtentImpl(left, bottom, right, top, level, this, x, y);
    }
    @Override
    public GridExtent getGridExtent(int level, int x, int y) {
        Double resolution = this.getResolution(level);
        if (resolution == null) {
            throw new RuntimeException("网格没有层级" + level);
        }
        // Example: resolution 2 and base 256 give a 512-unit tile, so column 3 spans minX+1536 to
        // minX+2048.
        double standard = resolution * base;
        double left = minX + x * standard;
        double right = minX + (x + 1) * standard;
        double top;
        double bottom;
        // In pixel units y grows downward, so bottom holds the larger value and top the smaller.
        if (this.unit == Constants.GRID_UNIT.pixel) {
            bottom = minY + (y + 1) * standard;
            top = minY + y * standard;
        } else {
            top = maxY - y * standard;
            bottom = maxY - (y + 1) * standard;
        }
        return new GridExtentImpl(left, bottom, right, top, level, this, x, y);
    }

    @Override
    public int getBeginLevel() {
        return this.beginLevel;
    }

    public GridExtent getExtentByXY(int level, double x, double y) {
        double resolution = this.getResolution(level);
        // The int cast truncates toward zero; e.g. minX 0, resolution 2, base 256 and x 1000 give
        // 1.95, so column 1.
        int extentX = (int) this.calculateX(resolution, x);
        int extentY = (int) this.calculateY(resolution, y);
        return this.getGridExtent(level, extentX, extentY);
    }

    public String getName() {
        return name;
    }

    public double getBeginResolution() {
        return resolutionLevelBegin;
    }

    @Override
    public int getBaseTileSize() {
        return base;
    }

    @Override
    public int getMinX() {
        return minX;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getMaxX() {
        return maxX;
    }

    @Override
    public int getMaxY() {
        return maxY;
    }

    /**
     * 计算X方向上的格网范围
     * （X坐标减去X坐标起点minX）/分辨率/格网大小base
     * (x-getMinX())/resolution/base
     * @param resolution
     * @param x
     * @return
     */
    @Override
    public double calculateX(double resolution, double x){
        return   (x - getMinX()) / resolution / base;
    };


    /**
     * 计算Y方向上的格网范围
     * (Y坐标终点-Y坐标)/分辨率/格网大小base
     * (this.maxY - y)/resolution/base
     * @param resolution
     * @param y
     * @return
     */
    @Override
    public double calculateY(double resolution, double y){
        // Pixel grids measure rows from minY, matching the pixel branch of getGridExtent, so the
        // two stay inverse to each other.
        if(this.unit == Constants.GRID_UNIT.pixel){
            return   (y-this.minY) / resolution / base;
        }else {
            return  (getMaxY()-y) / resolution / getBase();
        }
    };

    @Override
    public String getBBox() {
        // Bounds are ints, so the text has no decimals, e.g. -180,-90,180,90.
        return new StringBuilder().append(this.minX).append(',').
                append(this.minY).append(',').
                append(this.maxX).append(',').
                append(this.maxY).toString();
    }

    public static void main(String[] args) {
        // Prints the level-11 tile holding one meter coordinate, first as WKT and then through
        // toString.
        TdtMeter256 tdtMeter256 = new TdtMeter256();
        System.out.println(tdtMeter256.getExtentByXY(11,8432451.427589528,4300621.372043789).getWkt());
        System.out.println(tdtMeter256.getExtentByXY(11,8432451.427589528,4300621.372043789));
    }

}
