// Stand-in for the Umeng social SDK (com.umeng.socialize, 6.0.x API), which can't be had here.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * A share service, not rebuilt: it keeps what it is given and, on open, hands the share to the
 * listeners as done on the first platform of the panel.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] platforms = {};
	private String title;
	private String text;
	private String targetUrl;
	private UMImage media;
	private UMShareListener[] listeners = {};

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		this.listeners = listeners;
		return this;
	}

	public void open() {
		for (UMShareListener listener : listeners) {
			listener.onResult(platforms[0]);
		}
	}
}
