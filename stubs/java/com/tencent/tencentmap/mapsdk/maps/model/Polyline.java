package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent map SDK's Polyline: a line on the map through its points. */
public class Polyline {

	private List<LatLng> points = new ArrayList<LatLng>();

	public Polyline(PolylineOptions options) {
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
	}
}
