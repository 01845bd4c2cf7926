package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK, which no registry serves: a circle of a radius in metres, drawn plainly. */
public class CircleOptions extends OverlayOptions {
	private int fillColor;
	private LatLng center;
	private Stroke stroke;
	private int radius;

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	@Override
	LatLng point() {
		return center;
	}

	@Override
	void draw(Canvas canvas, float x, float y, double pixelsPerMetre) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(fillColor);
		canvas.drawCircle(x, y, (float) (radius * pixelsPerMetre), p);
		if (stroke != null) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(stroke.width);
			p.setColor(stroke.color);
			canvas.drawCircle(x, y, (float) (radius * pixelsPerMetre), p);
		}
	}
}
