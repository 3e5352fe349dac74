/*
 * Passes its layout with the theme and listener to ConfirmDialog; all other behaviour comes from
 * that base class.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 放弃跑马圈地确认框：确定时回调 back()
 */
public class CancelCircleFarmlandDialog extends ConfirmDialog {

	public CancelCircleFarmlandDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, R.layout.cancel_circle_farmland_layout, listener);
	}
}
