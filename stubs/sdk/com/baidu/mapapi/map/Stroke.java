package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: an outline width and colour (unused by the stand-in map). */
public class Stroke {

	public Stroke(int width, int color) {
	}
}
