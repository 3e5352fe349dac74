/*
 * Tests recording a field by walking its boundary, with GPS positions simulated one after another,
 * and then saving it through AddCircleFarmlandActivity. The walk helper starts
 * CircleFarmlandActivity, delivers the first position before pressing the control button, and
 * delivers the rest afterwards. The other tests cover leaving with the back key and starting with
 * GPS turned off.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.situation.SituationTestCase;
import com.brarovia.ncb.activity.main.situation.model.LatlngArrayBean;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class CircleFarmlandActivityTest extends SituationTestCase {

	/**
	 * Latitude and longitude pairs for four corners of a rectangle 0.0003° by 0.0004°. At this
	 * latitude that is about 33 m north to south and 32 m east to west.
	 */
	private static final double[][] WALK = {{44.43, 125.18}, {44.4303, 125.18}, {44.4303, 125.1804}, {44.43, 125.1804}};

	private CircleFarmlandActivity walk() {
		CircleFarmlandActivity circle = Robolectric.buildActivity(CircleFarmlandActivity.class).setup().get();
		// The control starts disabled. After the first position it is pressed to begin the walk
		// and then reads 完成, and each later position comes 3 s after the one before.
		Button control = (Button) circle.findViewById(R.id.control_circle);
		assertFalse(control.isEnabled());
		fix(WALK[0][0], WALK[0][1]);
		control.performClick();
		assertEquals("完成", control.getText().toString());
		for (int i = 1; i < WALK.length; i++) {
			fix(WALK[i][0], WALK[i][1]);
		}
		return circle;
	}

	@Test
	public void walkingAFieldsBoundaryDrawsItAndSavesItWithTheCropPicked() throws Exception {
		Map<String, Object> user = signInFarmer();
		CircleFarmlandActivity circle = walk();
		// There is one track point per position, the start included, so get(2) is the third corner
		// at 44.4303.
		Polyline track = map(circle, R.id.map).getPolylines().get(0);
		assertEquals(4, track.getPoints().size());
		assertEquals(44.4303, track.getPoints().get(2).latitude, 1e-9);
		circle.findViewById(R.id.control_circle).performClick();
		assertTrue(circle.findViewById(R.id.modal_frame_root).isShown());
		clickText(circle.findViewById(R.id.modal_frame_root), "完成");
		assertTrue(circle.isFinishing());
		Intent next = shadowOf(circle).getNextStartedActivity();
		// Five points come back: the four corners plus the start repeated to close the ring. Each
		// entry is longitude first, so ring[4][0] is the start's 125.18.
		double[][] ring = ((LatlngArrayBean) next.getSerializableExtra("coordinates")).get2DArray();
		assertEquals(5, ring.length);
		assertEquals(125.18, ring[4][0], 1e-9);

		AddCircleFarmlandActivity add = Robolectric.buildActivity(AddCircleFarmlandActivity.class, next).setup().get();
		add.findViewById(R.id.button1).performClick();
		assertEquals("请选择种植作物", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.relativeLayout1).performClick();
		Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(RecommendCropActivity.class.getName(), picker.getComponent().getClassName());
		Bundle crop = new Bundle();
		crop.putString("Data_Variety_ID", "4");
		crop.putString("Data_Variety_Name", "吉育47");
		shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(crop));
		add.findViewById(R.id.button1).performClick();
		waitFor(add::isFinishing);
		assertEquals("农田信息新增成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> field = fields().get(0);
		assertEquals(user.get("user_Id"), field.get("user_Id"));
		assertEquals("大豆", field.get("Data_Variety_Type_Name"));
		// The area is 33 × 32 ≈ 1056 m², about 1.58 mu at 666.7 m² each, which lies within the 0.1
		// allowed around 1.6.
		assertEquals(5, new JSONArray((String) field.get("GPS")).length());
		// 33 m by 32 m
		assertEquals(1.6, (Double) field.get("Data_UserData_Field_FieldArea"), 0.1);
	}

	/**
	 * The back key only asks: 继续圈地 dismisses the dialog and keeps the activity open. The screen's
	 * own 放弃 opens a second dialog, and that dialog's 放弃 finishes the activity.
	 */
	@Test
	public void givingUpAsksFirstAndOnlyLeavesOnConfirm() {
		CircleFarmlandActivity circle = walk();
		circle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickText(dialog.getWindow().getDecorView(), "继续圈地");
		assertFalse(dialog.isShowing());
		assertFalse(circle.isFinishing());
		clickText(circle.getWindow().getDecorView(), "放弃");
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃");
		assertTrue(circle.isFinishing());
	}

	@Test
	public void withGpsOffItOffersTheLocationSettings() {
		// The provider is disabled before the activity is built, so the prompt already exists
		// after setup. Its 去设置 asks the location settings screen for a result.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		CircleFarmlandActivity circle = Robolectric.buildActivity(CircleFarmlandActivity.class).setup().get();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置");
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(circle).getNextStartedActivityForResult().intent.getAction());
	}
}
