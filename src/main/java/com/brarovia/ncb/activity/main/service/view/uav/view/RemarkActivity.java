/*
 * Lets the user edit a remark that arrives in the intent extra "remark" and hands the edited text
 * back to the caller. initData fills the editor and attaches a watcher that keeps the counter view
 * up to date. The save button returns the text with RESULT_OK. The cancel button closes at once
 * when the text is empty, and otherwise first asks through a dialog that cannot be dismissed.
 */
package com.brarovia.ncb.activity.main.service.view.uav.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.view.dialog.CancelRemarkDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;

public class RemarkActivity extends BaseActivity implements View.OnClickListener{

	private TextView saveTxt;
	private TextView cancelTxt;
	
	private EditText remarkEdt;
	private TextView numTxt;
	
	@Override
	public int getContentView() {
		return R.layout.activity_remark;
	}
	
	@Override
	public void initContentView() {
		setHeaderTitle("备注");
		saveTxt = (TextView) findViewById(R.id.save_txt);
		saveTxt.setOnClickListener(this);
		
		cancelTxt = (TextView) findViewById(R.id.cancel_remark_txt);
		cancelTxt.setOnClickListener(this);
		
		numTxt = (TextView) findViewById(R.id.num_txt);
		
		remarkEdt = (EditText) findViewById(R.id.remark_edt);
	}
	
	@Override
	public void initData() {
		
		String s = getIntent().getStringExtra("remark");
		remarkEdt.setText(s);
		// Puts the cursor after the prefilled text so that typing appends to it.
		remarkEdt.setSelection(s.length());
		
		remarkEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows 48 minus the current length, so 10 characters display 38. The watcher is
				// added after setText, so the prefilled text does not update the counter until the
				// first edit.
				numTxt.setText(48-s.toString().length()+"");
			} 
		});
	}
	
	@Override
	public MvpBasePresenter bindPresenter() {
		// No presenter is bound for this screen.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_txt:
			saveRemark();
			break;
		case R.id.cancel_remark_txt:
			cancelRemark();
			break;
		default:
			break;
		}
		
	};
	
	private void cancelRemark() {
		String input = remarkEdt.getText().toString();
		// With empty text there is nothing to lose, so the screen closes without asking.
		if (TextUtils.isEmpty(input)) {
			finish();
			return;
		}
		
		Dialog dialog = new CancelRemarkDialog(RemarkActivity.this,
				R.style.MyDialog, new OnCustomDialogListener() {
					@Override
					public void back() {
						// Only the no-argument callback closes the screen; the string variant does
						// nothing here.
						finish();
					}
					@Override
					public void back(String str) {
					}
				});
		// Back press and outside taps cannot dismiss the dialog, so the user must answer it.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void saveRemark() {
		// Empty input gets a toast and no result is set, so the screen stays open.
		if (TextUtils.isEmpty(remarkEdt.getText().toString())) {
			Toast.makeText(RemarkActivity.this, "说点什么吧...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(remarkEdt.getWindowToken(),0);
		
		Intent i = new Intent();
		i.putExtra("remark", remarkEdt.getText().toString());
		// The caller receives the text under the same "remark" key it sent.
		setResult(RESULT_OK, i);
		
		finish();
	}
	
}
