/*
 * Chained wrapper around a Dialog styled AlertDialogStyle on the shared toast_view_alertdialog
 * layout. builder() must come first, since it inflates the layout and caches the title view,
 * content group and button that every later call reads. A setter called before it dereferences a
 * null field. setView replaces the content, and the button runs the listener before dismissing.
 */
package com.brarovia.ncb.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;

/**
 * 选择服务时间的对话框：标题、自定义视图（时间滚轮）和一个确认按钮，
 * 用法 new ServiceTimeDialog(ctx).builder().setTitle(..).setView(..).setPositiveButton(..).show()
 */
public class ServiceTimeDialog {
	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout dialogGroup;
	private Button btnPos;

	public ServiceTimeDialog(Context context) {
		this.context = context;
	}

	public ServiceTimeDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		dialogGroup = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public ServiceTimeDialog setTitle(String title) {
		txtTitle.setText(title);
		return this;
	}

	public ServiceTimeDialog setView(View view) {
		dialogGroup.removeAllViews();
		dialogGroup.addView(view);
		return this;
	}

	/** 点击确认后先回调，再关闭对话框 */
	public ServiceTimeDialog setPositiveButton(String text, final OnClickListener listener) {
		btnPos.setText(text);
		btnPos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so callers must pass a non-null
				// one.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
