package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK, which no registry serves: plain, nothing to set up. */
public class SDKInitializer {

	/**
	 * Empty, unlike Baidu's, which starts its map engine.
	 */
	public static void initialize(Context context) {
	}
}
