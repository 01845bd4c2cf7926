package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: plain. The stand-in map has no coordinate system of its own, so convert() hands the
 * point back unchanged.
 */
public class CoordinateConverter {
	public enum CoordType {
		COMMON
	}

	private LatLng coord;

	/**
	 * Type ignored, unlike Baidu's, which converts from it.
	 */
	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	public LatLng convert() {
		return coord;
	}
}
