package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Tencent map SDK's MapView: a plain view holding one TencentMap, which keeps
 * what the app draws on it instead of rendering tiles.
 */
public class MapView extends View {

	private final TencentMap map = new TencentMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TencentMap getMap() {
		return map;
	}

	public void onResume() {
	}

	/** The map goes away with its view: my-location stops. */
	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}
}
