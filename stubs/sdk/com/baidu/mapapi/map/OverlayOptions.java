package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK, which no registry serves: what an overlay is built from. */
public abstract class OverlayOptions {

	/** The point the overlay is pinned to. */
	abstract LatLng point();

	/** A view that shows the overlay at its point, or null where draw() draws it. */
	View view(Context context) {
		return null;
	}

	/** Draws the overlay around (x, y), the map having the given pixels a metre. */
	void draw(Canvas canvas, float x, float y, double pixelsPerMetre) {
	}
}
