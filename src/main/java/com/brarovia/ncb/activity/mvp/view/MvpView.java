/*
 * Marker interface that view types used by MvpPresenter implement.
 */
package com.brarovia.ncb.activity.mvp.view;

public interface MvpView {
}
