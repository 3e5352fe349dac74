/*
 * Text-input dialog on dialog_my_location. The constructor only stores title, hint and listener,
 * and onCreate builds the views from them the first time the dialog is created. Confirm hands the
 * trimmed text to back(String), and both buttons dismiss afterwards.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovia.ncb.R;

/**
 * 填写地址的输入框：确定时把输入的文字交给 back(String)。
 * 内容在 onCreate 中设置，调用者才能在 show() 之前 requestWindowFeature。
 */
public class MyLocationDialog extends Dialog implements View.OnClickListener {

	private String title;
	private String hint;
	private OnCustomDialogListener customDialogListener;
	private EditText nameEdt;

	/**
	 * Uses the single-argument Dialog constructor, so no theme id is passed.
	 */
	public MyLocationDialog(Context context, String title, String hint, OnCustomDialogListener customDialogListener) {
		super(context);
		this.title = title;
		this.hint = hint;
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_location);
		((TextView) findViewById(R.id.title_txt)).setText(title);
		nameEdt = (EditText) findViewById(R.id.name_edt);
		nameEdt.setHint(hint);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn) {
			// Because of trim(), input of only spaces arrives as an empty string.
			customDialogListener.back(nameEdt.getText().toString().trim());
		}
		dismiss();
	}
}
