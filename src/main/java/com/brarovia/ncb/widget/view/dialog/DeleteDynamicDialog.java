/*
 * ConfirmDialog on delete_dynamic_dialog_layout, where delete_dynamic_txt closes and calls back()
 * and cancel_delete_txt only closes.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 删除动态确认框：删除 → listener.back()，取消 → 关闭
 */
public class DeleteDynamicDialog extends ConfirmDialog {

	public DeleteDynamicDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, R.layout.delete_dynamic_dialog_layout, R.id.delete_dynamic_txt, R.id.cancel_delete_txt, listener);
	}
}
