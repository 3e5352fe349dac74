/*
 * ConfirmDialog on open_gps_layout with the default confirm_btn and cancel_btn ids; confirm closes
 * and then calls back().
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * GPS 未开启提示框：去设置时回调 back()
 */
public class OpenGpsDialog extends ConfirmDialog {

	public OpenGpsDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, R.layout.open_gps_layout, listener);
	}
}
