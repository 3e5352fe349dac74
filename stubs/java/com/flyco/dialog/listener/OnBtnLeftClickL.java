package com.flyco.dialog.listener;

/** Stand-in for FlycoDialog: the left button's listener. */
public interface OnBtnLeftClickL {
	void onBtnLeftClick();
}
