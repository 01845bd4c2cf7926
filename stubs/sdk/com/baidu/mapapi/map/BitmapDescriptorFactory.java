package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: plain, an icon is the drawable it names. */
public class BitmapDescriptorFactory {

	/**
	 * Decodes nothing, unlike Baidu's: it only keeps the id.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
