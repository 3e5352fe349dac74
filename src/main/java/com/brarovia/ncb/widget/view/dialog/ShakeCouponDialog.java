package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.service.view.active.view.MyPrizeActivity;

/**
 * 摇一摇中奖（优惠券）弹窗，关闭时回调 back()
 */
public class ShakeCouponDialog extends Dialog implements View.OnClickListener {

	private String message, kind, value;
	private OnCustomDialogListener listener;

	public ShakeCouponDialog(Context context, int theme, String message, String kind, String value, OnCustomDialogListener listener) {
		super(context, theme);
		this.message = message;
		this.kind = kind;
		this.value = value;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_coupon_dialog);
		((TextView) findViewById(R.id.shake_dialog_title)).setText(message);
		((TextView) findViewById(R.id.textView1)).setText(kind);
		((TextView) findViewById(R.id.textView2)).setText(value);
		findViewById(R.id.shake_dialog_exit).setOnClickListener(this);
		findViewById(R.id.examine_prize).setOnClickListener(this);
		findViewById(R.id.immediately).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.examine_prize) {
			getContext().startActivity(new Intent(getContext(), MyPrizeActivity.class));
		}
		listener.back();
	}

	public interface OnCustomDialogListener {
		void back();
	}
}
