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
 * 摇一摇中奖（现金红包）弹窗，关闭时回调 back()
 */
public class ShakeMoneyDialog extends Dialog implements View.OnClickListener {

	private String message, value;
	private ShakeMoneyDialogListener listener;

	public ShakeMoneyDialog(Context context, int theme, String message, String value, ShakeMoneyDialogListener listener) {
		super(context, theme);
		this.message = message;
		this.value = value;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_money_dialog);
		((TextView) findViewById(R.id.shake_dialog_title)).setText(message);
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

	public interface ShakeMoneyDialogListener {
		void back();
	}
}
