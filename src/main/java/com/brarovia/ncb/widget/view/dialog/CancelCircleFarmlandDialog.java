package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarovia.ncb.R;

/**
 * 放弃跑马圈地确认框：确定时回调 back()
 */
public class CancelCircleFarmlandDialog extends Dialog implements View.OnClickListener {

	private OnCustomDialogListener customDialogListener;

	public CancelCircleFarmlandDialog(Context context, int theme, OnCustomDialogListener customDialogListener) {
		super(context, theme);
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_circle_farmland_layout);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.confirm_btn) {
			customDialogListener.back();
		}
	}
}
