package com.tencent.tencentmap.mapsdk.maps;

/** Stand-in for the Tencent map SDK's UiSettings: no gestures or controls are drawn, so the switches change nothing. */
public class UiSettings {

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
