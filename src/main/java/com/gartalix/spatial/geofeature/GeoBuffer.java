/*
 * GeoBuffer stores one geometry as a type tag, an SRID and a dimension of 2 or 3, plus either a
 * single point's coordinates or a list of GeoPart parts. Each part keeps a flat DoubleBuilder of
 * coordinates, with x, y and, when 3D, z interleaved, along with its own bounding box and ring
 * type. The buffer's bounding box is computed lazily from the parts and cached in the min/max
 * fields. Dimension changes return new buffers with repacked parts, and WKT and JTS conversion is
 * handed to external encoders. Static helpers work directly on flat coordinate arrays to find ring
 * orientation or reverse the coordinate order.
 */
package com.gartalix.spatial.geofeature;

import com.gartalix.commons.util.BuilderCreator;
import com.gartalix.commons.util.DoubleBuilder;
import com.gartalix.spatial.Constants;
import com.gartalix.spatial.wkt.WktEncoder;

import java.util.ArrayList;

import org.locationtech.jts.algorithm.RobustDeterminant;
import org.locationtech.jts.geom.Geometry;

public class GeoBuffer {
    /**
     * Decides whether the point fields or partList carry the data, and tryMultiToSingle may narrow
     * it after parts are added.
     */
    Constants.GEO_TYPE geoType;

    //每一个part对应的是一个DoubleBuilder
    private ArrayList<GeoPart> partList = new ArrayList<>();
    int srid = 0;
    /**
     * Stride of each part's flat array: 2 means x,y per coordinate and 3 means x,y,z. Only the
     * three-argument constructor checks it; the others keep the default of 2.
     */
    int dimension = 2;

    /**
     * Read only for POINT buffers; they stay NaN otherwise.
     */
    private double x = Double.NaN;
    private double y = Double.NaN;
    private double z = Double.NaN;
    /**
     * A cached bounding box. A NaN minX means it has not been computed yet, so getBBOX fills it on
     * first call unless setBBOX already did.
     */
    private double minX = Double.NaN;
    private double minY = Double.NaN;
    private double maxX = Double.NaN;
    private double maxY = Double.NaN;

    /**
     * Calls on buffers that are not POINT are ignored without error.
     */
    public void addPoint(double x, double y, double z) {
        if (this.geoType == Constants.GEO_TYPE.POINT) {
            this.x = x;
            this.y = y;

            this.z = z;
        }
    }

    /**
     * Returns this same instance when already 2D, so the caller may share it. Otherwise it builds
     * a new buffer whose parts keep the first two of every three values, e.g. [1,2,5, 3,4,6]
     * becomes [1,2, 3,4].
     */
    public GeoBuffer dimensionTo2() {
        if (this.dimension == 2) {
            return this;
        }
        GeoBuffer newBuffer = new GeoBuffer(this.geoType, this.srid, 2);
        newBuffer.maxX = this.maxX;
        newBuffer.minX = this.minX;
        newBuffer.maxY = this.maxY;
        newBuffer.minY = this.minY;

        newBuffer.x = this.x;
        newBuffer.y = this.y;
        // Cleared so the 2D copy carries no z value.
        newBuffer.z = Double.NaN;

        ArrayList<GeoPart> partList = new ArrayList<>(this.partList.size());
        for (GeoPart part : this.partList) {
            // Integer division, so trailing values that do not fill a whole x,y,z triple are
            // dropped.
            int size = part.doubleBuilder.size() / 3;
            DoubleBuilder doubleBuilder = BuilderCreator.createDouble(size * 2);
            for (int i = 0; i < size; i++) {
                doubleBuilder.append(part.doubleBuilder.get(i * 3));
                doubleBuilder.append(part.doubleBuilder.get(i * 3 + 1));
            }

            // Each copied part keeps its bbox and ring type but points at the new buffer as its
            // owner.
            GeoPart newPart = new GeoPart(doubleBuilder, part.minX, part.minY, part.maxX, part.maxY, newBuffer, part.ringType);
            partList.add(newPart);
        }
        newBuffer.partList = partList;
        return newBuffer;
    }

    /**
     * Returns this when already 3D. Otherwise it pads every coordinate with z = 0.0, e.g. [1,2,
     * 3,4] becomes [1,2,0, 3,4,0], and a point gets z = 0.
     */
    public GeoBuffer dimensionTo3() {
        if (this.dimension == 3) {
            return this;
        }
        GeoBuffer newBuffer = new GeoBuffer(this.geoType, this.srid, 3);
        newBuffer.maxX = this.maxX;
        newBuffer.minX = this.minX;
        newBuffer.maxY = this.maxY;
        newBuffer.minY = this.minY;

        newBuffer.x = this.x;
        newBuffer.y = this.y;
        newBuffer.z = 0;

        ArrayList<GeoPart> partList = new ArrayList<>(this.partList.size());
        for (GeoPart part : this.partList) {
            int size = part.doubleBuilder.size() / 2;
            DoubleBuilder doubleBuilder = BuilderCreator.createDouble(size * 3);
            for (int i = 0; i < size; i++) {
                doubleBuilder.append(part.doubleBuilder.get(i * 2));
                doubleBuilder.append(part.doubleBuilder.get(i * 2 + 1));
                doubleBuilder.append(0.0);
            }

            GeoPart newPart = new GeoPart(doubleBuilder, part.minX, part.minY, part.maxX, part.maxY, newBuffer, part.ringType);
            partList.add(newPart);
        }
        newBuffer.partList = partList;
        return newBuffer;
    }

    public void setBBOX(double minX,double minY,double maxX,double maxY){
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * A point gives [z, z]. A single part hands back that part's own interval directly. Several
     * parts are folded into the lowest min and highest max. An empty part list gives [NaN, NaN].
     */
    public double[] zInterval() {
        double minZ = Double.NaN;
        double maxZ = Double.NaN;
        if (this.geoType == Constants.GEO_TYPE.POINT) {
            minZ = maxZ = this.z;
        } else {
            int i = 0;
            if (partList.size() == 1) {
                return partList.get(0).zInterval();
            }
            for (GeoPart part : partList) {
                double[] subZInterval = part.zInterval();
                if (i == 0) {
                    minZ = subZInterval[0];
                    maxZ = subZInterval[1];
                } else {
                    if (subZInterval[0] < minZ) {
                        minZ = subZInterval[0];
                    }

                    if (subZInterval[1] > maxZ) {
                        maxZ = subZInterval[1];
                    }
                }
                i++;
            }
        }
        return new double[]{minZ, maxZ};
    }

    public double getX() {
        if (this.geoType != Constants.GEO_TYPE.POINT) {
            return Double.NaN;
        }
        return this.x;
    }

    public double getY() {
        if (this.geoType != Constants.GEO_TYPE.POINT) {
            return Double.NaN;
        }
        return this.y;
    }

    public double getZ() {
        if (this.geoType != Constants.GEO_TYPE.POINT || this.dimension == 2) {
            return Double.NaN;
        }
        return this.z;
    }

    /**
     * Points count as one coordinate; any other type sums the counts of its parts.
     */
    public int getCoordinateCount() {
        int count = 0;
        if (this.geoType == Constants.GEO_TYPE.POINT) {
            return 1;
        }
        for (int i = 0; i < this.getPartList().size(); ++i) {
            GeoPart part = this.getPartList().get(i);
            count += part.getCoordinateCount();
        }
        return count;
    }

    /**
     * For a point the cache is filled from x,y. A single part returns its own bbox without
     * caching, so that path recomputes on every call. With several parts, inner rings are skipped,
     * and the first part that is not skipped sets the starting box that the rest widen. If every
     * part is an inner ring, or there are no parts, the result stays NaN.
     */
    public double[] getBBOX() {
        if (Double.isNaN(this.minX)) {
            if (this.geoType == Constants.GEO_TYPE.POINT) {
                this.minX = this.maxX = this.x;

                this.minY = this.maxY = this.y;
            } else {
                int i = 0;
                if (partList.size() == 1) {
                    return partList.get(0).getBBOX();
                }
                for (GeoPart part : partList) {
                    if (part.getRingType() == GeoPart.RING_TYPE.inside) {
                        continue;
                    }

                    double[] subBBOX = part.getBBOX();
                    if (i == 0) {
                        this.minX = subBBOX[0];
                        this.minY = subBBOX[1];
                        this.maxX = subBBOX[2];
                        this.maxY = subBBOX[3];
                    } else {
                        if (subBBOX[0] < this.minX) {
                            this.minX = subBBOX[0];
                        }

                        if (subBBOX[1] < this.minY) {
                            this.minY = subBBOX[1];
                        }

                        if (subBBOX[2] > this.maxX) {
                            this.maxX = subBBOX[2];
                        }

                        if (subBBOX[3] > this.maxY) {
                            this.maxY = subBBOX[3];
                        }
                    }
                    // Counts only the parts that were not skipped, so an inner ring listed first
                    // does not take the place of the first box.
                    i++;
                }
            }
        }
        return new double[]{this.minX, this.minY, this.maxX, this.maxY};
    }

    public Integer getPartSize() {
        return this.partList.size();
    }

    /**
     * Returns the raw fields whatever the type, unlike getX/getY/getZ, which give NaN for types
     * that are not points.
     */
    public double[] getPoint() {
        return new double[]{x, y, z};
    }

    public String toWkt() {
        return WktEncoder.ENCODER.fromGeoBuffer(this);
    }

    @Override
    public String toString() {
        return this.toWkt();
    }

    /**
     * An index out of range throws from ArrayList.get. The null check only covers a null element
     * stored in the list.
     */
    public DoubleBuilder getData(Integer index) {
        GeoPart part = this.partList.get(index);
        if (part == null) {
            return null;
        }
        return part.getDoubleBuilder();
    }

    public GeoPart getPart(Integer index) {
        return this.partList.get(index);
    }

    /**
     * A MULTILINESTRING with exactly one part becomes LINESTRING. A MULTIPOLYGON with exactly one
     * outer ring becomes POLYGON, keeping its inner rings. Parts themselves are not changed.
     */
    public void tryMultiToSingle() {
        int partSize = this.partList.size();
        if (this.geoType == Constants.GEO_TYPE.MULTILINESTRING) {
            if (partSize == 1) {
                this.geoType = Constants.GEO_TYPE.LINESTRING;
            }
        }

        if (this.geoType == Constants.GEO_TYPE.MULTIPOLYGON) {
            int out_side_occur_times = 0;
            for (GeoPart part : partList) {
                // Inner rings are skipped. The loop stops at the second outer ring, so the count
                // ends at 0, 1 or 2.
                if (part.getRingType() != GeoPart.RING_TYPE.outside) {
                    continue;
                }
                if (out_side_occur_times != 0) {
                    out_side_occur_times += 1;
                    break;
                } else {
                    out_side_occur_times = 1;
                }
            }

            if (out_side_occur_times == 1) {
                geoType = Constants.GEO_TYPE.POLYGON;
            }
            return;
        }
    }

    public Integer getDimension() {
        return this.dimension;
    }

    public Integer getSRID() {
        return this.srid;
    }

    public void setSRID(Integer srid) {
        this.srid = srid;
    }

    public GeoBuffer(Constants.GEO_TYPE geoType) {
        this.geoType = geoType;
        this.srid = 0;
    }

    public GeoBuffer(Constants.GEO_TYPE geoType, int srid) {
        this.geoType = geoType;
        this.srid = srid;
    }

    /**
     * Any dimension other than 2 or 3 throws RuntimeException.
     */
    public GeoBuffer(Constants.GEO_TYPE geoType, int srid, int dimension) {
        this.geoType = geoType;
        this.srid = srid;
        if (dimension == 2 || dimension == 3) {
            this.dimension = dimension;
        } else {
            throw new RuntimeException(String.format("目前不支持维度为%s的Coordinate对象", dimension));
        }
    }

    /**
     * Trims each part's coordinate storage.
     */
    public void trimToSize() {
        for (GeoPart part : this.partList) {
            part.doubleBuilder.trimToSize();
        }
    }

    public Constants.GEO_TYPE getGeoType() {
        return this.geoType;
    }

    public ArrayList<GeoPart> getPartList() {
        return partList;
    }

    public void setPartList(ArrayList<GeoPart> partList) {
        this.partList = partList;
    }


    public void add(GeoPart part) {
        partList.add(part);
    }

    /**
     * Destroys each part's coordinate builder. The parts stay in partList afterwards.
     */
    public void destroy() {
        this.partList.forEach(part -> {
            part.doubleBuilder.destroy();
        });
    }

    public static GeoBuffer fromJTSGeometry(Geometry geometry) {
        return GeoBufferJTSConverter.GEO_BUFFER_JTS_CONVERTER.fromGeometry(geometry);
    }

    public Geometry toJTSGeometry() {
        return GeoBufferJTSConverter.GEO_BUFFER_JTS_CONVERTER.toGeometry(this);
    }


    /**
     * The caller supplies the bbox and it is stored as given. No ring type is passed, unlike
     * addPolygonPart.
     */
    public void addLinePart(DoubleBuilder doubleBuilder, double minX, double minY, double maxX, double maxY) {
        GeoPart geoPart = new GeoPart(doubleBuilder, minX, minY, maxX, maxY, this);
        this.partList.add(geoPart);
    }

    public void addPolygonPart(DoubleBuilder doubleBuilder, double minX, double minY, double maxX, double maxY, GeoPart.RING_TYPE ringType) {
        GeoPart geoPart = new GeoPart(doubleBuilder, minX, minY, maxX, maxY, this, ringType);
        this.partList.add(geoPart);
    }

    /**
     * Compares only x and y of coordinates i and j by exact double equality; z is ignored.
     */
    static boolean equals2D(DoubleBuilder doubleBuilder, int i, int j, int dimension) {
        return (doubleBuilder.get(i * dimension) == doubleBuilder.get(j * dimension)) && (doubleBuilder.get(i * dimension + 1) == doubleBuilder.get(j * dimension + 1));
    }

    // Orientation of a closed ring, judged at its highest vertex
    public static boolean isCCW(DoubleBuilder doubleBuilder, int dimension) {
        // A closed ring repeats its first coordinate at the end, so the distinct vertices are
        // 0..nPts-1 and index nPts duplicates 0. For example, a closed square of 5 coordinates
        // gives nPts = 4.
        int nPts = doubleBuilder.size() / dimension - 1;
        double hiy = doubleBuilder.get(1);
        int hiIndex = 0;
        // Strict comparison, so among equally high vertices the first one found wins.
        for (int i = 1; i <= nPts; ++i) {
            double y = doubleBuilder.get(i * dimension + 1);
            if (y > hiy) {
                hiy = y;
                hiIndex = i;
            }
        }
        int iPrev = hiIndex;
        // Steps backward, wrapping from -1 to nPts, past any vertices equal to the high point.
        // When hiIndex is 0, this also skips the closing duplicate.
        do {
            iPrev = iPrev - 1;
            if (iPrev < 0) {
                iPrev = nPts;
            }

        } while (equals2D(doubleBuilder, iPrev, hiIndex, dimension) && iPrev != hiIndex);
        int iNext = hiIndex;
        // Steps forward modulo nPts, so index nPts is never used and the walk wraps to 0 instead.
        do {
            iNext = (iNext + 1) % nPts;
        } while (equals2D(doubleBuilder, iNext, hiIndex, dimension) && iNext != hiIndex);

        // If no distinct neighbour exists on either side, or both neighbours coincide as in a
        // spike, the ring is reported as not counter-clockwise.
        if (equals2D(doubleBuilder, iPrev, hiIndex, dimension) ||
                equals2D(doubleBuilder, iNext, hiIndex, dimension) ||
                equals2D(doubleBuilder, iPrev, iNext, dimension))
            return false;

        // Positive means prev -> high -> next turns left, which at the topmost vertex means the
        // ring runs counter-clockwise.
        int disc = computeOrientation(doubleBuilder, dimension, iPrev, hiIndex, iNext);
        boolean isCCW = false;
        // When the three points are collinear, the ring counts as counter-clockwise if the
        // previous vertex lies at a larger x than the next one, meaning the ring crosses the top
        // moving leftward.
        if (disc == 0) {
            isCCW = doubleBuilder.get(iPrev * dimension) > doubleBuilder.get(iNext * dimension);
        } else {
            isCCW = disc > 0;
        }
        return isCCW;
    }

    /**
     * Sign of the cross product of (p2 - p1) and (q - p2): 1 for a left turn, -1 for a right turn,
     * 0 when collinear. For example, p1 (0,0), p2 (1,0) and q (1,1) give dx1 = 1, dy1 = 0, dx2 =
     * 0, dy2 = 1, a determinant of 1, so a left turn.
     */
    static int computeOrientation(DoubleBuilder doubleBuilder, int dimension, int p1, int p2, int q) {
        double p1x = doubleBuilder.get(p1 * dimension);
        double p1y = doubleBuilder.get(p1 * dimension + 1);

        double p2x = doubleBuilder.get(p2 * dimension);
        double p2y = doubleBuilder.get(p2 * dimension + 1);

        double qx = doubleBuilder.get(q * dimension);
        double qy = doubleBuilder.get(q * dimension + 1);

        double dx1 = p2x - p1x;
        double dy1 = p2y - p1y;

        double dx2 = qx - p2x;
        double dy2 = qy - p2y;

        return RobustDeterminant.signOfDet2x2(dx1, dy1, dx2, dy2);
    }

    /**
     * Reverses whole coordinates, not single values, into a new builder of the same size. For
     * example, [1,2, 3,4, 5,6] with dimension 2 becomes [5,6, 3,4, 1,2].
     */
    public static DoubleBuilder reverseCoordinates(DoubleBuilder doubleBuilder, int dimension) {
        int coordinatesSize = doubleBuilder.size() / dimension;
        DoubleBuilder doubleBuilderReverse = BuilderCreator.createDouble(doubleBuilder.size());
        for (int i = 0; i < coordinatesSize; ++i) {
            int indexReverse = coordinatesSize - i - 1;
            for (int j = 0; j < dimension; ++j) {
                double value = doubleBuilder.get(i * dimension + j);
                doubleBuilderReverse.set(indexReverse * dimension + j, value);
            }
        }
        return doubleBuilderReverse;
    }

    /**
     * MULTIPOINT and MULTILINESTRING need more than one part. MULTIPOLYGON needs more than one
     * outer ring, counted the same way as in tryMultiToSingle. Every other type returns false.
     */
    public boolean isMultiPart() {
        int partSize = this.partList.size();

        if (geoType == Constants.GEO_TYPE.MULTIPOINT || geoType == Constants.GEO_TYPE.MULTILINESTRING) {
            return partSize > 1;
        } else if (geoType == Constants.GEO_TYPE.MULTIPOLYGON) {
            int outSideOccurTimes = 0;
            for (GeoPart part : partList) {
                if (part.getRingType() != GeoPart.RING_TYPE.outside) {
                    continue;
                }
                if (outSideOccurTimes != 0) {
                    outSideOccurTimes += 1;
                    break;
                } else {
                    outSideOccurTimes = 1;
                }
            }
            return outSideOccurTimes > 1;
        } else {
            return false;
        }
    }

    /**
     * Counts stored doubles, not coordinates, so three 2D coordinates give 6. A point, which keeps
     * no parts, gives 0.
     */
    public long size() {
        if (partList == null || partList.isEmpty()) {
            return 0L;
        }
        return partList.stream().mapToLong(item -> item.doubleBuilder.size()).sum();
    }
}
