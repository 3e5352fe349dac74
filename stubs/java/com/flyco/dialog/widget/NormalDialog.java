package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;

/**
 * Stand-in for FlycoDialog's NormalDialog (a small working replacement): a title, a content
 * text and two buttons that call their listeners (a button without one closes the dialog).
 */
public class NormalDialog extends Dialog {
	private final LinearLayout root;
	private final TextView titleView;
	private final TextView contentView;
	private final Button leftButton;
	private final Button rightButton;
	private BaseAnimatorSet showAnim;
	private BaseAnimatorSet dismissAnim;
	private OnBtnLeftClickL onBtnLeftClickL;
	private OnBtnRightClickL onBtnRightClickL;

	public NormalDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		titleView = text(context, 18, Color.parseColor("#51d25c"));
		contentView = text(context, 15, Color.parseColor("#2a2a2a"));
		LinearLayout buttons = new LinearLayout(context);
		leftButton = button(context, "确定");
		rightButton = button(context, "取消");
		buttons.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(titleView);
		root.addView(contentView);
		root.addView(buttons);
		setContentView(root);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBtnLeftClickL != null) {
					onBtnLeftClickL.onBtnLeftClick();
				} else {
					dismiss();
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBtnRightClickL != null) {
					onBtnRightClickL.onBtnRightClick();
				} else {
					dismiss();
				}
			}
		});
	}

	private static TextView text(Context context, int size, int color) {
		TextView view = new TextView(context);
		view.setTextSize(size);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		view.setPadding(24, 24, 24, 24);
		return view;
	}

	private static Button button(Context context, String label) {
		Button button = new Button(context);
		button.setText(label);
		return button;
	}

	public NormalDialog title(String title) {
		titleView.setText(title);
		return this;
	}

	public NormalDialog content(String content) {
		contentView.setText(content);
		return this;
	}

	/** The left and right buttons' words. */
	public NormalDialog btnText(String... texts) {
		// Unlike FlycoDialog's btnText, which throws IllegalStateException for fewer than one or
		// more than three texts, this one throws ArrayIndexOutOfBoundsException on none and
		// ignores a third.
		leftButton.setText(texts[0]);
		if (texts.length > 1) {
			rightButton.setText(texts[1]);
		}
		return this;
	}

	public NormalDialog showAnim(BaseAnimatorSet showAnim) {
		this.showAnim = showAnim;
		return this;
	}

	public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
		this.dismissAnim = dismissAnim;
		return this;
	}

	public void setOnBtnLeftClickL(OnBtnLeftClickL onBtnLeftClickL) {
		this.onBtnLeftClickL = onBtnLeftClickL;
	}

	public void setOnBtnRightClickL(OnBtnRightClickL onBtnRightClickL) {
		this.onBtnRightClickL = onBtnRightClickL;
	}

	@Override
	public void show() {
		super.show();
		if (showAnim != null) {
			showAnim.playOn(root, null);
		}
	}

	@Override
	public void dismiss() {
		if (dismissAnim != null && isShowing()) {
			BaseAnimatorSet anim = dismissAnim;
			dismissAnim = null;
			anim.playOn(root, new Runnable() {
				@Override
				public void run() {
					NormalDialog.super.dismiss();
				}
			});
		} else {
			super.dismiss();
		}
	}
}
