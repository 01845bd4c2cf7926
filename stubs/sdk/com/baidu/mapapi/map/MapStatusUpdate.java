package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: a change of centre or zoom (the stand-in map has none to change). */
public class MapStatusUpdate {
}
