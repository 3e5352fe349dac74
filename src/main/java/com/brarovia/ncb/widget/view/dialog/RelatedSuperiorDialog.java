package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarovia.ncb.R;

/**
 * 提示农户先关联上级：确认后由调用者打开关联上级页面
 */
public class RelatedSuperiorDialog extends Dialog implements View.OnClickListener {

	private OnCustomDialogListener listener;

	public RelatedSuperiorDialog(Context context, int theme, OnCustomDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_related_superior);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.confirm_btn) {
			listener.back();
		}
	}
}
