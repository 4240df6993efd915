/*
 * Converts in both directions between GeoBuffer, which stores each geometry part as a flat run of
 * doubles with a ring type, and JTS Geometry objects. toGeometry dispatches on the buffer's type
 * to create* helpers, which rebuild coordinates through createCoordinate and then assemble lines,
 * rings and polygons. fromGeometry picks the buffer type and dimension from the JTS object, and
 * putIntoGeoBuffer then flattens each point, line or polygon ring into the buffer. Polygon parts
 * are written outside ring first, which is the order createMultiPolygon relies on to regroup them.
 */
package com.gartalix.spatial.geofeature;

import com.gartalix.commons.util.BuilderCreator;
import com.gartalix.commons.util.DoubleBuilder;
import com.gartalix.spatial.Constants;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;

/**
 * GeoBuffer跟JTS之间的转换
 */
public class GeoBufferJTSConverter {

	/**
	 * Shared instance; the converter has no fields, so one instance can serve every caller.
	 */
	public static final GeoBufferJTSConverter GEO_BUFFER_JTS_CONVERTER = new GeoBufferJTSConverter();

	public Geometry toGeometry(GeoBuffer geoBuffer) {
		Constants.GEO_TYPE type = geoBuffer.getGeoType();
		// A new factory per call puts the buffer's SRID on every geometry it creates; the helpers'
		// setSRID calls then set the same value again.
		GeometryFactory geometryFactory = new GeometryFactory(new PrecisionModel(), geoBuffer.getSRID());
		switch (type) {
		case POINT:
			return this.createPoint(geometryFactory, geoBuffer);
		case LINESTRING:
			return this.createLineString(geometryFactory, geoBuffer);
		case POLYGON:
			return this.createPolygon(geometryFactory, geoBuffer);
		case MULTIPOINT:
			return this.createMultiPoint(geometryFactory, geoBuffer);
		case MULTILINESTRING:
			return this.createMultiLineString(geometryFactory, geoBuffer);
		case MULTIPOLYGON:
			return this.createMultiPolygon(geometryFactory, geoBuffer);
		// Collections are rejected here, and MULTIPOINT reaches createMultiPoint, which also
		// throws, so five types can be converted.
		case COLLECTION:
			throw new RuntimeException("不支持COLLECTION");
		default:
			throw new RuntimeException(String.format("不支持类型%s", type.name()));
		}
	}

	/**
	 * Reads one coordinate from a flat array of doubles, where index is the offset of its x value,
	 * not the coordinate number. With dimension 3, the third coordinate starts at offset 6 and
	 * reads offsets 6, 7 and 8. Only dimensions 2 and 3 are accepted.
	 */
	private Coordinate createCoordinate(DoubleBuilder doubleBuilder, int dimension, int index) {
		Coordinate coordinate = new Coordinate();
		if (dimension == 2) {
			double x = doubleBuilder.get(index);
			double y = doubleBuilder.get(index + 1);
			coordinate.setX(x);
			coordinate.setY(y);
			return coordinate;
		} else if (dimension == 3) {
			double x = doubleBuilder.get(index);
			double y = doubleBuilder.get(index + 1);
			double z = doubleBuilder.get(index + 2);
			coordinate.setX(x);
			coordinate.setY(y);
			coordinate.setZ(z);
			return coordinate;
		} else {
			throw new RuntimeException(String.format("目前不支持维度为%s的Coordinate对象", dimension));
		}
	}

	private Point createPoint(GeometryFactory geometryFactory, GeoBuffer geoBuffer) {
		Integer srid = geoBuffer.getSRID();
		int dimension = geoBuffer.getDimension();
		// A point has no part: addPoint keeps it in the buffer's x, y and z.
		double[] xyz = geoBuffer.getPoint();
		// Any dimension other than 3 gives a 2D coordinate, whose z JTS sets to NaN.
		Coordinate coordinate = dimension == 3 ? new Coordinate(xyz[0], xyz[1], xyz[2]) : new Coordinate(xyz[0], xyz[1]);
		Point point = geometryFactory.createPoint(coordinate);
		point.setSRID(srid);
		return point;
	}

	private LineString createLineString(GeometryFactory geometryFactory, GeoBuffer geoBuffer) {
		Integer srid = geoBuffer.getSRID();
		int dimension = geoBuffer.getDimension();
		// Only the first part is read; any further parts in the buffer are not converted.
		GeoPart part = geoBuffer.getPart(0);
		LineString lineString = this._createLineString(geometryFactory, part, dimension);
		lineString.setSRID(srid);
		return lineString;
	}

	private LineString _createLineString(GeometryFactory geometryFactory, GeoPart part, int dimension) {
		DoubleBuilder doubleBuilder = part.getDoubleBuilder();
		// Number of whole coordinates in the part; 6 values at dimension 2 give 3 coordinates,
		// read from offsets 0, 2 and 4.
		int length = (doubleBuilder.size() / dimension);
		Coordinate[] coords = new Coordinate[length];
		int index = 0;
		int dimIndex = 0;
		while (index < length) {
			Coordinate coord = this.createCoordinate(doubleBuilder, dimension, dimIndex);
			coords[index] = coord;
			dimIndex += dimension;
			index++;
		}
		LineString lineString = geometryFactory.createLineString(coords);
		return lineString;
	}

	private MultiPoint createMultiPoint(GeometryFactory geometryFactory, GeoBuffer geoBuffer) {
		throw new RuntimeException("暂时不支持");
	}

	/**
	 * Walks the coordinates the same way as _createLineString, but JTS rejects a ring whose first
	 * and last coordinates differ, so each part must already be closed.
	 */
	private LinearRing createLinearRing(GeometryFactory geometryFactory, GeoPart part, int dimension) {
		DoubleBuilder doubleBuilder = part.getDoubleBuilder();
		int length = (doubleBuilder.size() / dimension);
		Coordinate[] coords = new Coordinate[length];
		int index = 0;
		int dimIndex = 0;
		while (index < length) {
			Coordinate coord = this.createCoordinate(doubleBuilder, dimension, dimIndex);
			coords[index] = coord;
			dimIndex += dimension;
			index++;
		}
		LinearRing linearRing = geometryFactory.createLinearRing(coords);
		return linearRing;
	}

	private Polygon createPolygon(GeometryFactory geometryFactory, GeoBuffer geoBuffer) {

		Integer srid = geoBuffer.getSRID();
		int dimension = geoBuffer.getDimension();
		List<GeoPart> list = geoBuffer.getPartList();
		Polygon polygon = this._createPolygon(geometryFactory, list, dimension);
		polygon.setSRID(srid);
		return polygon;
	}

	/**
	 * The first part is always the exterior ring and every later part a hole, whatever ring type
	 * they carry; an empty list makes get(0) throw.
	 */
	private Polygon _createPolygon(GeometryFactory geometryFactory, List<GeoPart> geoPart, int dimension) {

		GeoPart exteriorRingPart = geoPart.get(0);
		LinearRing exteriorRing = this.createLinearRing(geometryFactory, exteriorRingPart, dimension);
		if (geoPart.size() > 1) {
			LinearRing[] interiorRingPart = new LinearRing[geoPart.size() - 1];
			for (int i = 1; i < geoPart.size(); i++) {
				interiorRingPart[i - 1] = this.createLinearRing(geometryFactory, geoPart.get(i), dimension);
			}
			return geometryFactory.createPolygon(exteriorRing, interiorRingPart);
		} else {
			return geometryFactory.createPolygon(exteriorRing);
		}
	}

	private MultiLineString createMultiLineString(GeometryFactory geometryFactory, GeoBuffer geoBuffer) {

		Integer srid = geoBuffer.getSRID();
		int dimension = geoBuffer.getDimension();
		LineString[] arr = new LineString[geoBuffer.getPartList().size()];
		int index = 0;
		for (GeoPart part : geoBuffer.getPartList()) {
			LineString lineString = this._createLineString(geometryFactory, part, dimension);
			arr[index] = lineString;
			index++;
		}
		MultiLineString multiLineString = geometryFactory.createMultiLineString(arr);
		multiLineString.setSRID(srid);
		return multiLineString;
	}

	private MultiPolygon createMultiPolygon(GeometryFactory geometryFactory, GeoBuffer geoBuffer) {

		Integer srid = geoBuffer.getSRID();
		int dimension = geoBuffer.getDimension();
		ArrayList<Polygon> polygonList = new ArrayList<Polygon>();
		List<GeoPart> arr = geoBuffer.getPartList();
		// Collects the rings of the polygon being built. Each outside part closes the previous
		// group and starts a new one, and inside parts join the current group; parts outside,
		// inside, outside yield two polygons, the first with one hole.
		ArrayList<GeoPart> polygonPart = new ArrayList<GeoPart>();
		for (GeoPart part : arr) {
			GeoPart.RING_TYPE ringType = part.getRingType();
			if (ringType == GeoPart.RING_TYPE.outside) {
				// The first outside ring has no earlier group to close.
				if (polygonPart.size() == 0) {
					// do nothing
				} else {
					Polygon polygon = this._createPolygon(geometryFactory, polygonPart, dimension);
					polygonList.add(polygon);
					polygonPart = new ArrayList<GeoPart>();
				}
			}
			polygonPart.add(part);
		}
		// The loop never closes the last group, so it is built here; an empty part list reaches
		// _createPolygon with no parts and fails there.
		Polygon polygon = this._createPolygon(geometryFactory, polygonPart, dimension);
		polygonList.add(polygon);

		MultiPolygon multiPolygon = geometryFactory.createMultiPolygon(polygonList.toArray(new Polygon[polygonList.size()]));
		multiPolygon.setSRID(srid);
		return multiPolygon;
	}

	/**
	 * Appends the geometry to the buffer as parts, each with its coordinates interleaved as x, y
	 * and, when dimension is 3, z, plus its envelope bounds. A geometry that is not a point, line
	 * string or polygon adds nothing.
	 */
	void putIntoGeoBuffer(GeoBuffer geoBuffer, Geometry geometry, int dimension) {
		if (geometry instanceof Point) {
			// 把Point加入GeoBuffer
			Point point = (Point) geometry;
			// A 2D JTS point has NaN as its z, and that NaN is passed on unchanged.
			geoBuffer.addPoint(point.getX(), point.getY(), point.getCoordinate().getZ());
		} else if (geometry instanceof LineString) {
			// 把LineString加入GeoBuffer
			LineString lineString = (LineString) geometry;
			// 取出所有的Coordinate
			Coordinate[] coordinates = lineString.getCoordinates();
			// Passes dimension times the coordinate count, which is exactly the number of values
			// the loop appends.
			DoubleBuilder doubleBuilder = BuilderCreator.createDouble(dimension * coordinates.length);
			for (Coordinate c : coordinates) {
				doubleBuilder.append(c.getX());
				doubleBuilder.append(c.getY());
				if (dimension == 3) {
					doubleBuilder.append(c.getZ());
				}
			}
			Envelope envelope = lineString.getEnvelopeInternal();
			geoBuffer.addLinePart(doubleBuilder, envelope.getMinX(), envelope.getMinY(), envelope.getMaxX(), envelope.getMaxY());
		} else if (geometry instanceof Polygon) {
			// 一个Polygon由一个外环和若干内环组成
			Polygon plg = (Polygon) geometry;
			int partNum = plg.getNumInteriorRing() + 1;
			for (int i = 0; i < partNum; i++) {
				// Ring 0 is the exterior; ring i reads interior ring i - 1.
				Geometry geometryPart = i == 0 ? plg.getExteriorRing() : plg.getInteriorRingN(i - 1);
				Coordinate[] coordinates = geometryPart.getCoordinates();
				DoubleBuilder doubleBuilder = BuilderCreator.createDouble(dimension * coordinates.length);
				for (Coordinate c : coordinates) {
					doubleBuilder.append(c.getX());
					doubleBuilder.append(c.getY());
					if (dimension == 3) {
						doubleBuilder.append(c.getZ());
					}
				}
				Envelope envelope = geometryPart.getEnvelopeInternal();
				// Tagging the exterior as outside and the holes as inside lets createMultiPolygon
				// split the parts back into polygons.
				if (i == 0) {
					geoBuffer.addPolygonPart(doubleBuilder, envelope.getMinX(), envelope.getMinY(), envelope.getMaxX(), envelope.getMaxY(), GeoPart.RING_TYPE.outside);
				} else {
					geoBuffer.addPolygonPart(doubleBuilder, envelope.getMinX(), envelope.getMinY(), envelope.getMaxX(), envelope.getMaxY(), GeoPart.RING_TYPE.inside);
				}
			}
		}
	}

	public GeoBuffer fromGeometry(Geometry geometry) {
		int srid = geometry.getSRID();
		// The first coordinate alone decides the dimension for every coordinate: a NaN z gives 2,
		// and any other z gives 3, so every ring then writes its z.
		int dimension = (Double.isNaN(geometry.getCoordinate().getZ()) ? 2 : 3);

		// Point, LineString and Polygon are checked before the multi types; a MultiPoint or any
		// other collection falls to the final branch and throws.
		if (geometry instanceof Point) {
			GeoBuffer geoBuffer = new GeoBuffer(Constants.GEO_TYPE.POINT, srid, dimension);
			this.putIntoGeoBuffer(geoBuffer, geometry, dimension);
			return geoBuffer;
		} else if (geometry instanceof LineString) {
			GeoBuffer geoBuffer = new GeoBuffer(Constants.GEO_TYPE.LINESTRING, srid, dimension);
			this.putIntoGeoBuffer(geoBuffer, geometry, dimension);
			return geoBuffer;
		} else if (geometry instanceof Polygon) {
			GeoBuffer geoBuffer = new GeoBuffer(Constants.GEO_TYPE.POLYGON, srid, dimension);
			this.putIntoGeoBuffer(geoBuffer, geometry, dimension);
			return geoBuffer;
		} else if (geometry instanceof MultiLineString) {
			MultiLineString multiLineString = (MultiLineString) geometry;
			GeoBuffer geoBuffer = new GeoBuffer(Constants.GEO_TYPE.MULTILINESTRING, srid, dimension);
			int partNum = multiLineString.getNumGeometries();
			for (int i = 0; i < partNum; i++) {
				this.putIntoGeoBuffer(geoBuffer, geometry.getGeometryN(i), dimension);
			}
			return geoBuffer;
		} else if (geometry instanceof MultiPolygon) {
			MultiPolygon multiPolygon = (MultiPolygon) geometry;
			GeoBuffer geoBuffer = new GeoBuffer(Constants.GEO_TYPE.MULTIPOLYGON, srid, dimension);
			int partNum = multiPolygon.getNumGeometries();
			// Each polygon appends its outside ring and then its holes, so the buffer holds one
			// outside part per polygon followed by that polygon's inside parts.
			for (int i = 0; i < partNum; i++) {
				this.putIntoGeoBuffer(geoBuffer, geometry.getGeometryN(i), dimension);
			}
			return geoBuffer;
		} else {
			throw new RuntimeException("不支持数据类型 " + geometry.getGeometryType() + " wkt:" + geometry.toText());
		}

	}
}
