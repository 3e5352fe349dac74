package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 完成订单确认框：确认后回调 back()
 */
public class FinishOrderDialog extends ConfirmBackDialog {

	public FinishOrderDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, listener, R.layout.confirm_finish_order_dialog);
	}
}
