/*
 * A single static list of chosen images, shared by every screen that reads or writes it.
 */
package com.brarovia.ncb.activity.main.circle.util;

import java.util.ArrayList;

/**
 * 相册与发布页共用的已选图片
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
