package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: plain, icons are not drawn. */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
