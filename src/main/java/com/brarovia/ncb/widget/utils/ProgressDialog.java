package com.brarovia.ncb.widget.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brarovia.ncb.R;

/**
 * One waiting dialog at a time; closing it when none is shown does nothing.
 */
public class ProgressDialog {

	private static Dialog dialog;

	public static void setDialog(Context context, String message) {
		closeProgressDialog();
		dialog = new Dialog(context, R.style.ProgressDialog);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.setCancelable(true);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
	}

	public static Dialog getDialog() {
		return dialog;
	}

	public static void showProgressDialog(Context context, String message) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		setDialog(context, message);
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// the window is gone with its activity
			}
			dialog = null;
		}
	}
}
