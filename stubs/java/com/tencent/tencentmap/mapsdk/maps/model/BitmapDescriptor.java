package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK's BitmapDescriptor: the drawable a marker shows. */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
