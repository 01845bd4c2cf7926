package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: an outline width and colour. */
public class Stroke {
	final int width;
	final int color;

	public Stroke(int width, int color) {
		this.width = width;
		this.color = color;
	}
}
