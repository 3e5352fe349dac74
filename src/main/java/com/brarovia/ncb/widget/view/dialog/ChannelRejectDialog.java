/*
 * Inflates the reject form in onCreate and routes the three preset reasons and both action buttons
 * to one onClick, which branches on view id. Confirm passes the trimmed reason to the listener and
 * closes, even with empty text.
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
 * 驳回下级申请：填写或点选驳回原因，确定后交给 RejectDialogListener
 */
public class ChannelRejectDialog extends Dialog implements View.OnClickListener {
	private RejectDialogListener listener;
	private EditText reasonEdt;

	public ChannelRejectDialog(Context context, int theme, RejectDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_channel_reject);
		reasonEdt = (EditText) findViewById(R.id.reject_reason_edt);
		int[] ids = { R.id.reason1_btn, R.id.reason2_btn, R.id.reason3_btn, R.id.cancel_btn, R.id.confirm_btn };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.confirm_btn:
			listener.back(reasonEdt.getText().toString().trim());
			dismiss();
			break;
		default: // 常用原因
			// A preset replaces the whole text with its label; the cast to TextView also covers
			// buttons, since Button extends TextView.
			reasonEdt.setText(((TextView) v).getText());
			break;
		}
	}

	public interface RejectDialogListener {
		void back(String reason);
	}
}
