/*
 * Pairs a geometry buffer with an array of property values, keeping both references as given.
 */
package com.gartalix.spatial.geofeature;

public class GeoFeature {

	private Object[] property;
	private GeoBuffer geo;

	public Object[] getProperty() {
		return property;
	}

	public GeoBuffer getGeo() {
		return geo;
	}

	public GeoFeature(Object[] property, GeoBuffer geo) {
		this.property = property;
		this.geo = geo;
	}

}
