package com.gartalix.spatial.grid;

import com.gartalix.spatial.grid.extent.GridExtent;

public interface Grid {

    @Deprecated
    GridExtent getExtent(int level, int x, int y);

    /**
     * 根据X，Y和Level获取对应网格范围
     * @param level
     * @param x
     * @param y
     * @return
     */
    GridExtent getGridExtent(int level, int x, int y);

    int getBeginLevel();

    Constants.GRID_UNIT getUnit();

    @Deprecated
    int getBase();

    /**
     * 基础瓦片大小
     * @return
     */
    int getBaseTileSize();

    /**
     * Boxed so an implementation can return null for a level it lacks; getGridExtent in
     * AbstractGrid turns that null into an exception.
     */
    Double getResolution(int level);

    /**
     * The default ignores the values; only implementations that override this keep them.
     */
    default void setResolutions(double[] resolution) {

    }

    /**
     * @param resolution
     * @param x (x-minX)/resolution/base
     * @return
     */
    double calculateX(double resolution, double x);

    /**
     *
     * @param resolution
     * @param y (this.maxY - y)/resolution/base
     * @return
     */
    double calculateY(double resolution, double y);

    /**
     * The default returns null, so callers must handle a grid without a resolution table.
     */
    default double[] getResolutions(){
        return null;
    }

    int getMinX();

    int getMinY();

    int getMaxX();

    int getMaxY();

    /**
     * 根据点坐标获取网格范围
     * @param x
     * @param y
     * @param level
     * @return
     */
    GridExtent getPointToTile(double x, double y, int level);


    /**
     * 根据点坐标获取网格索引
     * @param x
     * @param y
     * @param level
     * @return
     */
    String getPointToTileString(double x, double y, int level);


    /**
     * return this.minX+","+this.minY+","+this.maxX+","+this.maxY
     * @return
     */
    String getBBox();

    /**
     * Changing the origin shifts every tile index and extent computed afterwards.
     */
    void setMinX(int minX);

    void setMaxY(int maxY);
}
