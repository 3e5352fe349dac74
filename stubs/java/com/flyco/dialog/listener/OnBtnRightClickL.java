package com.flyco.dialog.listener;

/** Stand-in for FlycoDialog: the right button's listener. */
public interface OnBtnRightClickL {
	void onBtnRightClick();
}
