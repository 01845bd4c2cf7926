package com.baidu.mapapi.map;

import android.view.View;

/** Stand-in for the Baidu map SDK, which no registry serves: a drawn item of the map it was added to. */
public class Overlay {
	MapView map;
	OverlayOptions options;
	/** The view that shows it, or null where the map draws it itself. */
	View child;

	public void remove() {
		map.remove(this);
	}
}
