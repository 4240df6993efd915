/*
 * Defines a meter-based quadtree grid with a top-level span of 512 tiles and levels running from 1
 * to 22. Every constructor reaches init first, which resets the extent to a 46000000-unit square
 * at the origin and sets the top resolution to side / base; the constructor then overrides the
 * corner, the resolution or the edges. The top-left corner stays fixed. Changing the top
 * resolution recomputes the right and bottom edges from that corner.
 */
package com.gartalix.spatial.grid.impl.quadtreegrid;

import com.gartalix.spatial.grid.Constants;
import com.gartalix.spatial.grid.extent.GridExtent;
import com.gartalix.spatial.grid.impl.GridName;
import com.gartalix.spatial.grid.impl.QuadtreeImpl;

@GridName(name = "gvtile_meter_base512")
public class GVTileMeter512 extends QuadtreeImpl {

  public GVTileMeter512() {
    this.init(512, 1, Constants.GRID_UNIT.meter);
  }

  public GVTileMeter512(double minX, double maxY, double beginResolution) {
    this.init(512, 1, Constants.GRID_UNIT.meter);
    // Fractions are truncated to int before resetBounds derives the opposite corner from these
    // values.
    this.minX = (int) minX;
    this.maxY = (int) maxY;
    this.resolutionLevelBegin = beginResolution;
    resetBounds();
  }

  public GVTileMeter512(double left, double top, double right, double bottom) {
    // Zero-width or zero-height extents are rejected as well as inverted ones.
    if (right <= left || bottom >= top) {
      throw new IllegalArgumentException("不合法的四至范围");
    }
    this.init(512, 1, Constants.GRID_UNIT.meter);
    this.minX = (int) left;
    this.maxY = (int) top;
    this.maxX = (int) right;
    this.minY = (int) bottom;
    // The longer side divided by 512 gives the top resolution, so a 1024 by 512 extent gives 2;
    // the given edges are kept, not squared by resetBounds.
    double l = Math.max(maxX - minX, maxY - minY);
    resolutionLevelBegin = l / this.base;
  }

  public GVTileMeter512(GridExtent extent) {
    this(extent.getLeft(), extent.getTop(), extent.getRight(), extent.getBottom());
  }

  @Override
  protected void init(Integer base, int begin_level, Constants.GRID_UNIT unit) {
    this.base = base;
    this.unit = unit;
    this.beginLevel = begin_level;
    maxLevel = 22;
    minX = 0;
    minY = 0;
    maxX = 46000000;
    maxY = 46000000;
    double l = maxY - minY;
    resolutionLevelBegin = l / base;
  }

  @Override
  public void setResolutions(double[] resolutions) {
    // Null or empty input leaves the grid unchanged, and any entries after the first are ignored.
    if (null == resolutions || 0 == resolutions.length) {
      return;
    }
    double resolution = resolutions[0];
    resolutionLevelBegin = resolution;
    resetBounds();
  }

  @Override
  public double[] getResolutions() {
    double level_begin = this.resolutionLevelBegin;
    // With the defaults this yields 22 - 1 = 21 levels, each half the previous: 89843.75,
    // 44921.875 and so on.
    int size = (this.maxLevel - this.beginLevel);
    if (0 >= size) {
      throw new IllegalStateException("maxLevel must be greater than beginLevel !");
    }
    double[] resoArray = new double[size];
    for (int i = 0; i < size; i++) {
      resoArray[i] = level_begin / Math.pow(2, i);
    }
    return resoArray;
  }

  // Recomputes maxX and minY from the top-left corner and the top-level resolution.
  private void resetBounds() {
    // With the default resolution, 512 tiles of 89843.75 span 46000000 units.
    double l = this.base * this.resolutionLevelBegin;
    this.maxX = (int) (this.minX + l);
    this.minY = (int) (this.maxY - l);
  }

}
