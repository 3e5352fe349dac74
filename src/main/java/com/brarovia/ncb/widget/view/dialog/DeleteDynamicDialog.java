package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarovia.ncb.R;

/**
 * 删除动态确认框：删除 → listener.back()，取消 → 关闭
 */
public class DeleteDynamicDialog extends Dialog implements View.OnClickListener {
	private final OnCustomDialogListener listener;

	public DeleteDynamicDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_dynamic_dialog_layout);
		findViewById(R.id.delete_dynamic_txt).setOnClickListener(this);
		findViewById(R.id.cancel_delete_txt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.delete_dynamic_txt) {
			listener.back();
		}
	}
}
