package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK's MarkerOptions: a marker's position, icon and anchor. */
public class MarkerOptions {

	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions(LatLng position) {
		this.position = position;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
