package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 删除订单确认框：确认后回调 back()
 */
public class DeleteOrderDialog extends ConfirmBackDialog {

	public DeleteOrderDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, listener, R.layout.confirm_delete_order_dialog);
	}
}
