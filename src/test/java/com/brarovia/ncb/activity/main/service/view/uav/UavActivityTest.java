/*
 * Robolectric tests for booking a drone service: the booking form's statistics and default contact
 * address, choosing that address, the period dialog, the field picker, the remark screen and
 * submitting an order. The tests write users, fields and addresses straight into the server's
 * store, build each screen themselves, and hand results between screens by hand, because
 * separately built activities are not linked. The helpers cover the steps most tests repeat:
 * waiting for the form to load, turning the date wheels, and picking fields and delivering that
 * result back to the form.
 */
package com.brarovia.ncb.activity.main.service.view.uav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.service.view.uav.view.AllFieldActivity;
import com.brarovia.ncb.activity.main.service.view.uav.view.OrderRecordActivity;
import com.brarovia.ncb.activity.main.service.view.uav.view.RemarkActivity;
import com.brarovia.ncb.activity.main.service.view.uav.view.SelectReserveAddressActivity;
import com.brarovia.ncb.activity.main.service.view.uav.view.UavActivity;
import com.brarovia.ncb.activity.main.situation.view.farmland.CircleFarmlandActivity;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;
import com.brarovia.ncb.widget.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UavActivityTest extends AppTestCase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Stores a field of the user as the farm-situation part keeps it (area in mu). */
	private Map<String, Object> addField(Object userId, String name, double mu) {
		Map<String, Object> field = new LinkedHashMap<String, Object>();
		field.put("user_Id", userId);
		field.put("User_Filed_Staffname", name);
		field.put("Data_UserData_Field_FieldArea", mu);
		field.put("GPS", "[[126.6,45.7]]");
		// Returns the stored row, which carries the generated Data_UserData_Field_ID that later
		// tests read.
		return server.store.insert("fields", "Data_UserData_Field_ID", field);
	}

	/** Stores an address of the user as the products part keeps it. */
	private Map<String, Object> addAddress(Object userId, String name, String isDefault) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_Id", userId);
		row.put("Address_Name", name);
		// The phone ends in the name's length, so tests can tell contacts apart by phone: a
		// two-character name gives 13900000002 and a three-character name 13900000003.
		row.put("Address_Tel", "1390000000" + name.length());
		row.put("Address_ZipCode", "150000");
		row.put("Address_Detail", name + "家门口");
		row.put("AreaId", 3);
		row.put("FullName", "吉林省长春市农安县");
		row.put("YS_IsDefault", isDefault);
		return server.store.insert("addresses", "Address_ID", row);
	}

	private UavActivity open() {
		UavActivity activity = Robolectric.buildActivity(UavActivity.class).setup().get();
		// The form counts as loaded once its total-units statistic has text.
		waitFor(() -> !text(activity, R.id.total_unit_txt).isEmpty());
		return activity;
	}

	/** Turns the period dialog's year, month and day wheels and confirms. */
	private static void pickTime(Activity activity, int row, int year, int month, int day) {
		// Opens the period dialog from the given row and sets each wheel by index; for example,
		// 2027-05-03 selects year item 37, month item 4 and day item 2.
		activity.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
		// Confirming either puts the chosen date into the row's text or shows the form's refusal
		// toast.
		dialog.findViewById(R.id.btn_pos).performClick();
	}

	/** Opens the field screen and waits for its list to show the field. */
	private static AllFieldActivity openFields(Intent intent, String name) {
		AllFieldActivity fields = Robolectric.buildActivity(AllFieldActivity.class, intent).setup().get();
		// The field list loads from the server, so the screen is returned only once the named
		// field's text appears.
		waitFor(() -> findText(fields.getWindow().getDecorView(), name) != null);
		return fields;
	}

	/** Picks fields in the field screen the row opens, and hands its answer back. */
	private static void pickFields(UavActivity activity, String... names) {
		activity.findViewById(R.id.field_service_rl).performClick();
		// The row starts the field screen for a result, and its Intent is used both to build that
		// screen and to route the answer back.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Clears the queue of started activities, so later checks of the next started activity see
		// only what follows.
		shadowOf(activity).clearNextStartedActivities();
		// Waits for the first name only and relies on the other fields being loaded in the same
		// list.
		AllFieldActivity fields = openFields(intent, names[0]);
		// Each field is toggled by clicking the parent of its TextView, which is the list row.
		for (String name : names) {
			((View) findText(fields.getWindow().getDecorView(), name).getParent()).performClick();
		}
		fields.findViewById(R.id.save_txt).performClick();
		// The two built activities are not linked, so the field screen's result code and Intent
		// are passed to the form's onActivityResult here.
		shadowOf(activity).receiveResult(intent, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());
	}

	@Test
	public void theDroneButtonOpensTheBookingFormWithItsStatisticsAndDefaultAddress() {
		Map<String, Object> user = addUser("13800000001", "secret1", 5);
		// Flags the stored user so that the service list shows the drone button checked below.
		user.put("users_Isuav", "1");
		signIn("13800000001", "secret1");
		Object me = user.get("user_Id");
		addAddress(me, "张三", "0");
		addAddress(me, "李四", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_bottom_service).performClick();
		// The service tab's list exists only after the tab is switched in, so it is waited for
		// before use.
		waitFor(() -> main.findViewById(R.id.pull_to_refresh) != null);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The first row's view is built straight from the adapter to reach its drone button.
		View drone = list.getAdapter().getView(0, null, list).findViewById(R.id.wurenji_btn);
		assertTrue(drone.isShown());
		drone.performClick();
		assertEquals(UavActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		UavActivity activity = open();
		assertEquals("3", text(activity, R.id.total_unit_txt));
		assertEquals("0", text(activity, R.id.total_service_area_txt));
		assertEquals("0", text(activity, R.id.total_farmer_txt));
		// With a default address stored, the contact block replaces the choose-address row and is
		// filled from the address flagged "1", not from the first one stored.
		waitFor(() -> activity.findViewById(R.id.delivery_address_rl).isShown());
		assertFalse(activity.findViewById(R.id.select_address_rl).isShown());
		assertEquals("李四", text(activity, R.id.name));
		// The phone ends in 2 because the name has two characters.
		assertEquals("13900000002", text(activity, R.id.phone_number));
		assertEquals("李四家门口", text(activity, R.id.address));
	}

	@Test
	public void theContactIsChosenFromMyAddresses() {
		Object me = signInNewUser(5).get("user_Id");
		addAddress(me, "张三", "0");
		Object wang = addAddress(me, "王老五", "0").get("Address_ID");
		// Kept as a controller so the form can later be sent from pause back to resume, as when it
		// returns to the front.
		ActivityController<UavActivity> controller = Robolectric.buildActivity(UavActivity.class).setup();
		UavActivity activity = controller.get();
		waitFor(() -> !text(activity, R.id.total_unit_txt).isEmpty());
		// No address is default yet, so the choose-address row is offered.
		assertTrue(activity.findViewById(R.id.select_address_rl).isShown());
		activity.findViewById(R.id.select_address_rl).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		SelectReserveAddressActivity select = Robolectric.buildActivity(SelectReserveAddressActivity.class, intent).setup().get();
		ListView list = (ListView) select.findViewById(R.id.add_address_list);
		waitFor(() -> list.getChildCount() == 2);
		list.getChildAt(1).findViewById(R.id.set_default).performClick();
		// The second row is made default and the store is watched until the flag lands; the list
		// is then waited on again while it reloads.
		waitFor(() -> "1".equals(server.store.find("addresses", "Address_ID", wang).get("YS_IsDefault")));
		waitFor(() -> list.getChildCount() == 2);
		// Clicking the same row chooses it and closes the selection screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(select.isFinishing());
		// Cycling the form's lifecycle brings it back to the front, where it shows the chosen
		// address.
		controller.pause().stop().restart().start().resume();
		assertTrue(activity.findViewById(R.id.delivery_address_rl).isShown());
		assertEquals("王老五", text(activity, R.id.name));
		assertEquals("王老五家门口", text(activity, R.id.address));
	}

	@Test
	public void thePeriodIsPickedAndTheEndMayNotComeBeforeTheStart() {
		signInNewUser(5);
		UavActivity activity = open();
		// An end equal to the start is accepted; only an end before the start, or a start after
		// the end, is refused.
		pickTime(activity, R.id.start_time_rl, 2027, 5, 3);
		assertEquals("2027-05-03", text(activity, R.id.start_time_txt));
		// An end one day before the start is refused with a toast, and the end stays empty.
		pickTime(activity, R.id.end_time_rl, 2027, 5, 2);
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(activity, R.id.end_time_txt));
		pickTime(activity, R.id.end_time_rl, 2027, 5, 3);
		assertEquals("2027-05-03", text(activity, R.id.end_time_txt));
		// Moving the start past the set end is refused, and the start keeps its earlier date.
		pickTime(activity, R.id.start_time_rl, 2027, 5, 4);
		assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals("2027-05-03", text(activity, R.id.start_time_txt));
	}

	@Test
	public void pickedFieldsShowTheirAreaAndPrice() {
		Object me = signInNewUser(5).get("user_Id");
		addField(me, "东地", 2);
		addField(me, "西洼", 1);
		// This field belongs to user 99, not to the signed-in user.
		addField(99, "邻居的地", 9);
		UavActivity activity = open();
		pickFields(activity, "东地", "西洼");
		// Picked names are joined with commas in the order they were clicked.
		assertEquals("东地,西洼", text(activity, R.id.field_service_txt));
		waitFor(() -> !text(activity, R.id.service_expense_txt).isEmpty());
		// Three mu in all shows as 2000.01 (3 × 666.67 square metres) and costs 24; the price text
		// arrives last, which is why the test waits on it.
		assertEquals("2000.01", text(activity, R.id.service_area_txt));
		assertEquals("24", text(activity, R.id.service_expense_txt));
	}

	@Test
	public void theFieldScreenNeedsOneFieldAndKeepsThePickedOnes() {
		Object me = signInNewUser(5).get("user_Id");
		addField(me, "东地", 2);
		Object west = addField(me, "西洼", 1).get("Data_UserData_Field_ID");
		// Built by hand so select_ids can be set directly; the same Intent is reused, and each
		// putExtra replaces the previous value.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllFieldActivity.class);
		// West's id preselects it, so saving without any click returns its name.
		AllFieldActivity fields = openFields(intent.putExtra("select_ids", String.valueOf(west)), "西洼");
		fields.findViewById(R.id.save_txt).performClick();
		assertEquals("西洼", shadowOf(fields).getResultIntent().getStringExtra("res_list_name"));
		// An empty select_ids preselects nothing, so saving is refused with a toast and the screen
		// stays open.
		fields = openFields(intent.putExtra("select_ids", ""), "西洼");
		fields.findViewById(R.id.save_txt).performClick();
		assertEquals("请选择田块", ShadowToast.getTextOfLatestToast());
		assertFalse(fields.isFinishing());
		// 添加田块：跑马圈地回来后列表重新加载
		fields.findViewById(R.id.add_field_ll).performClick();
		// The add row starts the farmland-circling screen for a result.
		Intent add = shadowOf(fields).getNextStartedActivityForResult().intent;
		assertEquals(CircleFarmlandActivity.class.getName(), add.getComponent().getClassName());
		addField(me, "北坡", 1);
		// A field stored while the user was away is listed after any result comes back, even
		// RESULT_CANCELED with no data.
		shadowOf(fields).receiveResult(add, Activity.RESULT_CANCELED, null);
		View root = fields.getWindow().getDecorView();
		waitFor(() -> findText(root, "北坡") != null);
	}

	@Test
	public void theRemarkIsWrittenInItsOwnScreen() {
		signInNewUser(5);
		UavActivity activity = open();
		activity.findViewById(R.id.remark_rl).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();
		// Saving an empty remark shows a prompt instead of finishing.
		remark.findViewById(R.id.save_txt).performClick();
		assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());
		((EditText) remark.findViewById(R.id.remark_edt)).setText("上午作业");
		// The counter reads 44 once four characters are typed.
		assertEquals("44", text(remark, R.id.num_txt));
		remark.findViewById(R.id.save_txt).performClick();
		assertTrue(remark.isFinishing());
		// The remark reaches the form only through the result handed over here.
		shadowOf(activity).receiveResult(intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
		assertEquals("上午作业", text(activity, R.id.remark_txt));
	}

	@Test
	public void leavingAWrittenRemarkAsksFirst() {
		// Starting with an existing remark means that leaving asks for confirmation first.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkActivity.class).putExtra("remark", "旧备注");
		RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();
		remark.findViewById(R.id.cancel_remark_txt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Dismissing the dialog keeps the remark screen open.
		dialog.findViewById(R.id.cancel_dialog_btn).performClick();
		assertFalse(remark.isFinishing());
		remark.findViewById(R.id.cancel_remark_txt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_btn).performClick();
		assertTrue(remark.isFinishing());
		// Confirming leaves with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(remark).getResultCode());
	}

	@Test
	public void aBookingIsSubmittedAndListedInMyOrders() {
		Object me = signInNewUser(5).get("user_Id");
		addField(me, "东地", 3);
		ActivityController<UavActivity> controller = Robolectric.buildActivity(UavActivity.class).setup();
		UavActivity activity = controller.get();
		waitFor(() -> !text(activity, R.id.total_unit_txt).isEmpty());
		// Only the start is set at first, so the refusals below follow the form's order of checks:
		// address, then end time, then fields.
		pickTime(activity, R.id.start_time_rl, 2027, 6, 1);
		activity.findViewById(R.id.submit_appointment_btn).performClick();
		assertEquals("请选择收货地址!", ShadowToast.getTextOfLatestToast());
		// The address is stored after the form loaded, so the form picks it up only after the
		// lifecycle cycle below.
		addAddress(me, "王五", "1");
		controller.pause().stop().restart().start().resume();
		waitFor(() -> "王五".equals(text(activity, R.id.name)));
		activity.findViewById(R.id.submit_appointment_btn).performClick();
		assertEquals("请选择结束时间!", ShadowToast.getTextOfLatestToast());
		pickTime(activity, R.id.end_time_rl, 2027, 6, 2);
		activity.findViewById(R.id.submit_appointment_btn).performClick();
		assertEquals("请选择服务田块!", ShadowToast.getTextOfLatestToast());
		pickFields(activity, "东地");
		waitFor(() -> !text(activity, R.id.service_expense_txt).isEmpty());
		((TextView) activity.findViewById(R.id.remark_txt)).setText("请提前联系");
		activity.findViewById(R.id.submit_appointment_btn).performClick();
		// Submitting shows a confirmation popup, which is found through the application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertEquals("2027-06-01至2027-06-02", ((TextView) content.findViewById(R.id.service_peroid)).getText().toString());
		// This is the same 3 mu as in the field test, so the price is the same 24.
		assertEquals("￥24", ((TextView) content.findViewById(R.id.service_expense)).getText().toString());
		content.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> server.store.table("uav_orders").size() == 1);
		// The order is stored first, and the order list screen is started afterwards.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(OrderRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> order = server.store.table("uav_orders").get(0);
		// The stored period joins the dates with "~", unlike the popup, and the stored field names
		// keep a trailing comma.
		assertEquals("2027-06-01~2027-06-02", order.get("workPeriod"));
		assertEquals("东地,", order.get("landIds_name"));
		// The phone ends in 2 because addAddress was given a two-character name.
		assertEquals("13900000002", order.get("tel"));
		assertEquals("王五家门口", order.get("addr"));
		assertEquals("1", order.get("status"));
		List<Map<String, Object>> mine = server.store.where("uav_orders", "user_Id", me);
		assertEquals(1, mine.size());
	}
}
