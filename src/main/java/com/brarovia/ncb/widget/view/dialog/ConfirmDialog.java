/*
 * A reusable two-button dialog whose layout and button ids come from the constructor. onCreate
 * makes the dialog itself the click listener of both buttons, and each click dismisses it first,
 * calling back() only for the confirm id. Subclasses just pick a layout and ids.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarovia.ncb.R;

/**
 * 确认框：点确认关闭并回调 back()，点取消只关闭
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private final int layout;
	private final int confirmId;
	private final int cancelId;
	private final OnCustomDialogListener listener;

	public ConfirmDialog(Context context, int theme, int layout, OnCustomDialogListener listener) {
		// The layout must contain views with these default ids, because onCreate calls
		// setOnClickListener on whatever findViewById returns.
		this(context, theme, layout, R.id.confirm_btn, R.id.cancel_btn, listener);
	}

	public ConfirmDialog(Context context, int theme, int layout, int confirmId, int cancelId, OnCustomDialogListener listener) {
		super(context, theme);
		this.layout = layout;
		this.confirmId = confirmId;
		this.cancelId = cancelId;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById(confirmId).setOnClickListener(this);
		findViewById(cancelId).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == confirmId) {
			listener.back();
		}
	}
}
