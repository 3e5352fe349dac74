/*
 * Shows the fixed expert_opinion_dialog layout and takes no data. The dialog listens to its own
 * close_dialog_img, and that click only dismisses it.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarovia.ncb.R;

/**
 * 专家意见对话框：显示专家意见，点关闭图标关闭
 */
public class ExpertOpinionDialog extends Dialog implements View.OnClickListener {

	public ExpertOpinionDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_opinion_dialog);
		findViewById(R.id.close_dialog_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
