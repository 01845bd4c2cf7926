package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the achartengine library, which no registry serves: one named series of points. */
public class XYSeries {
	private final List<double[]> points = new ArrayList<double[]>();

	/**
	 * The title is dropped here; achartengine keeps it for getTitle.
	 */
	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
