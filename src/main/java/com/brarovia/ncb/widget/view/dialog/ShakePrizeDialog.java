/*
 * Package-private base for the prize popups. Subclasses pass a layout id, message and value text,
 * and a Runnable, and onCreate writes the text into shake_dialog_title and textView2. All three
 * buttons route to onClick, which dismisses, starts MyPrizeActivity only for examine_prize, and
 * then runs the callback.
 */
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
 * 摇一摇中奖弹窗：提示语与奖品金额；“查看奖品”打开我的奖品，任一按钮关闭弹窗后回调
 */
abstract class ShakePrizeDialog extends Dialog implements View.OnClickListener {

	private int layout;
	private String message, value;
	private Runnable back;

	ShakePrizeDialog(Context context, int theme, int layout, String message, String value, Runnable back) {
		super(context, theme);
		this.layout = layout;
		this.message = message;
		this.value = value;
		this.back = back;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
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
		// Runs for every button, including shake_dialog_exit and immediately, after any activity
		// start.
		back.run();
	}
}
