/*
 * Base presenter that stores a Context and builds its model once, in the constructor, through the
 * subclass's bindModel(), so getModel() always returns that same instance. The two listener types
 * are single-method callbacks for results handed back on the main thread.
 */
package com.brarovia.ncb.activity.base.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.activity.mvp.view.MvpView;

public abstract class BasePresenter<M extends BaseModel> extends MvpBasePresenter<MvpView> {

	private Context context;
	private M model;

	public BasePresenter(Context context) {
		this.context = context;
		// bindModel() runs before any subclass constructor body, so subclass fields are still
		// unset when it is called.
		this.model = bindModel();
	}

	public abstract M bindModel();

	public Context getContext() {
		return context;
	}

	public M getModel() {
		return model;
	}

	/** 在主线程回调结果 */
	public interface OnUIThreadListener<T> {
		void onResult(T result);
	}

	/** 在主线程回调原始文本结果 */
	public interface OnUIThreadListener2<T> {
		void onResult(T result);
	}
}
