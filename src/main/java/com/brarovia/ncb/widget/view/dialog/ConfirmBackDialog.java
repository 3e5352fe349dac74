package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarovia.ncb.R;

/**
 * 确认框：布局带 confirm_delete_btn（确定）和 cancel_dialog_btn（取消），确定后回调 back()
 */
abstract class ConfirmBackDialog extends Dialog implements View.OnClickListener {
	private OnCustomDialogListener listener;
	private int layoutId;

	ConfirmBackDialog(Context context, int theme, OnCustomDialogListener listener, int layoutId) {
		super(context, theme);
		this.listener = listener;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		findViewById(R.id.confirm_delete_btn).setOnClickListener(this);
		findViewById(R.id.cancel_dialog_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.confirm_delete_btn) {
			listener.back();
		}
	}
}
