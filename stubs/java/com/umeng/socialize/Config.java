// Stand-in for the Umeng social SDK (com.umeng.socialize, 6.0.x API), which can't be had here.
package com.umeng.socialize;

import android.app.Dialog;

/** The share library's settings: the waiting dialog it shows while sharing. */
public class Config {
	public static Dialog dialog;
}
