/*
 * Writes a bitmap as a JPEG at quality 90 into an ncb/photo folder on external storage, named with
 * the given name plus ".JPEG". Failures are printed, not thrown.
 */
package com.brarovia.ncb.activity.main.circle.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存拍照得到的图片
 */
public class FileUtils {
	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/ncb/photo/";

	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		// mkdirs creates any missing parent folders. Its result is not checked, so a failure
		// surfaces as the IOException below.
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
