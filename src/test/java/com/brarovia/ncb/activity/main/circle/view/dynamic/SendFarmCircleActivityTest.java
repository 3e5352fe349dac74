/*
 * Drives the farm-circle posting screen end to end under Robolectric: a fake media provider
 * supplies one gallery picture, the picker is walked through a gallery pick and a camera shot, and
 * the post is checked on the stub server and in the reloaded feed. Gallery's static picture path
 * is set before the provider is registered, since query reads it on every call. A second case
 * checks that a farmer whose parent id is 0 gets a dialog instead of the posting screen.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;
import com.brarovia.ncb.widget.view.dialog.RelatedSuperiorDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

public class SendFarmCircleActivityTest extends CircleTestCase {

	/** The device's pictures: one JPEG the run made, in DCIM/Camera. */
	public static class Gallery extends DeviceProvider {
		/**
		 * Path returned as the single row of every query; it is shared static state, so it must be
		 * set before the screen asks for images.
		 */
		static String picture;

		/**
		 * Ignores the URI, projection, selection and order, so every images query sees exactly
		 * this one DATA row.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture });
			return cursor;
		}

		/** Media scans, as a camera intent's output file asks for one. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers any method the same way, with a fixed media URI under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
	}

	/**
	 * Writes a 40 by 30 RGB JPEG at the given path, first making any missing parent folders so
	 * nested cache paths such as DCIM/Camera work.
	 */
	private static void makeJpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		image.setRGB(5, 5, 0x51d25c);
		ImageIO.write(image, "jpg", file);
	}

	@Test
	public void aPostWithTextAndPicturesShowsInTheFeed() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera/field.jpg");
		makeJpeg(picture);
		Gallery.picture = picture.getPath();
		// Registered under the "media" authority so MediaStore lookups reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");

		MainActivity main = openCircle();
		// The empty-feed view showing means the first feed load finished before publishing starts.
		waitFor(() -> main.findViewById(R.id.no_dynamic_ll).isShown());
		main.findViewById(R.id.dynamic_publish_btn).performClick();
		SendFarmCircleActivity send = Robolectric.buildActivity(SendFarmCircleActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		send.findViewById(R.id.send_farm_circle_txt).performClick();
		// Clicking send before any text or picture is added only shows this toast.
		assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());

		// the picker: a picture from the gallery, then one from the camera
		send.findViewById(R.id.send_farm_circle_content_add1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
		// The picker is asked for up to 4 pictures, which the "1/4" count below echoes after one
		// pick.
		assertEquals(4, pick.intent.getIntExtra("maxNum", 0));
		ImagesActiviy images = Robolectric.buildActivity(ImagesActiviy.class, pick.intent).setup().get();
		GridView grid = (GridView) images.findViewById(R.id.id_gridView);
		// The grid's children exist only after measure and layout; 480 by 800 gives room for at
		// least the first two cells.
		grid.measure(480, 800);
		grid.layout(0, 0, 480, 800);
		// Cell 1 holds the gallery picture, whose thumbnail loads asynchronously, so the test
		// waits for its drawable before clicking; cell 0 is the camera cell.
		waitFor(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.id_item_image)).getDrawable() != null);
		grid.getChildAt(1).findViewById(R.id.id_item_image).performClick();
		assertEquals("1/4", ((android.widget.TextView) images.findViewById(R.id.id_total_count)).getText().toString());
		grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(images).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries no data, so the picker must read the file at the EXTRA_OUTPUT
		// path; a real JPEG is written there first.
		makeJpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(images).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(images.isFinishing());
		// The picker's own result intent is handed back as the result of the original pick
		// request.
		shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(images).getResultIntent());

		((EditText) send.findViewById(R.id.send_farm_circle_content_edt)).setText("今年玉米长势好");
		send.findViewById(R.id.send_farm_circle_txt).performClick();
		waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(send.isFinishing());
		Map<String, Object> stored = server.store.find("posts", "Publish_Info_Content", "今年玉米长势好");
		// Two pictures were chosen, so the second stored image name ends with "_2.jpg"; the whole
		// row is the failure message.
		assertTrue(stored.toString(), stored.get("Publish_Info_img2").toString().endsWith("_2.jpg"));

		// Pausing and resuming the main screen reloads the feed, where the new post must then
		// appear.
		mainScreen.pause().resume();
		waitFor(() -> row(list(main.findViewById(R.id.id_fragment)), "今年玉米长势好") != null);
	}

	@Test
	public void aFarmerWithNoSuperiorIsAskedToLinkOneFirst() {
		// Parent id 0 is set on the user record before signIn, so the publish click below runs
		// with it.
		me.put("users_parentid", 0);
		signIn("13800000001", "secret1");
		MainActivity main = openCircle();
		waitFor(() -> main.findViewById(R.id.no_dynamic_ll).isShown());
		main.findViewById(R.id.dynamic_publish_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof RelatedSuperiorDialog);
		// The dialog replaces navigation: no activity may have been started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
