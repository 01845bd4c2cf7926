package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK, which no registry serves: a reverse-geocode answer (the stand-in geocoder is never asked, so it builds none). */
public class ReverseGeoCodeResult extends SearchResult {
	private LatLng location;
	private String address;

	/**
	 * Always null: nothing sets these fields.
	 */
	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
