/*
 * Scans QR codes from the camera preview and returns the decoded text to the caller. onCreate
 * configures a QR-only reader and listens for the preview surface. The camera is opened in
 * onResume and released in onPause, and preview starts only once both the camera and the surface
 * exist, whichever arrives last. Each request delivers a single preview frame to onPreviewFrame: a
 * failed decode asks for another frame, and a success sets the result and finishes.
 */
package com.brarovia.ncb.activity.richscan.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brarovia.ncb.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：从相机预览帧中识别二维码，识别出的文字以 "dimensionCode" 返回（RESULT_OK）
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Tracked separately because surfaceCreated and onResume can arrive in either order.
	 */
	private boolean hasSurface;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_richscan_capture);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		// Makes the decoder read the code's bytes as UTF-8 text.
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		reader.setHints(hints);
		holder = ((SurfaceView) findViewById(R.id.surfaceview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On Android 6 and later, opening is skipped while the permission is missing; the
		// permission dialog pauses the screen, so onResume runs this check again afterwards.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			return;
		}
		try {
			// A camera that is busy or cannot be opened throws, and the screen then closes.
			camera = Camera.open();
		} catch (RuntimeException e) {
			finish();
			return;
		}
		// Rotates only the on-screen preview for portrait; frames handed to onPreviewFrame keep
		// the sensor's orientation.
		camera.setDisplayOrientation(90);
		Camera.Parameters parameters = camera.getParameters();
		// Continuous focus is set only where the camera lists it; otherwise the parameters are
		// left as they are.
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 拒绝了相机权限就无法扫描；同意后 onResume 会再次打开相机
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release so no further frame is delivered for a
			// released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			// A failure to attach the surface is only logged, and preview still starts.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// One-shot delivery hands over only the next frame, so decodes never overlap;
		// onPreviewFrame asks again after each miss.
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
	}

	/** 每次取一帧识别，识别不出再取下一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is scanned: a crop at (0,0) with the full preview size, not mirrored, so
		// a 1280x720 preview uses all 921600 luminance bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// decodeWithState reuses the hints set in onCreate rather than setting them on each
			// frame.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("dimensionCode", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// No code was found in this frame, so the next frame is requested.
			camera.setOneShotPreviewCallback(this);
		} finally {
			// Clears the reader's state between frames, whether or not a code was found.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera itself is stopped in onPause.
		hasSurface = false;
	}
}
