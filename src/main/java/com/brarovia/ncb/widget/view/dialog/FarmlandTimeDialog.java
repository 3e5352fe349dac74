/*
 * Chained wrapper around a Dialog styled FarmlandDialogStyle on the shared toast_view_alertdialog
 * layout. builder() must run first, because it inflates the layout and caches the title, content
 * group and button that setTitle, setView, setPositiveButton and show all use. The caller's picker
 * view goes into the group. The button closes the dialog before running the caller's listener.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;

/**
 * 农田时间选择对话框：标题、放入的选择器视图和一个确定按钮
 */
public class FarmlandTimeDialog {

	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout dialogGroup;
	private Button btnPos;

	public FarmlandTimeDialog(Context context) {
		this.context = context;
	}

	public FarmlandTimeDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		dialogGroup = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.FarmlandDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public FarmlandTimeDialog setTitle(String title) {
		txtTitle.setText(title);
		return this;
	}

	public FarmlandTimeDialog setView(View view) {
		// The group is not cleared first, so two calls leave both views stacked in it.
		dialogGroup.addView(view);
		return this;
	}

	/** 点击按钮先关闭对话框，再执行 listener */
	public FarmlandTimeDialog setPositiveButton(String text, final View.OnClickListener listener) {
		btnPos.setText(text);
		btnPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
