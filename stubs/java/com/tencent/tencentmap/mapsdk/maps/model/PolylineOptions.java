package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK's PolylineOptions: a line's colour and width. */
public class PolylineOptions {

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}
}
