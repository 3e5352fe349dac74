/*
 * Base activity that fixes the setup order for every screen: register in the shared activity list,
 * inflate getContentView(), bind and attach the presenter, then call initContentView() and
 * initData(). onDestroy removes the registration and detaches the presenter. It also hides the
 * soft keyboard when a touch starts outside the focused EditText.
 */
package com.brarovia.ncb.activity.base.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.Const;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.activity.mvp.view.MvpView;

@SuppressWarnings("rawtypes")
public abstract class BaseActivity<P extends MvpBasePresenter> extends FragmentActivity implements MvpView {

	private P presenter;

	public abstract int getContentView();

	public abstract void initContentView();

	public abstract void initData();

	public abstract P bindPresenter();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Const.getConst().activityList.add(this);
		setContentView(getContentView());
		// A subclass may return null here; every later presenter call is guarded by a null check.
		presenter = bindPresenter();
		if (presenter != null) {
			presenter.attachView(this);
		}
		// Views are looked up only after setContentView, and initData runs last so it can use both
		// the views and the presenter.
		initContentView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Const.getConst().activityList.remove(this);
		if (presenter != null) {
			presenter.detachView();
		}
	}

	/** 设置标题栏文字 */
	public void setHeaderTitle(String title) {
		TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
		if (headerTitle != null) {
			headerTitle.setText(title);
		}
	}

	/** 标题栏返回 */
	public void goBack(View view) {
		finish();
	}

	/** 点击输入框以外的地方时隐藏键盘 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// A null focus, or focus on anything other than an EditText, makes isShouldHideInput
			// return false, so v is never used when it is null.
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		// The event is still dispatched, so the tap also reaches its target after the keyboard is
		// hidden.
		return super.dispatchTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] location = {0, 0};
			v.getLocationInWindow(location);
			int left = location[0], top = location[1];
			// Comparisons are strict: for an EditText at left 100 with width 200, the keyboard
			// stays for x strictly between 100 and 300, and x equal to exactly 100 or 300 counts
			// as outside.
			return !(event.getX() > left && event.getX() < left + v.getWidth()
					&& event.getY() > top && event.getY() < top + v.getHeight());
		}
		return false;
	}
}
