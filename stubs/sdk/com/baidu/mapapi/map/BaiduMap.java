package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: plain renderer. It keeps the centre, the
 * zoom, the overlays and the info window, and its MapView draws them (no map tiles beneath).
 */
public class BaiduMap {
	private final MapView view;
	LatLng center = new LatLng(0, 0);
	float zoom = 12;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.center != null) {
			center = update.center;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		view.requestLayout();
		view.invalidate();
	}

	/**
	 * Sets the status at once, with no animation, unlike Baidu's.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		view.clear();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options instanceof MarkerOptions ? new Marker() : new Overlay();
		o.map = view;
		o.options = options;
		view.add(o);
		return o;
	}

	public void showInfoWindow(InfoWindow window) {
		view.showInfoWindow(window);
	}
}
