package com.brarovia.ncb.widget.view.dialog;

/**
 * 自定义对话框的确认回调
 */
public interface OnCustomDialogListener {
	/** 确认 */
	void back();

	/** 确认，并带回输入的文字 */
	void back(String str);
}
