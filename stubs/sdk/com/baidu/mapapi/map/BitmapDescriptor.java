package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: a marker icon, an app drawable. */
public class BitmapDescriptor {
	/**
	 * Holds only a drawable id, not a bitmap as Baidu's does.
	 */
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
