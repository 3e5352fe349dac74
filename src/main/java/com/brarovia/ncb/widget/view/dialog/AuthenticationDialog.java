/*
 * Gives ConfirmDialog the authentication layout, with the theme and listener passed on unchanged.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.content.Context;

import com.brarovia.ncb.R;

/**
 * 认证申请确认框：确定时回调 back()
 */
public class AuthenticationDialog extends ConfirmDialog {

	public AuthenticationDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme, R.layout.dialog_authentication, listener);
	}
}
