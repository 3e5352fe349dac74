/*
 * Lets the user walk a field boundary on a Tencent map and hands the walked outline to
 * AddCircleFarmlandActivity. The inner DemoLocationSource receives fixes every three seconds,
 * drops sudden jumps with checkpoint, moves the current-position marker and, while circling is on,
 * appends each new point to a polyline. controlCircle starts circling, which needs the markers
 * that the first fix creates. It later opens an overlay, from which completeCircleFormland closes
 * the ring and passes it on as longitude/latitude pairs. Leaving through back, header or abandon
 * first asks for confirmation in a dialog.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.situation.model.LatlngArrayBean;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.utils.Utils;
import com.brarovia.ncb.widget.view.dialog.CancelCircleFarmlandDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;
import com.brarovia.ncb.widget.view.dialog.OpenGpsDialog;

import java.util.ArrayList;
import java.util.List;

public class CircleFarmlandActivity extends BaseActivity<MvpBasePresenter> {

	/**
	 * Last created instance; onDestroy clears it only while it still points at this activity, so a
	 * newer instance keeps its reference.
	 */
	static CircleFarmlandActivity instance = null;

	private TencentMap tencentMap;
	private MapView mapView;
	private UiSettings uiSettings;
	private Polyline line;
	private PolylineOptions lineOpt;
	private List<LatLng> latlngList;
	private Marker currLocation;
	private Marker startLocation;
	private Button controlCircleBtn;
	/**
	 * True between beginCircleFarmland and completeCircleFormland; location updates add track
	 * points only while it is set.
	 */
	private Boolean isCircleBegining = false;
	private View modalFrameRootView;
	private LinearLayout warningLl;
	private LinearLayout startWalkLayout;
	private Handler startWalkDialogHandler;
	private Boolean isCheckedLocation = false;

	@Override
	public int getContentView() {
		return R.layout.circle_formland_layout;
	}

	@Override
	public void initContentView() {
		instance = this;
		init();
	}

	@Override
	public void initData() {

	}

	@Override
	public MvpBasePresenter bindPresenter() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
		mapView.onDestroy();
	}

	protected void init() {
		TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTitle.setText("跑马圈地");

		controlCircleBtn = (Button) findViewById(R.id.control_circle);

		modalFrameRootView = findViewById(R.id.modal_frame_root);

		startWalkLayout = (LinearLayout) findViewById(R.id.start_walk_layout);
		// Hides the start-walking hint when the delayed message posted in beginCircleFarmland
		// arrives.
		startWalkDialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				startWalkLayout.setVisibility(View.GONE);
			}
		};

		warningLl = (LinearLayout) findViewById(R.id.warning_layout);

		mapView = (MapView) findViewById(R.id.map);

		tencentMap = mapView.getMap();
		tencentMap.setMapType(2);

		uiSettings = tencentMap.getUiSettings();
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setZoomControlsEnabled(false);

		DemoLocationSource locationSource = new DemoLocationSource();
		tencentMap.setLocationSource(locationSource);
		tencentMap.setMyLocationEnabled(true);

		// Turns off the info window of a tapped marker; returning false leaves the map's default
		// click handling in place.
		tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.setInfoWindowEnable(false);
				return false;
			}
		});
		// Runs after the location source is installed, so the map is ready whether or not the GPS
		// dialog appears.
		openGps();
	}

	private void openGps() {
		if (!Utils.isGpsOPen(this)) {
			openGpsDialog();
		}
	}

	/**
	 * The dialog cannot be dismissed by tapping outside; its confirm callback opens the system
	 * location settings screen.
	 */
	private void openGpsDialog() {
		Dialog dialog = new OpenGpsDialog(CircleFarmlandActivity.this, R.style.MyDialog, new OnCustomDialogListener() {
			@Override
			public void back() {
				Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				startActivityForResult(intent, 0);
			}

			@Override
			public void back(String name) {
			}

		});
		dialog.setCancelable(false);
		dialog.show();
	}

	public void abandonCircle(View view) {
		cancelCircleFarmland();
	}

	/**
	 * Bound to the single start/finish button: the first press starts tracking and relabels the
	 * button, later presses open the completion overlay.
	 */
	public void controlCircle(View view) {
		if (!isCircleBegining) {
			warningLl.setVisibility(View.GONE);
			beginCircleFarmland();
		} else {
			finishCircleFarmland();
		}
	}

	/**
	 * Starts a new track seeded with the current marker's position; both markers exist only after
	 * a first successful fix, so this must not run before one.
	 */
	private void beginCircleFarmland() {
		lineOpt = new PolylineOptions().color(0xff32ccff).width(12);
		latlngList = new ArrayList<>();
		line = tencentMap.addPolyline(lineOpt);
		line.setPoints(latlngList);
		latlngList.clear();
		latlngList.add(currLocation.getPosition());
		line.setPoints(latlngList);

		controlCircleBtn.setText("完成");
		isCircleBegining = true;

		startLocation.setPosition(currLocation.getPosition());
		startLocation.setVisible(true);

		startWalkLayout.setVisibility(View.VISIBLE);
		// Message what value 0 is ignored by the handler; only the 2000 ms delay matters.
		startWalkDialogHandler.sendEmptyMessageDelayed(0, 2000);
	}

	private void finishCircleFarmland() {
		modalFrameRootView.setVisibility(View.VISIBLE);
	}

	public void dismissDialog(View view) {
		modalFrameRootView.setVisibility(View.GONE);
	}

	/**
	 * Feeds the map and this activity from Tencent location updates; activate and deactivate are
	 * driven by the map once it is registered as its location source.
	 */
	class DemoLocationSource implements LocationSource, TencentLocationListener {
		private TencentLocationManager locationManager = null;
		private TencentLocationRequest locationRequest = null;
		/**
		 * Number of fixes rejected in a row by checkpoint; it raises the distance a jump needs
		 * before it is rejected.
		 */
		private int checkcount = 0;// 轨迹优化
		/**
		 * Last accepted fix; zero in both fields means no fix has been accepted yet.
		 */
		private double latiude = 0;
		private double longitude = 0;

		public DemoLocationSource() {
			locationManager = TencentLocationManager.getInstance(CircleFarmlandActivity.this);
			locationManager.setCoordinateType(1);
			locationRequest = TencentLocationRequest.create();
			locationRequest.setInterval(3000);
		}

		/**
		 * Returns true when a fix should be accepted. A jump is rejected while it reaches the
		 * current threshold, (count+1)*80 for the first five rejections and count*80 for the next
		 * five. After ten rejections any fix is accepted. Example: count 0 and a jump of 100 is
		 * rejected, making count 1; the next jump of 100 is below 160, so it is accepted and count
		 * resets to 0.
		 */
		public boolean checkpoint(double place) {
			boolean isneedcommit = false;
			try {
				if ((checkcount < 5 && place >= ((checkcount + 1) * 80))
						|| (checkcount >= 5 && checkcount < 10 && place >= (checkcount * 80))) {
					isneedcommit = false;
					checkcount++;
				} else {
					isneedcommit = true;
					checkcount = 0;
				}
			} catch (Exception e) {
				isneedcommit = true;
			}
			return isneedcommit;
		}

		@Override
		public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
			if (i == TencentLocation.ERROR_OK) {
				LatLng location = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
				// The first good fix creates the current marker and only then enables the
				// start/finish button.
				if (currLocation == null) {
					currLocation = tencentMap.addMarker(new MarkerOptions(location)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_big)).anchor(0.5f, 0.5f));
					controlCircleBtn.setEnabled(true);
				}

				if (startLocation == null) {
					startLocation = tencentMap.addMarker(new MarkerOptions(location)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_start_tag)).anchor(0.5f, 1f));
					startLocation.setVisible(false);
				}

				// With a previous accepted fix the jump is measured and filtered. A rejected fix
				// changes nothing, so the next jump is still measured from the last accepted
				// point.
				if (latiude != 0 && longitude != 0) {
					double place = TencentLocationUtils.distanceBetween(latiude, longitude,
							tencentLocation.getLatitude(), tencentLocation.getLongitude());
					if (checkpoint(place)) {
						// 将过滤的点添加进去
						if (isCircleBegining) {
							if (latlngList.size() > 0) {
								LatLng pastLocation = latlngList.get(latlngList.size() - 1);
								// Skips a point identical to the last one, so standing still adds
								// no duplicate vertices.
								if (!CompareLatLng(pastLocation, location)) {
									latlngList.add(location);
									line.setPoints(latlngList);
								}
							} else {
								latlngList.add(location);
								line.setPoints(latlngList);
							}
						}

						tencentMap.animateCamera(CameraUpdateFactory.newLatLng(location));

						currLocation.setPosition(location);

						latiude = tencentLocation.getLatitude();
						longitude = tencentLocation.getLongitude();
					}
				} else {
					// 将过滤的点添加进去
					if (isCircleBegining) {
						if (latlngList.size() > 0) {
							LatLng pastLocation = latlngList.get(latlngList.size() - 1);
							if (!CompareLatLng(pastLocation, location)) {
								latlngList.add(location);
								line.setPoints(latlngList);
							}
						} else {
							latlngList.add(location);
							line.setPoints(latlngList);
						}
					}

					tencentMap.animateCamera(CameraUpdateFactory.newLatLng(location));

					currLocation.setPosition(location);

					latiude = tencentLocation.getLatitude();
					longitude = tencentLocation.getLongitude();
				}
			}
		}

		@Override
		public void onStatusUpdate(String name, int status, String desc) {

		}

		@Override
		public void activate(OnLocationChangedListener onLocationChangedListener) {
			// A non-zero return means the request failed, so the start button is disabled and
			// circling cannot start without fixes.
			int err = locationManager.requestLocationUpdates(locationRequest, this);
			if (err != 0) {
				controlCircleBtn.setEnabled(false);
			}
		}

		@Override
		public void deactivate() {
			locationManager.removeUpdates(this);
			locationManager = null;
			locationRequest = null;
		}

		public void onPause() {
			locationManager.removeUpdates(this);
		}

		public void onResume() {
			locationManager.requestLocationUpdates(locationRequest, this);
		}
	}

	/**
	 * Exact double comparison: only identical coordinates count as equal, and nearby points do
	 * not.
	 */
	private Boolean CompareLatLng(LatLng a, LatLng b) {
		if (a.latitude == b.latitude && a.longitude == b.longitude) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called from the completion overlay. It requires a started track: latlngList is created only
	 * by beginCircleFarmland.
	 */
	public void completeCircleFormland(View view) {

		isCircleBegining = false;
		int count = latlngList.size();
		if(count!=0){
			// 首尾不同时补上起点，使轨迹闭合
			LatLng firstLatlng = latlngList.get(0);
			LatLng lastLatlng = latlngList.get(count-1);
			// Example: points A,B,C become A,B,C,A; if the last point already equals A nothing is
			// added.
			if (!CompareLatLng(firstLatlng, lastLatlng)) {
				latlngList.add(firstLatlng);
			}

			// 获取画笔的坐标点数组
			double[][] coordinates = new double[latlngList.size()][2];
			// Recounted because the closing point may have made the list one longer.
			count = latlngList.size();
			for (int i = 0; i < count; i++) {
				LatLng latlng = latlngList.get(i);
				// Rows are stored longitude first, then latitude, the reverse of LatLng's field
				// order.
				coordinates[i][0] = latlng.longitude;
				coordinates[i][1] = latlng.latitude;
			}

			LatlngArrayBean latlngArrayBean = new LatlngArrayBean();
			latlngArrayBean.set2DArray(coordinates);

			Bundle bundle = new Bundle();
			bundle.putSerializable("coordinates", latlngArrayBean);
			bundle.putString("fieldType", "2");

			Intent intent = new Intent(this, AddCircleFarmlandActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishes this screen so returning from the next activity does not land on the
			// finished track.
			finish();
		}else {
			// An empty track gives a toast and keeps the user on this screen.
			Toast.makeText(this,"无效的坐标数据，请重试！！",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Finishes only when the user confirms; the dialog cannot be dismissed by tapping outside.
	 */
	private void cancelCircleFarmland() {
		Dialog dialog = new CancelCircleFarmlandDialog(CircleFarmlandActivity.this, R.style.MyDialog,
				new OnCustomDialogListener() {
					@Override
					public void back() {
						finish();
					}

					@Override
					public void back(String name) {
					}

				});
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void goBack(View view) {
		cancelCircleFarmland();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the same cancel confirmation as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelCircleFarmland();
		}
		return false;
	}

}
