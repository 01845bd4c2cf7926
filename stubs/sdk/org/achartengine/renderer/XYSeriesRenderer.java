package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** Stand-in for the achartengine library, which no registry serves: how one line series is drawn (the stand-in draws every point as a dot). */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}
}
