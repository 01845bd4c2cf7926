package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: a marker overlay. */
public class Marker extends Overlay {
}
