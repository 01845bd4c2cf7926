package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK, which no registry serves: a marker, drawn as its icon at its point. */
public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	LatLng point() {
		return position;
	}

	@Override
	View view(Context context) {
		ImageView v = new ImageView(context);
		if (icon != null) {
			v.setImageResource(icon.resId);
		}
		return v;
	}
}
