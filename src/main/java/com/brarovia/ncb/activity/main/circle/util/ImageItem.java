/*
 * One selectable image: its file path, plus a bitmap that can be set for a photo taken with the
 * camera.
 */
package com.brarovia.ncb.activity.main.circle.util;

import android.graphics.Bitmap;

// 一张图片
public class ImageItem {
	public String imagePath;// 图片路径
	private Bitmap bitmap;// 拍照得到的图片

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
