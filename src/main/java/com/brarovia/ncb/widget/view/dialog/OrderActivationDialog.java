/*
 * One-button result dialog. onCreate puts the constructor's message into the message view, and the
 * confirm view dismisses and then calls the nested BackListener.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarovia.ncb.R;

/**
 * 订单激活结果提示框：显示结果文字，点确定关闭并回调 back()
 */
public class OrderActivationDialog extends Dialog {
	private String message;
	private BackListener listener;

	public OrderActivationDialog(Context context, int theme, String message, BackListener listener) {
		super(context, theme);
		this.message = message;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_activation);
		((TextView) findViewById(R.id.message)).setText(message);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Only this button calls back(); closing the dialog any other way calls nothing.
				listener.back();
			}
		});
	}

	public interface BackListener {
		void back();
	}
}
