/*
 * Shows a reason form whose views are found in onCreate, so clicks arrive only once the dialog is
 * shown. The preset reason buttons and both action buttons share one onClick, which tells them
 * apart by view id.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarovia.ncb.R;

/**
 * 取消订单原因框：点选常用原因或自己填写，确认后回调 back(原因)；原因为空时不关闭
 */
public class CancelOrderDialog extends Dialog implements View.OnClickListener {
	private static final int[] REASON_IDS = {R.id.reason1_btn, R.id.reason2_btn, R.id.reason3_btn};

	private OnCustomDialogListener listener;
	private EditText reasonEdt;

	public CancelOrderDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_order_reason_dialog);
		reasonEdt = (EditText) findViewById(R.id.cancel_reason_edt);
		for (int id : REASON_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.confirm_btn:
			String reason = reasonEdt.getText().toString().trim();
			// The listener is called even with an empty trimmed reason, while the dialog stays
			// open, so the listener can respond to it.
			listener.back(reason);
			if (!TextUtils.isEmpty(reason)) {
				dismiss();
			}
			break;
		default:
			// 常用原因：选中并填入输入框
			for (int id : REASON_IDS) {
				findViewById(id).setSelected(id == v.getId());
			}
			reasonEdt.setText(((Button) v).getText());
			// Only the tapped preset stays selected, and the cursor goes to the end so typing
			// continues after the copied text.
			reasonEdt.setSelection(reasonEdt.length());
			break;
		}
	}
}
