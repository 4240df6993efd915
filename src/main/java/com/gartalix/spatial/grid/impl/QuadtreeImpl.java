/*
 * Sets a quadtree grid's bounds and starting resolution from its unit, halves the resolution at
 * each level, and maps points, boxes and polygons onto tile indexes. init must run before the
 * other methods, because every calculation reads base, the bounds and resolutionLevelBegin.
 * polyRingCover rasterizes rings: it moves vertices to whole pixels at the level, sweeps one
 * horizontal scanline per pixel row, intersects it with the ring edges through LINEINTERSECTS, and
 * fills tile columns between pairs of sorted crossings. create builds the flat coordinate arrays
 * that polyRingCover takes, and twoInt2Long packs each covered tile's column and row into one long
 * key.
 */
package com.gartalix.spatial.grid.impl;

import com.alibaba.fastjson.JSON;
import com.gartalix.spatial.grid.Constants;
import com.gartalix.spatial.grid.QuadtreeGrid;
import com.gartalix.spatial.grid.extent.GridExtent;

import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;

/**
 * 四叉树网格基类，含矢量面转网格的扫描线算法
 */
public abstract class QuadtreeImpl extends AbstractGrid implements QuadtreeGrid {

    /**
     * NaN marks a bound not seen yet, since any real y value could itself be a bound.
     */
    private static double EMPTY = Double.NaN;

    protected void init(Integer base, int beginLevel, Constants.GRID_UNIT unit) {
        this.base = base;
        this.unit = unit;
        // Units other than degree and meter leave the bounds untouched, so those values must
        // already be in place before the resolution below is taken from them.
        switch (unit) {
            case degree:
                this.minX = -180;
                this.minY = -90;
                this.maxX = 180;
                this.maxY = 90;
                break;
            case meter:
                this.minX = -20037508;
                this.minY = -20037508;
                this.maxX = 20037508;
                this.maxY = 20037508;break;
            default:break;
        }
        this.beginLevel = beginLevel;
        // One tile spans the full height at beginLevel: with base 256, meter gives 40075016 / 256
        // = 156543.03125 and degree gives 180 / 256 = 0.703125.
        int unitpixel = this.maxY -this.minY;
        this.resolutionLevelBegin = (double) unitpixel / this.base;

    }


    /**
     * 格网层级分辨率 = 起始分辨率 / 2^(层级-起始层级)
     *  resolutionLevelBegin / Math.pow(2, l - this.beginLevel)
     * @param level
     * @return
     */
    @Override
    public Double getResolution(int level) {
        // Three levels past beginLevel divide by 8, while levels below beginLevel multiply
        // instead; the result is never null.
        return resolutionLevelBegin / Math.pow(2, level - this.beginLevel);
    }
    /**
     * 将bbox形 的四至范转型为BGrid的网格范围
     *
     * @param bbox  BBOX(111,44,445,456)
     * @return
     */
    public GridExtent isGridExtent(String bbox) {
        // BBOX(minX,minY,maxX,maxY); null when the box is no tile of this grid
        String[] values = bbox.substring(bbox.indexOf('(') + 1, bbox.lastIndexOf(')')).split(",");
        // The text between the first '(' and the last ')' must hold four comma-separated numbers,
        // or parsing throws.
        double left = Double.parseDouble(values[0].trim());
        double bottom = Double.parseDouble(values[1].trim());
        double right = Double.parseDouble(values[2].trim());
        double top = Double.parseDouble(values[3].trim());
        // The tile width resolution * base halves at each level, so the width gives the level.
        double levels = Math.log(this.resolutionLevelBegin * this.base / (right - left)) / Math.log(2);
        // Example: a degree grid with base 256 has a 180-unit tile at beginLevel, so a box 45 wide
        // gives log2(180 / 45) = 2, which is level beginLevel + 2.
        int level = (int) Math.round(levels) + this.beginLevel;
        // The tile holding the box centre is the only candidate, so the box matches only when its
        // edges coincide with that tile's edges.
        GridExtent extent = this.getExtentByXY(level, (left + right) / 2, (bottom + top) / 2);
        double tolerance = (right - left) * 1e-9;
        // The level must be within 1e-9 of an integer, and the edges must agree within a tolerance
        // scaled to tile width; min and max let pixel grids pass, since their extents store bottom
        // above top.
        boolean isTile = Math.abs(levels - Math.round(levels)) < 1e-9
                && Math.abs(extent.getLeft() - left) <= tolerance
                && Math.abs(extent.getRight() - right) <= tolerance
                && Math.abs(Math.min(extent.getBottom(), extent.getTop()) - bottom) <= tolerance
                && Math.abs(Math.max(extent.getBottom(), extent.getTop()) - top) <= tolerance;
        return isTile ? extent : null;
    }

    public String toJson() {
        // fastjson serializes the object through its public getters.
        return JSON.toJSONString(this);
    }

    @Override
    public GridExtent getPointToTile(double x, double y, int level) {
        // Same arithmetic as calculateX and the non-pixel branch of calculateY, so rows here
        // always count down from maxY, even in pixel units.
        double resolution = getResolution(level);
        Double _x = (x - minX) / (resolution * base);
        Double _y = (maxY - y) / (resolution * base);
        // intValue truncates toward zero, so points slightly left of minX or above maxY still land
        // in column or row 0.
        return getExtent(level, _x.intValue(), _y.intValue());
    }

    @Override
    public String getPointToTileString(double x, double y, int level) {
        double resolution = getResolution(level);
        Double _x = (x - minX) / (resolution * base);
        Double _y = (maxY - y) / (resolution * base);
        // Key format is column_row_level, e.g. 3_5_10.
        return _x.intValue() + "_" + _y.intValue() + "_" + level;
    }

    @Override
    public void setMinX(int minX) {
        this.minX = minX;
    }

    @Override
    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }
    /**
     * Each row of points is one ring laid out as x0,y0,x1,y1,... in map units; the result holds
     * the twoInt2Long(column, row) keys of the tiles the rings cover at level.
     */
    public  Set<Long> polyRingCover(double[][] points, int level){
        double newPoly[][] = new double[points.length][];
        double resolution = getResolution(level);
        for(int index = 0;index<newPoly.length;index++){
            double[] doubleArr = points[index];
            // The -1,-1 pair marks that no vertex has been kept yet; later vertices are kept only
            // when their pixel differs from the last kept one, so a run of vertices inside one
            // pixel collapses to one.
            double[] parent = {-1.0,-1.0};
            DoubleBuffer buffer = DoubleBuffer.allocate(doubleArr.length);
            for(int i=0;i<doubleArr.length/2;i++){
                double x = doubleArr[i*2];
                double y = doubleArr[i*2+1];
                // Coordinates become whole pixel offsets from the top-left corner: x to the right
                // of minX, y down from maxY.
                double _x = (int) ((x - getMinX()) / resolution);
                double _y = (int) ((getMaxY() - y) / resolution);
                if(parent[0]==-1&&parent[1]==-1){
                    parent[0]=_x;
                    parent[1]=_y;
                    buffer.put(_x);
                    buffer.put(_y);
                }else if(parent[0]!=_x||parent[1]!=_y) {
                    parent[0] = _x;
                    parent[1] = _y;
                    buffer.put(_x);
                    buffer.put(_y);
                }
            }
            // The buffer holds at most the input length; flip sets the limit to what was written,
            // so the copy keeps only the retained pixels.
            buffer.flip();
            double[] newCoordinates = new double[buffer.limit()];
            buffer.get(newCoordinates, 0, newCoordinates.length);
            newPoly[index] = newCoordinates;
        }
        // The pixel-row range over all rings bounds the scan; if every ring is empty both stay
        // NaN, the loop test fails at once, and an empty set is returned.
        double minY = EMPTY;
        double maxY = EMPTY;
        for(int pathIndex = 0;pathIndex<newPoly.length;pathIndex++) {
            double[] subPoints = newPoly[pathIndex];
            //获取最大和最小Y
            for(int i=0;i<subPoints.length/2;i++){
                double y = subPoints[i*2 + 1];
                if(Double.isNaN(minY)){
                    minY = y;
                }
                if(Double.isNaN(maxY)){
                    maxY = y;
                }
                if(y>=maxY){
                    maxY = y;
                }
                if(y<minY){
                    minY = y;
                }
            }
        }
        double gridExtendMaxY = maxY;
        double gridExtendMinX = 0;
        // The scanline spans the whole grid width in pixels, so every edge in range can cross it.
        double gridExtendMaxX = (int) ((getMaxX() - getMinX()) / resolution);
        double[][] scanline = null;
        HashSet scanXY = new HashSet();
        // One pass per pixel row; many pixel rows share a tile row, and the set keeps each tile
        // only once.
        for (double scanlineY = minY;
                  scanlineY<=gridExtendMaxY;
                  scanlineY=scanlineY+1) {
                // The tile row is the pixel row divided by base; e.g. pixel row 700 with base 256
                // is row 2.
                scanline = new double[][]{{gridExtendMinX,scanlineY},{gridExtendMaxX,scanlineY}};
                //添加Y
                int Y = (int)((scanlineY)/this.getBase());
                ArrayList<Double> scanlineXDoubleArray = new  ArrayList<Double>();
                //循环组成环的多个边，求与扫描线的交点
                for(int pathIndex = 0;pathIndex<newPoly.length;pathIndex++) {//遍历面
                    double[] subPoints = newPoly[pathIndex];//取出第i个面
                    //判断是否是单点
                  if (subPoints.length <= 2) {
                      // A ring reduced to one pixel is tested only against its own pixel row.
                      double x = (int) (subPoints[0] / (this.getBase()));
                      double y = (int) (subPoints[1]);
                      if(y == scanlineY) {
                          // Spans are taken in pairs, so a lone point opens and closes its own.
                          scanlineXDoubleArray.add(x);
                          scanlineXDoubleArray.add(x);
                      }
                    } else {
                        for (int i = 0; i < subPoints.length / 2 - 1; i++) {//遍历第i个面上的所有边
                            double point1x = subPoints[i * 2];
                            double point1y = subPoints[i * 2 + 1];
                            double point2x = subPoints[i * 2 + 2];
                            double point2y = subPoints[i * 2 + 3];
                            // Edges wholly above or below the scanline cannot cross it; a
                            // horizontal edge lying on it gets through, but LINEINTERSECTS returns
                            // null for it because it is parallel.
                            if (point1y < scanlineY && point2y < scanlineY || point1y > scanlineY && point2y > scanlineY) {
                                continue;
                            }
                            double[] intersection = LINEINTERSECTS(scanline[0][0], scanline[0][1], scanline[1][0], scanline[1][1], point1x, point1y, point2x, point2y);
                            if (intersection != null) {
                                double x = (int) (intersection[0] / (this.getBase()));
                                scanlineXDoubleArray.add(x);
                            }
                        }
                        // Closing edge from the last vertex to the first; the continue below only
                        // moves on to the next ring, since nothing else follows in this one.
                        double point1x = subPoints[subPoints.length - 2];
                        double point1y = subPoints[subPoints.length - 1];
                        double point2x = subPoints[0];
                        double point2y = subPoints[1];
                        //首尾闭合边
                        if ((point1y < scanlineY && point2y < scanlineY) || (point1y > scanlineY && point2y > scanlineY)) {
                            continue;
                        }
                        double[] intersection = LINEINTERSECTS(scanline[0][0], scanline[0][1], scanline[1][0], scanline[1][1], point1x, point1y, point2x, point2y);
                        if (intersection != null) {
                            double x = (int) (intersection[0] / (this.getBase()));
                            scanlineXDoubleArray.add(x);
                        }
                    }
                }
            // Sorted crossings alternate between entering and leaving a ring, so pairs 0-1, 2-3
            // and so on bound the covered columns.
            Collections.sort(scanlineXDoubleArray,new Comparator<Double>(){
                @Override
                public int compare(Double o1, Double o2) {
                    return Double.compare(o1, o2);
                }
            });
            //循环覆盖
            for(int i=0;i<scanlineXDoubleArray.size()-1;i++){
                if (i%2 == 0) {
                        double  xStart= scanlineXDoubleArray.get(i);
                        double  xEnd = scanlineXDoubleArray.get(i + 1);
                        // Both ends are inclusive: crossings at columns 2 and 4 mark columns 2, 3
                        // and 4.
                        for (int x = (int)xStart; x <= (int)xEnd; x++) {
                            Long l = twoInt2Long(x, Y);
                            //掩膜
                            scanXY.add(l);
                    }
                }
            }
        }
        return scanXY;
    }
  /**
   * low fills bits 0-31 and is masked so that a negative value does not sign-extend into the upper
   * half; high fills bits 32-63. Example: low 3 and high 5 give 5 * 2^32 + 3 = 21474836483, and
   * (int) key recovers low while key >> 32 recovers high.
   */
  public static long twoInt2Long( int low, int high) {
        long result = 0L;
          result |= low & 4294967295L;
          result |= (long)high << 32 & -4294967296L;
          return result;
    }
    /**
     * 计算两条线的交点
     * @param line1StartX
     * @param line1StartY
     * @param line1EndX
     * @param line1EndY
     * @param line2StartX
     * @param line2StartY
     * @param line2EndX
     * @param line2EndY
     * @return
     */
    public static double[] LINEINTERSECTS(double line1StartX ,double line1StartY,double line1EndX,double line1EndY,
                                          double line2StartX,double line2StartY,double line2EndX,double line2EndY) {
        double[] res = {Double.MAX_VALUE,Double.MAX_VALUE};
        double denominator,a,b,numerator1,numerator2;
        double result0,result1;
        // A zero denominator means the lines are parallel or collinear, and null is returned.
        denominator = ((line2EndY - line2StartY) * (line1EndX - line1StartX)) - ((line2EndX - line2StartX) * (line1EndY - line1StartY));
        if (denominator == 0) {
            if(res[0] != Double.MAX_VALUE && res[1] != Double.MAX_VALUE){
                return res;
            }
            else{
                return null;
            }
        }
        a = line1StartY - line2StartY;
        b = line1StartX - line2StartX;
        numerator1 = ((line2EndX - line2StartX) * a) - ((line2EndY - line2StartY) * b);
        numerator2 = ((line1EndX - line1StartX) * a) - ((line1EndY - line1StartY) * b);
        // a is the parameter along line1 and is never range-checked, so line1 acts as an unbounded
        // line; b is the parameter along line2 and must lie in 0..1 with both ends included.
        a = numerator1 / denominator;
        b = numerator2 / denominator;

        // Example: line1 (0,2)-(10,2) and line2 (4,0)-(4,4) give denominator 40, a = 0.4 and b =
        // 0.5, so the point is (4,2).
        result0 = line1StartX + (a * (line1EndX - line1StartX));
        result1 = line1StartY + (a * (line1EndY - line1StartY));
        // if line2 is a segment and line1 is infinite, they intersect if:
        if (b >= 0 && b <= 1) {
            res[0] = result0;
            res[1] = result1;
            return res;
        }
        else{
            return null;
        }
    }
    /**
     * Builds one flat x,y array for each part of the geometry, in the layout polyRingCover takes;
     * every coordinate of a part goes into that part's single array.
     */
    public static double[][] create(Geometry geom) throws Exception {
        int length = geom.getNumGeometries();
        double[][] darr = new double[length][];
        for (int i = 0; i < length; i++) {
            Geometry sub = geom.getGeometryN(i);
            Coordinate[] cc = sub.getCoordinates();
            int cclength = cc.length;
            double[] subArr = new double[cclength * 2];
            for (int j = 0; j < cclength; j++) {
                Coordinate c = sub.getCoordinates()[j];
                subArr[j * 2] = c.x;
                subArr[j * 2 + 1] = c.y;
            }
            darr[i] = subArr;
        }
        return darr;
    }
}
