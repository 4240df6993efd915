/*
 * One line or ring of a GeoBuffer. Its coordinates sit flat in a DoubleBuilder, and its bounding
 * box is stored as passed in, not computed from the values. The owning buffer supplies the
 * dimension used to split the values into coordinates.
 */
package com.gartalix.spatial.geofeature;

import com.gartalix.commons.util.DoubleBuilder;

/**
 * GeoBuffer的一个部分：一条线或一个环
 */
public class GeoPart {

    public enum RING_TYPE {
        outside, inside
    }

    // x,y 或 x,y,z 依次排列，维度取自所属的GeoBuffer
    DoubleBuilder doubleBuilder;
    /**
     * Bounds are package-private and not final, so code in this package can read or change them
     * directly.
     */
    double minX;
    double minY;
    double maxX;
    double maxY;
    // A line part has no ring type.
    RING_TYPE ringType;
    private GeoBuffer geoBuffer;

    public GeoPart(DoubleBuilder doubleBuilder, double minX, double minY, double maxX, double maxY, GeoBuffer geoBuffer) {
        this(doubleBuilder, minX, minY, maxX, maxY, geoBuffer, null);
    }

    public GeoPart(DoubleBuilder doubleBuilder, double minX, double minY, double maxX, double maxY, GeoBuffer geoBuffer, RING_TYPE ringType) {
        this.doubleBuilder = doubleBuilder;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.geoBuffer = geoBuffer;
        this.ringType = ringType;
    }

    public DoubleBuilder getDoubleBuilder() {
        return doubleBuilder;
    }

    public RING_TYPE getRingType() {
        return ringType;
    }

    public double[] getBBOX() {
        return new double[]{this.minX, this.minY, this.maxX, this.maxY};
    }

    public int getCoordinateCount() {
        // Integer division by the buffer's current dimension: 24 values in a 3D buffer give 8
        // coordinates.
        return this.doubleBuilder.size() / this.geoBuffer.getDimension();
    }

    /**
     * [min z, max z] of the coordinates; [NaN, NaN] in a 2D buffer.
     */
    public double[] zInterval() {
        double minZ = Double.NaN;
        double maxZ = Double.NaN;
        // Z is every third value starting at index 2. NaN marks that no value has been seen yet,
        // so an empty 3D part also returns [NaN, NaN].
        if (this.geoBuffer.getDimension() == 3) {
            for (int i = 2; i < this.doubleBuilder.size(); i += 3) {
                double z = this.doubleBuilder.get(i);
                if (Double.isNaN(minZ) || z < minZ) {
                    minZ = z;
                }
                if (Double.isNaN(maxZ) || z > maxZ) {
                    maxZ = z;
                }
            }
        }
        return new double[]{minZ, maxZ};
    }
}
