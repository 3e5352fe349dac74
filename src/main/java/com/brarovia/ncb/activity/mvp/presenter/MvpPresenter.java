/*
 * Contract for a presenter that is bound to and released from its view.
 */
package com.brarovia.ncb.activity.mvp.presenter;

import com.brarovia.ncb.activity.mvp.view.MvpView;

public interface MvpPresenter<V extends MvpView> {
	/**
	 * 与逻辑无关的接口
	 */
	public void attachView(V mvpView);
	
	/**
	 * Releases the view that attachView bound.
	 */
	public void detachView();
}
