package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (a device): one position fix, taken from Android's own
 * LocationManager. Only the members the app calls.
 */
public interface TencentLocation {
	int ERROR_OK = 0;
	/** No fix could be had. */
	int ERROR_UNKNOWN = 404;

	String getProvider();

	double getLatitude();

	double getLongitude();

	float getAccuracy();
}
