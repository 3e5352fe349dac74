package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

/** Stand-in for the Tencent map SDK's LocationSource: the app's source of my-location fixes. */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
