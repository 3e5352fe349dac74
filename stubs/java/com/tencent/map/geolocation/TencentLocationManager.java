package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent location SDK (a device, not rebuilt): it reports the fixes of
 * Android's own LocationManager (GPS provider) to the listeners, on the main thread. When no fix
 * is known at the start of a request, the listener first hears ERROR_UNKNOWN. The coordinate
 * type is kept but fixes are reported as the device gives them.
 */
public class TencentLocationManager {
	public static final int COORDINATE_TYPE_WGS84 = 0;
	public static final int COORDINATE_TYPE_GCJ02 = 1;

	private static TencentLocationManager instance;

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<TencentLocationListener, LocationListener>();
	private int coordinateType = COORDINATE_TYPE_WGS84;

	private TencentLocationManager(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null || instance.locationManager != context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)) {
			instance = new TencentLocationManager(context);
		}
		return instance;
	}

	public void setCoordinateType(int coordinateType) {
		this.coordinateType = coordinateType;
	}

	public int getCoordinateType() {
		return coordinateType;
	}

	/** Returns 0 once the listener is registered, 1 when the device has no location service. */
	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		if (locationManager == null) {
			return 1;
		}
		removeUpdates(listener);
		LocationListener androidListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(wrap(location), TencentLocation.ERROR_OK, "OK");
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusUpdate(provider, status, "");
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		try {
			// Only the GPS provider is asked, with the request's interval and no minimum distance,
			// and fixes are passed on unconverted. The Tencent SDK also locates by network and
			// converts coordinates when GCJ-02 is set.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, androidListener, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			return 2;
		}
		listeners.put(listener, androidListener);
		final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!listeners.containsKey(listener)) {
					return;
				}
				if (last != null) {
					listener.onLocationChanged(wrap(last), TencentLocation.ERROR_OK, "OK");
				} else {
					listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location fix");
				}
			}
		});
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		LocationListener androidListener = listeners.remove(listener);
		if (androidListener != null) {
			locationManager.removeUpdates(androidListener);
		}
	}

	private static TencentLocation wrap(final Location location) {
		return new TencentLocation() {
			@Override
			public String getProvider() {
				return location.getProvider();
			}

			@Override
			public double getLatitude() {
				return location.getLatitude();
			}

			@Override
			public double getLongitude() {
				return location.getLongitude();
			}

			@Override
			public float getAccuracy() {
				return location.getAccuracy();
			}
		};
	}
}
