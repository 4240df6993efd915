package com.gartalix.spatial;

/**
 * 空间几何对象信息
 */
public class GeometryInfo {
    public boolean hasZ;
    public boolean hasM;
    public int geometryType;

    public boolean hasZ() {
        return hasZ;
    }

    public void setHasZ(boolean hasZ) {
        this.hasZ = hasZ;
    }

    public boolean hasM() {
        return hasM;
    }

    public void setHasM(boolean hasM) {
        this.hasM = hasM;
    }

    public int getGeometryType() {
        return geometryType;
    }

    public void setGeometryType(int geometryType) {
        this.geometryType = geometryType;
    }

    /**
     * NaN until the first setBbox, which the box then takes as it is.
     */
    private double minX = Double.NaN;
    private double minY = Double.NaN;
    private double maxX = Double.NaN;
    private double maxY = Double.NaN;

    public double[] getBbox() {
        return new double[]{this.minX, this.minY, this.maxX, this.maxY};
    }

    /**
     * Only widens the box. x1/y1 are compared only to the minimum and x2/y2 only to the maximum.
     * On a fresh object, setBbox(10, 20, 30, 40) gives [10, 20, 30, 40].
     */
    public void setBbox(double x1, double y1, double x2, double y2) {
        if (Double.isNaN(this.minX) || this.minX > x1) {
            this.minX = x1;
        }

        if (Double.isNaN(this.minY) || this.minY > y1) {
            this.minY = y1;
        }

        if (Double.isNaN(this.maxX) || x2 > this.maxX) {
            this.maxX = x2;
        }

        if (Double.isNaN(this.maxY) || y2 > this.maxY) {
            this.maxY = y2;
        }

    }
}
