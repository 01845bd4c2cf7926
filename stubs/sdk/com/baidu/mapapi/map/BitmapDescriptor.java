package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: a marker icon (unused by the stand-in map). */
public class BitmapDescriptor {
}
