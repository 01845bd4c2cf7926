package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK, which no registry serves: a change of centre or zoom (null: left as it is). */
public class MapStatusUpdate {
	LatLng center;
	Float zoom;
}
