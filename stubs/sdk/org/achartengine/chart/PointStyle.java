package org.achartengine.chart;

/** Stand-in for the achartengine library, which no registry serves: point marks (the stand-in draws every point as a dot). */
public enum PointStyle {
	/**
	 * achartengine also has X, TRIANGLE, SQUARE and POINT.
	 */
	CIRCLE, DIAMOND
}
