package org.achartengine.renderer;

import android.graphics.Paint;

/** Stand-in for the achartengine library, which no registry serves: how one series is drawn; the stand-in uses its colour only. */
public class SimpleSeriesRenderer {
	/**
	 * Starts at 0, which is transparent; achartengine starts it blue.
	 */
	private int color;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
	}

	public void setChartValuesTextSize(float size) {
	}

	public void setDisplayChartValues(boolean display) {
	}
}
