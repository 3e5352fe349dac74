package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent map SDK's TencentMap: keeps the markers, polygons and lines on the map
 * and the camera's target, hands taps to the listeners the app set (click, longClick,
 * clickMarker), and starts the location source once my-location is enabled.
 */
public class TencentMap {

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private LatLng cameraTarget;
	private float zoom;

	/** Tiles are not drawn, so the type changes nothing. */
	public void setMapType(int type) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Enabling asks the location source for fixes (activate); disabling stops it (deactivate). */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled || locationSource == null) {
			return;
		}
		myLocationEnabled = enabled;
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options.getPoints(), polygons);
		polygons.add(polygon);
		return polygon;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
		if (update.zoom > 0) {
			zoom = update.zoom;
		}
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polygon> getPolygons() {
		return new ArrayList<Polygon>(polygons);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getZoom() {
		return zoom;
	}

	/** A tap on a marker. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** A tap on the map away from markers. */
	public void click(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** A long press on the map. */
	public void longClick(LatLng point) {
		if (mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(point);
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}
}
