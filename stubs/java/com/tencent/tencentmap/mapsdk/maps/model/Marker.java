package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

/**
 * Stand-in for the Tencent map SDK's Marker. Like the SDK's map engine, it keeps its position to
 * a millionth of a degree, so getPosition gives the point rounded to six decimals.
 */
public class Marker {

	private final List<Marker> onMap;
	private final BitmapDescriptor icon;
	private LatLng position;
	private boolean visible = true;

	public Marker(MarkerOptions options, List<Marker> onMap) {
		this.onMap = onMap;
		this.icon = options.icon;
		setPosition(options.position);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng latLng) {
		position = new LatLng(Math.round(latLng.latitude * 1e6) / 1e6, Math.round(latLng.longitude * 1e6) / 1e6);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setInfoWindowEnable(boolean enabled) {
	}

	public void setClickable(boolean clickable) {
	}

	public void remove() {
		onMap.remove(this);
	}
}
