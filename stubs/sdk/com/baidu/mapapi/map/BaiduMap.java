package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: plain renderer, keeps and draws nothing. */
public class BaiduMap {

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void clear() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		return options instanceof MarkerOptions ? new Marker() : new Overlay();
	}

	public void showInfoWindow(InfoWindow window) {
	}
}
