/*
 * ConfirmDialog on confirm_finish_order_dialog with the same button ids as the delete-order
 * dialog: confirm_delete_btn closes and calls back(), and cancel_dialog_btn only closes.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 完成订单确认框：确认后回调 back()
 */
public class FinishOrderDialog extends ConfirmDialog {

	public FinishOrderDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, R.layout.confirm_finish_order_dialog, R.id.confirm_delete_btn, R.id.cancel_dialog_btn, listener);
	}
}
