/*
 * Writes a bitmap as a JPEG into an "ncb" folder of the shared Pictures directory and then makes
 * it visible to gallery apps. On a write error it shows a failure toast and returns before the
 * broadcast. Otherwise it broadcasts a media scan for the file and shows a success toast.
 */
package com.brarovia.ncb.widget.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.brarovia.ncb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片保存到相册
 */
public class ScannerUtils {

	/** 保存后通知图库的方式：RECEIVER 发送媒体扫描广播 */
	public enum ScannerType {
		RECEIVER
	}

	public static void saveImageToGallery(Context context, Bitmap bitmap, ScannerType type) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ncb");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			ToastUtils.showToastS(context, R.string.picture_save_fail);
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		switch (type) {
		case RECEIVER:
			// The scanner broadcast adds the file to the media store so gallery apps list it.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			break;
		}
		ToastUtils.showToastS(context, R.string.picture_save_succeed);
	}
}
