package com.baidu.mapapi.map;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK, which no registry serves: a text at a point, drawn as a plain text view. */
public class TextOptions extends OverlayOptions {
	private int bgColor, fontSize = 12, fontColor = 0xFF000000;
	private String text;
	private LatLng position;

	public TextOptions bgColor(int color) {
		bgColor = color;
		return this;
	}

	public TextOptions fontSize(int size) {
		fontSize = size;
		return this;
	}

	public TextOptions fontColor(int color) {
		fontColor = color;
		return this;
	}

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	@Override
	LatLng point() {
		return position;
	}

	@Override
	View view(Context context) {
		TextView v = new TextView(context);
		v.setText(text);
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		v.setTextColor(fontColor);
		v.setBackgroundColor(bgColor);
		return v;
	}
}
