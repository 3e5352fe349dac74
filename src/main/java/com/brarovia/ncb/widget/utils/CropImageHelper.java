/*
 * Starts the picture picker or the camera from one activity. The fixed request codes let that
 * activity's onActivityResult tell the two results apart. goCamera picks the output file itself
 * and returns its Uri, which the caller keeps to find the photo.
 */
package com.brarovia.ncb.widget.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择照片：打开图片选择界面或相机，结果回到调用的Activity的onActivityResult
 */
public class CropImageHelper {
	/** 图片选择界面的请求码 */
	public static final int REQUEST_IMAGE_CHOICE = 10;
	/** 拍照的请求码 */
	public static final int REQUEST_CAMERA = 11;

	private final Activity activity;

	public CropImageHelper(Activity activity) {
		this.activity = activity;
	}

	/** 打开图片选择界面，选中的图片路径以picPaths返回 */
	public void goImageChoice(Intent intent) {
		activity.startActivityForResult(intent, REQUEST_IMAGE_CHOICE);
	}

	/** 打开相机，照片存到返回的Uri所指的文件 */
	public Uri goCamera() {
		// getExternalFilesDir returns null when external storage is unavailable, hence the
		// fallback to the internal files directory.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		// Named by the current milliseconds, so each call normally gets a new file.
		Uri uri = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
		return uri;
	}
}
