package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarovia.ncb.R;

/**
 * 放弃备注确认框：确认后回调 back()
 */
public class CancelRemarkDialog extends Dialog implements View.OnClickListener {
	private OnCustomDialogListener listener;

	public CancelRemarkDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_remark_layout);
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
