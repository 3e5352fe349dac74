/*
 * Exercises the main screen's service tab against the stub server: the paged news list, the
 * banner, the header buttons, the scan button and the drone button. openTab must run first in each
 * test, because it sets the shared main and list fields that every helper reads. Outcomes are read
 * from the intents started on main's shadow. Tests clear those intents between steps, so that a
 * later getNextStartedActivity returns only the newest start.
 */
package com.brarovia.ncb.activity.main.service.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.activity.main.service.view.active.view.ActiveAreaActivity;
import com.brarovia.ncb.activity.main.service.view.active.view.ShakeActivity;
import com.brarovia.ncb.activity.main.service.view.locomotive.view.LocomotiveMarketActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.OrderActivateActivity;
import com.brarovia.ncb.activity.richscan.view.CaptureActivity;
import com.brarovia.ncb.widget.view.ServiceViewPager;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A tall screen, so that a pull from the list's bottom starts inside it. */
@Config(qualifiers = "h720dp")
public class ServiceFragmentTest extends AppTestCase {

	/**
	 * Both fields are set by openTab and stay null until it runs.
	 */
	private MainActivity main;
	private ListView list;

	/** Opens the app's main screen on the service tab and waits for the first page of news. */
	private void openTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_bottom_service).performClick();
		// The tab's views exist only after the tab is tapped, so the pull-to-refresh view is
		// awaited before its inner list is taken.
		waitFor(() -> main.findViewById(R.id.pull_to_refresh) != null);
		list = ((PullToRefreshListView) main.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		// A count above 1 means news rows have arrived, because position 0 holds the header row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
	}

	/** The header row of the list: banner, buttons and the news label. */
	private View header() {
		return list.getAdapter().getView(0, null, list);
	}

	private String newsTitle(int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.info_item_title)).getText().toString();
	}

	private void scrollToEnd() {
		// Selecting the last position and waiting until it is laid out as visible makes the next
		// pull start from the list's bottom, and only a pull from there loads the next page.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
	}

	/** Taps the banner image at this index. */
	private void tapBanner(int index) {
		((ServiceViewPager) header().findViewById(R.id.topViewPager)).getChildAt(index).performClick();
	}

	@Test
	public void theNewsListShowsPagesUntilThereAreNoMore() {
		openTab();
		assertEquals("农场帮", ((TextView) main.findViewById(R.id.headerTitle)).getText().toString());
		// Six rows: the header plus five news items on the first page.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("[农情]今冬小麦越冬管理要点", newsTitle(1));
		assertEquals("镇压保墒，适时冬灌", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.info_item_summary)).getText().toString());
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.pull_to_refresh);
		scrollToEnd();
		// The second page adds two items, bringing the count to 8. A third pull finds no more news
		// and only raises a toast.
		pullUp(pull);
		waitFor(() -> list.getAdapter().getCount() == 8);
		assertEquals("[技术]水稻育秧土配制方法", newsTitle(7));
		scrollToEnd();
		pullUp(pull);
		waitFor(() -> "没有更多新闻了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewsItemOpensItsPage() {
		openTab();
		// Position 2 is the second news item. The details page built from the started intent loads
		// a page address that carries that item's id.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoDetailsActivity.class.getName(), intent.getComponent().getClassName());
		Activity details = Robolectric.buildActivity(InfoDetailsActivity.class, intent).setup().get();
		assertEquals("资讯详情", ((TextView) details.findViewById(R.id.headerTitle)).getText().toString());
		String url = shadowOf((WebView) details.findViewById(R.id.news_content)).getLastLoadedUrl();
		assertEquals("http://ncb-api.example:8090/Message/Page?id=2", url);
	}

	@Test
	public void aBannerTappedSignedOutAsksToSignInThenOpensTheFirstBannersScreen() {
		openTab();
		tapBanner(1);
		// When signed out, tapping a banner starts the login screen for a result with request code
		// 1002, instead of opening the banner's target.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1002, login.requestCode);
		// Clearing the started intents is needed so that the next getNextStartedActivity returns
		// the screen opened after the login result, not the login intent itself.
		shadowOf(main).clearNextStartedActivities();
		addUser("13900000002", "pass02", 3);
		signIn("13900000002", "pass02");
		// Feeding an OK result back under the login request resumes the tap. The user is already
		// signed in at that point, and the activity area opens.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(ActiveAreaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFarmerWithoutASuperiorIsAskedToChooseOneFirst() {
		// This test differs from aBannerTappedSignedInOpensItsScreen only in the argument 5
		// instead of 3, yet the same banner tap raises a prompt and starts nothing.
		signInNewUser(5);
		openTab();
		tapBanner(1);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		prompt.findViewById(R.id.confirm_btn).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RelatedSuperiorActivity.class.getName(), choose.intent.getComponent().getClassName());
		assertEquals(1003, choose.requestCode);
		shadowOf(main).clearNextStartedActivities();
		// still no superior: nothing opens
		shadowOf(main).receiveResult(choose.intent, Activity.RESULT_OK, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		UserInfo.userParentId = "7";
		shadowOf(main).receiveResult(choose.intent, Activity.RESULT_OK, null);
		assertEquals(ActiveAreaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBannerTappedSignedInOpensItsScreen() {
		signInNewUser(3);
		openTab();
		tapBanner(1);
		assertEquals(ShakeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHeadersButtonsOpenTheMachineryMarketAndTheShake() {
		openTab();
		clickText(header(), "农机");
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(LocomotiveMarketActivity.class.getName(), market.getComponent().getClassName());
		// The machinery button passes product type 3 to the market screen.
		assertEquals(3, market.getIntExtra("ProductType", 0));
		clickText(header(), "摇一摇");
		assertEquals(ShakeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOrdersCodeOpensActivationAndAnyOtherCodeHasExpired() {
		openTab();
		main.findViewById(R.id.more).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(main).clearNextStartedActivities();
		// A scan result recognised as an order code is passed on unchanged in the "data" extra of
		// the activation screen. Any other text, such as a plain web address, gives an
		// expired-code toast and starts no screen.
		String code = "{ncbOrder=ncbOrder, Orders_Productactiveid=0, YS_Order_Number=YS1, type=1}";
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("dimensionCode", code));
		Intent activate = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderActivateActivity.class.getName(), activate.getComponent().getClassName());
		assertEquals(code, activate.getStringExtra("data"));
		// Each scan is its own start for a result, so the button is tapped again and the started
		// intents are cleared before the second result is delivered.
		main.findViewById(R.id.more).performClick();
		scan = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("dimensionCode", "http://example.com"));
		assertEquals("该二维码已过期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theDroneButtonShowsOnlyToDroneUsers() {
		openTab();
		// While signed out, the drone button is hidden.
		assertEquals(View.GONE, header().findViewById(R.id.wurenji_btn).getVisibility());
		Map<String, Object> user = addUser("13900000003", "pass03", 3);
		user.put("users_Isuav", "1");
		signIn("13900000003", "pass03");
		// the sign-in broadcast marks the tab for a refresh when it shows again
		main.findViewById(R.id.id_tab_bottom_account).performClick();
		main.findViewById(R.id.id_tab_bottom_service).performClick();
		// header() is called inside the wait so that the visibility is checked on the header view
		// the adapter gives after the refresh.
		waitFor(() -> header().findViewById(R.id.wurenji_btn).getVisibility() == View.VISIBLE);
	}
}
