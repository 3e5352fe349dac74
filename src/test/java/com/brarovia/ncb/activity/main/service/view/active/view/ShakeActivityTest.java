/*
 * Tests the shake draw. A strong accelerometer event draws a prize from the server's shake_prizes
 * table, the prize is stored as a coupon or a money record, and a dialog shows it. Every test
 * first signs a user in and registers a shadow accelerometer. Tests then narrow the prize table,
 * open the screen, and send sensor events through the shadow sensor manager. The draw count shown
 * on screen comes from the user's shake_draws row. While a prize dialog is up, the activity is not
 * registered as a sensor listener.
 */
package com.brarovia.ncb.activity.main.service.view.active.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.view.dialog.ShakeCouponDialog;
import com.brarovia.ncb.widget.view.dialog.ShakeMoneyDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ShakeActivityTest extends AppTestCase {

	/**
	 * The signed-in user, whose id keys the coupons, money records and draw count checked below.
	 */
	private Map<String, Object> user;
	private ShakeActivity shake;
	private Sensor accelerometer;

	@Before
	public void signInWithAnAccelerometer() {
		user = signInNewUser(5);
		// Runs before each test, so the accelerometer exists before any ShakeActivity is built.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Leaves only the prizes of this type ("1" coupon, "2" cash) in the draw. */
	private void onlyPrizes(String type) {
		// Removes every prize of another type, so a draw can only yield the kind under test.
		server.store.table("shake_prizes").removeIf(prize -> !type.equals(prize.get("type")));
	}

	private void open() {
		shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		// The draw count arrives asynchronously, and a non-empty count label means the first load
		// is done.
		waitFor(() -> text(R.id.number).length() > 0);
	}

	/** Shakes the phone hard, and waits for what the draw brings. */
	private void shakePhone() {
		// The second value, 18, is far above the 2 that aGentleMoveDrawsNothing sends, and only
		// this event leads to a draw.
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{3f, 18f, 9.8f}).setTimestamp(1).build());
	}

	private String text(int id) {
		return ((TextView) shake.findViewById(id)).getText().toString();
	}

	@Test
	public void aShakeCanWinACouponThatIsStored() {
		onlyPrizes("1");
		open();
		// The count label starts at 3 and drops to 2 once the coupon is claimed.
		assertEquals("3", text(R.id.number));
		shakePhone();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShakeCouponDialog);
		Dialog won = ShadowDialog.getLatestDialog();
		// The won value is read back from the coupon row stored for this user, so the dialog text
		// is checked against whatever the draw stored.
		String value = server.store.where("coupons", "user_Id", user.get("user_Id")).get(0).get("CouponValue").toString();
		assertEquals("恭喜您获得示例" + value + "元优惠券一张", ((TextView) won.findViewById(R.id.shake_dialog_title)).getText().toString());
		// While the coupon dialog shows, the activity is not a sensor listener. Tapping the claim
		// button registers it again and lowers the shown count.
		assertFalse(shadowOf(sensors()).hasListener(shake));
		won.findViewById(R.id.immediately).performClick();
		assertEquals("2", text(R.id.number));
		assertTrue(shadowOf(sensors()).hasListener(shake));
	}

	@Test
	public void aShakeCanWinCashThatGoesToTheWallet() {
		onlyPrizes("2");
		open();
		shakePhone();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShakeMoneyDialog);
		Dialog won = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您获得5元现金红包", ((TextView) won.findViewById(R.id.shake_dialog_title)).getText().toString());
		// A cash prize is stored as a money record with Record "1", the same value the wallet
		// lists with its shake label.
		Map<String, Object> record = server.store.where("money_records", "user_Id", user.get("user_Id")).get(0);
		assertEquals("1", record.get("Record"));
		won.findViewById(R.id.examine_prize).performClick();
		assertEquals(MyPrizeActivity.class.getName(), shadowOf(shake).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoShakesLeftNothingIsDrawn() {
		open();
		// Zeroing the stored count after the screen has opened makes the next shake end in the
		// used-up toast, and neither a coupon nor a money record is written.
		server.store.find("shake_draws", "user_Id", user.get("user_Id")).put("YYY_Number_Value", 0);
		shakePhone();
		waitFor(() -> "您的摇奖次数已用完".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store.table("coupons").isEmpty());
		assertTrue(server.store.table("money_records").isEmpty());
	}

	@Test
	public void aGentleMoveDrawsNothing() {
		open();
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{1f, 2f, 9.8f}).setTimestamp(1).build());
		// The activity stays registered and the stored count stays at 3, so a gentle move neither
		// opens a dialog nor spends a draw.
		assertTrue(shadowOf(sensors()).hasListener(shake));
		assertEquals("3", server.store.find("shake_draws", "user_Id", user.get("user_Id")).get("YYY_Number_Value").toString());
	}

	@Test
	public void theRulesPageOpens() {
		open();
		shake.findViewById(R.id.activityRegulation).performClick();
		Intent rules = shadowOf(shake).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(ShakeRegulationActivity.class, rules).setup().get();
		assertEquals("摇一摇规则", ((TextView) page.findViewById(R.id.headerTitle)).getText().toString());
	}

	@Test
	public void myPrizesListCouponsAndCash() {
		open();
		// Here the coupon filter runs after the screen has opened, and the first draw still yields
		// a coupon.
		onlyPrizes("1");
		shakePhone();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShakeCouponDialog);
		// The coupon dialog is dismissed before the second shake, which is then drawn as a new
		// prize.
		ShadowDialog.getLatestDialog().findViewById(R.id.shake_dialog_exit).performClick();
		server.store.table("shake_prizes").clear();
		// The table is replaced by a single cash prize of 8, so the second draw must store 8.
		server.store.table("shake_prizes").add(new java.util.HashMap<>(Map.of("type", "2", "Price", 8)));
		shakePhone();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShakeMoneyDialog);
		shake.findViewById(R.id.myPrize).performClick();
		Intent prizes = shadowOf(shake).getNextStartedActivity();
		MyPrizeActivity page = Robolectric.buildActivity(MyPrizeActivity.class, prizes).setup().get();
		assertEquals("我的奖品", ((TextView) page.findViewById(R.id.headerTitle)).getText().toString());
		ListView coupons = (ListView) page.findViewById(R.id.prize_list);
		// The prizes page opens on coupons and lists the one coupon won. That coupon's scope text
		// starts with the character 满.
		waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
		TextView scope = (TextView) coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.textView4);
		assertTrue(scope.getText().toString().startsWith("满"));
		// The cash tab is the second fragment. Its list is looked up inside the wait because the
		// fragment's view and adapter may not exist yet when the tab is tapped.
		page.findViewById(R.id.cash).performClick();
		waitFor(() -> {
			ListView cash = (ListView) page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.prize_list);
			return cash.getAdapter() != null && "8".equals(((TextView) cash.getAdapter().getView(0, null, cash).findViewById(R.id.money)).getText().toString());
		});
	}
}
