/*
 * ConfirmDialog on confirm_delete_order_dialog, where confirm_delete_btn closes and calls back()
 * and cancel_dialog_btn only closes.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 删除订单确认框：确认后回调 back()
 */
public class DeleteOrderDialog extends ConfirmDialog {

	public DeleteOrderDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, R.layout.confirm_delete_order_dialog, R.id.confirm_delete_btn, R.id.cancel_dialog_btn, listener);
	}
}
