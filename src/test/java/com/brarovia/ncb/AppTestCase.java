package com.brarovia.ncb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.activity.base.Const;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.register.presenter.RegisterPresenter;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Runs a test under Robolectric against the stub server, seeded anew, with nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start();
		UserInfo.init();
		Const.getConst().activityList.clear();
	}

	/** Lets the answers still on their way (weather, auto sign-in) arrive in this test, not the next. */
	@After
	public void drainAnswers() {
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper until the condition holds: background answers arrive there. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Drags down from the top of the list and lets go: a pull to reload. */
	public static void pullDown(View view) {
		drag(view, 10, 400);
	}

	/** Scrolls to the last row, drags up from the bottom of the list and lets go: a pull for the next page. */
	public static void pullUp(View view) {
		if (view instanceof PullToRefreshListView) {
			ListView list = ((PullToRefreshListView) view).getRefreshableView();
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		drag(view, view.getHeight() - 5, view.getHeight() - 325);
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** The shown view whose text is exactly this, under root, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the shown view with this text under root; fails when there is none. */
	public static void clickText(View root, String text) {
		TextView view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	/** Stores a user on the server, as sign-up would, in the given group (5: farmer). */
	protected Map<String, Object> addUser(String tel, String password, int groupId) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("users_guid", UUID.randomUUID().toString());
		user.put("TELEPHONE", tel);
		user.put("password", password);
		user.put("AreaID", 0);
		user.put("users_parentid", 0);
		user.put("users_GroupId", groupId);
		user.put("users_Icon", "");
		user.put("users_Staffname", "用户" + tel.substring(7));
		user.put("Users_Sellername", "");
		user.put("Area_FullName", "");
		user.put("Address_Detail", "");
		user.put("users_Isuav", "0");
		return server.store.insert("users", "user_Id", user);
	}

	/** Signs the user in through the app's own sign-in call, as LoginActivity does. */
	protected void signIn(String tel, String password) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] done = {false};
		new RegisterPresenter(activity).login(tel, password, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> result) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	/** Stores a farmer and signs them in; returns the stored user. */
	protected Map<String, Object> signInNewUser(int groupId) {
		Map<String, Object> user = addUser("13800000001", "secret1", groupId);
		signIn("13800000001", "secret1");
		return user;
	}
}
