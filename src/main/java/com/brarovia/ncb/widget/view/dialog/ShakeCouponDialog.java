/*
 * Prize popup on shake_coupon_dialog. The base fills the title, value and buttons, and then this
 * subclass writes kind into textView1. The constructor adapts this class's one-method listener to
 * the base's Runnable through a method reference.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.brarovia.ncb.R;

/**
 * 摇一摇中奖（优惠券）弹窗，关闭时回调 back()
 */
public class ShakeCouponDialog extends ShakePrizeDialog {

	private String kind;

	public ShakeCouponDialog(Context context, int theme, String message, String kind, String value, OnCustomDialogListener listener) {
		super(context, theme, R.layout.shake_coupon_dialog, message, value, listener::back);
		this.kind = kind;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.textView1)).setText(kind);
	}

	public interface OnCustomDialogListener {
		void back();
	}
}
