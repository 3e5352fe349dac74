/*
 * Starts the app from its launcher activity and follows it to the main screen. A first start must
 * go through the guide and record in the my_pref preferences that the guide was seen. A later
 * start goes through a timed splash. The guide_activity preference switches between the two paths.
 * The splash's onward start waits on the main looper, so the tests advance that looper's clock,
 * and backing out of the splash must leave nothing started.
 */
package com.brarovia.ncb.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The README's start: the launcher activity, as Android starts it, against the stub server. */
public class StartTest extends AppTestCase {

	@Test
	public void firstStartShowsTheGuideThenTheMainScreen() {
		// With no guide_activity preference stored, the launcher starts the guide and finishes
		// itself.
		InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
		Intent guide = shadowOf(initial).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(initial.isFinishing());

		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		((ViewPager) guideActivity.findViewById(R.id.guidePages)).setCurrentItem(2);
		guideActivity.findViewById(R.id.btn_close_guide).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guideActivity).getNextStartedActivity().getComponent().getClassName());
		// Closing the guide stores "false" under guide_activity, the same value the later-start
		// test seeds.
		assertEquals("false", RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE)
				.getString("guide_activity", ""));
	}

	@Test
	public void laterStartShowsTheSplashThenTheMainScreen() {
		// commit() writes synchronously, so the launcher built next reads the value.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").commit();
		InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
		Intent splash = shadowOf(initial).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

		SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		// Nothing has started yet: the move to the main screen runs only after the looper is
		// advanced.
		assertNull(shadowOf(splashActivity).getNextStartedActivity());
		// Advancing the main looper by three seconds runs the pending start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent main = shadowOf(splashActivity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen must also build through setup from the splash's intent.
		Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	@Test
	public void backDuringTheSplashOpensNothing() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back is pressed and the activity is torn down before the delay elapses; three seconds
		// later, nothing must have been started.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
