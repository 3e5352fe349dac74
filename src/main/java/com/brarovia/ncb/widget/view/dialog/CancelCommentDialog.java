/*
 * Only supplies cancel_comment_layout to ConfirmDialog, with the theme and listener passed on
 * unchanged.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 放弃评论确认框：确定 → listener.back()，取消 → 关闭，继续编辑
 */
public class CancelCommentDialog extends ConfirmDialog {

	public CancelCommentDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, R.layout.cancel_comment_layout, listener);
	}
}
