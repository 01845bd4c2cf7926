package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: a geocoder without a place service. The app only registers its listener and asks no
 * question, so no answer is ever given.
 */
public class GeoCoder {

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
	}

	public void destroy() {
	}
}
