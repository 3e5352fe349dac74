/*
 * Prize popup on shake_money_dialog that adds nothing to the base. Its listener's back() becomes
 * the Runnable that runs after any button closes the dialog.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 摇一摇中奖（现金红包）弹窗，关闭时回调 back()
 */
public class ShakeMoneyDialog extends ShakePrizeDialog {

	public ShakeMoneyDialog(Context context, int theme, String message, String value, ShakeMoneyDialogListener listener) {
		super(context, theme, R.layout.shake_money_dialog, message, value, listener::back);
	}

	public interface ShakeMoneyDialogListener {
		void back();
	}
}
