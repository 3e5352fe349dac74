/*
 * Base fragment that inflates getContentView() without attaching it to the container, attaches an
 * optional presenter, then hands the root view to initContentView(). The presenter is detached in
 * onDestroyView, so its lifetime matches the view's rather than the fragment's.
 */
package com.brarovia.ncb.activity.base.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.activity.mvp.view.MvpView;

@SuppressWarnings("rawtypes")
public abstract class BaseFragment<P extends MvpBasePresenter> extends Fragment implements MvpView {

	private P presenter;

	public abstract int getContentView();

	public abstract void initContentView(View root);

	/**
	 * Returns null by default, so fragments without a presenter need not override it.
	 */
	public P bindPresenter() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getContentView(), container, false);
		presenter = bindPresenter();
		if (presenter != null) {
			presenter.attachView(this);
		}
		initContentView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (presenter != null) {
			presenter.detachView();
		}
	}
}
