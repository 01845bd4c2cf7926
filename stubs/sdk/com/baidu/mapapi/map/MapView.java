package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: a plain view that draws no map tiles.
 * Like the SDK's it holds a map surface, zoom buttons and a scale bar as children (callers remove
 * the zoom buttons by position). It draws its map's overlays plainly around the centre (256·2^zoom
 * pixels for 360 degrees): circles on its canvas; texts, markers and the info window as child views
 * pinned to their points.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Map<View, LatLng> pinned = new LinkedHashMap<View, LatLng>();
	private View infoWindow;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		addView(new View(context));
		addView(new View(context));
		addView(new View(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Lifecycle calls do nothing here, while Baidu's MapView pauses, resumes and frees its map
	 * rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void add(Overlay o) {
		overlays.add(o);
		o.child = o.options.view(getContext());
		if (o.child != null) {
			pin(o.child, o.options.point());
		}
		invalidate();
	}

	void remove(Overlay o) {
		overlays.remove(o);
		if (o.child != null) {
			unpin(o.child);
		}
		invalidate();
	}

	void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			unpin(infoWindow);
		}
		infoWindow = window.view;
		pin(infoWindow, window.position);
	}

	void clear() {
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			remove(o);
		}
		if (infoWindow != null) {
			unpin(infoWindow);
			infoWindow = null;
		}
	}

	private void pin(View v, LatLng point) {
		pinned.put(v, point);
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private void unpin(View v) {
		pinned.remove(v);
		removeView(v);
	}

	private double pixelsPerDegree() {
		// Latitude uses the same linear scale as longitude, without the Mercator stretch of
		// Baidu's map.
		return 256 * Math.pow(2, map.zoom) / 360;
	}

	private float x(LatLng p) {
		return (float) (getWidth() / 2 + (p.longitude - map.center.longitude) * pixelsPerDegree());
	}

	private float y(LatLng p) {
		return (float) (getHeight() / 2 - (p.latitude - map.center.latitude) * pixelsPerDegree());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A pinned view stands above its point, centred on it.
		for (Map.Entry<View, LatLng> e : pinned.entrySet()) {
			View v = e.getKey();
			int x = (int) x(e.getValue()), y = (int) y(e.getValue());
			v.layout(x - v.getMeasuredWidth() / 2, y - v.getMeasuredHeight(), x - v.getMeasuredWidth() / 2 + v.getMeasuredWidth(), y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay o : overlays) {
			LatLng p = o.options.point();
			// 111320 metres a degree at every latitude, so circles off the equator come out
			// smaller than on Baidu's map.
			o.options.draw(canvas, x(p), y(p), pixelsPerDegree() / 111320);
		}
	}
}
