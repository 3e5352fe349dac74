/*
 * Gives ConfirmDialog its layout and also names the confirm and cancel button ids in that layout.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 放弃备注确认框：确认后回调 back()
 */
public class CancelRemarkDialog extends ConfirmDialog {

	public CancelRemarkDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, R.layout.cancel_remark_layout, R.id.confirm_delete_btn, R.id.cancel_dialog_btn, listener);
	}
}
