/*
 * Keeps one process-wide list of open activities and a helper whose exit() finishes each listed
 * activity and then empties the list, so the whole app can be closed from any screen. Both the
 * list holder and the helper are static singletons created when the class loads.
 */
package com.brarovia.ncb.activity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, added by BaseActivity when created and removed when destroyed.
 */
public class Const {
	private static final Const CONST = new Const();
	private static final CommonUtil COMMON_UTIL = new CommonUtil();

	public List<Activity> activityList = new ArrayList<Activity>();

	public static Const getConst() {
		return CONST;
	}

	public static CommonUtil getCommonUtil() {
		return COMMON_UTIL;
	}

	public static class CommonUtil {
		/**
		 * 关闭所有界面，退出程序
		 */
		public void exit() {
			// The loop runs over a copy, so any removal from activityList while activities finish
			// does not disturb it.
			List<Activity> list = new ArrayList<Activity>(CONST.activityList);
			for (Activity activity : list) {
				activity.finish();
			}
			CONST.activityList.clear();
		}
	}
}
