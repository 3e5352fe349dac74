package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent map SDK's Polygon: an outline on the map. */
public class Polygon {

	private final List<LatLng> points;
	private final List<Polygon> onMap;

	public Polygon(List<LatLng> points, List<Polygon> onMap) {
		this.points = new ArrayList<LatLng>(points);
		this.onMap = onMap;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void remove() {
		onMap.remove(this);
	}
}
