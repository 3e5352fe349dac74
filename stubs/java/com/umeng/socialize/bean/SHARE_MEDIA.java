// Stand-in for the Umeng social SDK (com.umeng.socialize, 6.0.x API), which can't be had here.
package com.umeng.socialize.bean;

/** The share platforms. */
public enum SHARE_MEDIA {
	WEIXIN
}
