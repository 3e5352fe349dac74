/*
 * Drives the settings screen's update check and its about entry, and reads the outcome from the
 * latest toast, the latest dialogs and the intents the activities start. Each test builds a new
 * SettingActivity. The sign-in state and the stored app version row are set up before that
 * activity is built, and the expected outcome depends on both.
 */
package com.brarovia.ncb.activity.main.mine.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingActivityTest extends AppTestCase {

	/**
	 * Builds and fully starts the activity, then taps the update row. Callers read toasts or
	 * dialogs afterwards, and may use the returned activity to check its files directory and the
	 * intents it started.
	 */
	private Activity checkForUpdate() {
		Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.linearLayout2).performClick();
		return activity;
	}

	@Test
	public void signedOutTheCheckAsksToSignIn() {
		checkForUpdate();
		assertEquals("请先登录再检查更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSameVersionIsTheNewest() {
		signInNewUser(5);
		checkForUpdate();
		assertEquals("已经是最新版本了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() {
		// Setting the stored version code to 2 makes the server's row differ from the installed
		// app's, so the check raises the new-version dialog instead of the up-to-date toast.
		server.store.table("app").get(0).put("VERSION_CODE", 2);
		signInNewUser(5);
		Activity activity = checkForUpdate();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(findText(prompt.getWindow().getDecorView(), "农场帮有新版本发布,请更新!\n修复已知问题\n优化界面") != null);
		clickText(prompt.getWindow().getDecorView(), "更新");
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载中...", shadowOf(download).getTitle().toString());
		// The download dialog closes by itself when the transfer ends, so waiting for it to close
		// lets the progress label be read at its final 100%.
		waitFor(() -> !download.isShowing());
		assertEquals("100%", ((TextView) download.findViewById(R.id.tvSchedule)).getText().toString());
		// the served package is this app's own, unsigned: it is refused and deleted, no installer opens
		assertFalse(new File(activity.getFilesDir(), "ncb.apk").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aboutShowsTheVersionAndDialsAPhone() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.linearLayout3).performClick();
		// The about screen is built from the exact intent the settings row started, so it receives
		// the extras and component the app really sends.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("农场帮 V1.0", ((TextView) about.findViewById(R.id.version_info)).getText().toString());
		about.findViewById(R.id.textView1).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0001", dial.getData().toString());
	}
}
