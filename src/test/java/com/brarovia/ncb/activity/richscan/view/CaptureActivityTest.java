/*
 * Feeds synthetic camera preview frames to the QR scanner screen. A frame without a code must keep
 * it scanning, and a frame with a code must finish it with RESULT_OK and the decoded text. frame
 * renders a QR code into the luminance plane of an NV21 buffer. open grants the camera permission
 * and fires the surface callbacks, and show pushes a frame through the scanner's camera preview
 * callback.
 */
package com.brarovia.ncb.activity.richscan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class CaptureActivityTest extends AppTestCase {

	/** A camera preview frame (NV21) of the preview size, showing the text as a QR code, or nothing. */
	static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full-size luminance plane followed by half as many bytes of interleaved
		// chroma, hence width*height*3/2; for example, 640×480 gives 460800 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// Filling every byte with 0xff gives a blank white image, so a frame with no text holds no
		// code.
		java.util.Arrays.fill(data, (byte) 0xff);
		if (text != null) {
			// The code is drawn as a square whose side equals the shorter frame side, so it fits
			// within the frame.
			int side = Math.min(size.width, size.height);
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					// Only the luminance plane is drawn, with a row stride of size.width; dark
					// modules become 0 and light ones 0xff.
					data[y * size.width + x] = m.get(x, y) ? 0 : (byte) 0xff;
				}
			}
		}
		return data;
	}

	/** Opens the scanner as the intent asks, with the camera allowed and its surface ready. */
	public static Activity open(Intent intent) {
		// The permission is granted before the activity is built, so its camera permission check
		// passes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		SurfaceView surface = activity.findViewById(R.id.surfaceview);
		// Robolectric's fake surface holder does not create a surface by itself, so each
		// registered callback is told the surface was created, as a real surface would do.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		return activity;
	}

	/** Shows the scanner a preview frame holding the text as a QR code (null: no code). */
	public static void show(Activity scanner, String text) throws Exception {
		// Reads the scanner's private camera field by reflection, so the frame matches that
		// camera's preview size.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame(camera, text));
	}

	@Test
	public void aFrameWithoutACodeKeepsScanningAndACodeIsReturned() throws Exception {
		Activity activity = open(new Intent());
		// A blank frame must not end the scan.
		show(activity, null);
		assertFalse(activity.isFinishing());
		show(activity, "{ncbOrder=ncbOrder, type=1}");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("{ncbOrder=ncbOrder, type=1}", shadowOf(activity).getResultIntent().getStringExtra("dimensionCode"));
	}
}
