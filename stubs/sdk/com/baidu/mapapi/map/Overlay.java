package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: a drawn item (the stand-in map draws none). */
public class Overlay {

	public void remove() {
	}
}
