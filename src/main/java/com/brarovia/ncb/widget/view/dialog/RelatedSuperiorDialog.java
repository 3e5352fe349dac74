/*
 * ConfirmDialog on dialog_related_superior with the default confirm_btn and cancel_btn ids; only
 * confirm calls back().
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 提示农户先关联上级：确认后由调用者打开关联上级页面
 */
public class RelatedSuperiorDialog extends ConfirmDialog {

	public RelatedSuperiorDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, R.layout.dialog_related_superior, listener);
	}
}
