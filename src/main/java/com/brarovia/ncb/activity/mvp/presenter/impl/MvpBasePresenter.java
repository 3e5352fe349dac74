/*
 * Holds the view a presenter works for between attachView and detachView; getView returns null
 * before attaching and after detaching.
 */
package com.brarovia.ncb.activity.mvp.presenter.impl;

import com.brarovia.ncb.activity.mvp.presenter.MvpPresenter;
import com.brarovia.ncb.activity.mvp.view.MvpView;

public class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {

	private V view;

	@Override
	public void attachView(V mvpView) {
		this.view = mvpView;
	}

	@Override
	public void detachView() {
		this.view = null;
	}

	public V getView() {
		return view;
	}
}
