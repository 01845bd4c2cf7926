package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK, which no registry serves: a geocode answer (the stand-in geocoder is never asked, so it builds none). */
public class GeoCodeResult extends SearchResult {
}
