package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which no registry serves: what an overlay is built from. */
public abstract class OverlayOptions {
}
