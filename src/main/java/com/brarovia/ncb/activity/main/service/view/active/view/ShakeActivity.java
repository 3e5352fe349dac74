/*
 * Runs a shake-to-win screen. The lamp animation starts when the views are set up, and initData
 * shows the remaining draw count from ShakePresenter. onResume registers for the accelerometer. A
 * strong enough reading vibrates, plays the shake animation, unregisters the listener and requests
 * a draw through startExtract. The result plays a second animation and, for a coupon or cash
 * prize, shows a dialog whose close callback updates the count and calls onResume to listen again
 * while draws remain. onPause and onStop unregister the listener.
 */
package com.brarovia.ncb.activity.main.service.view.active.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.active.presenter.ShakePresenter;
import com.brarovia.ncb.widget.view.dialog.ShakeCouponDialog;
import com.brarovia.ncb.widget.view.dialog.ShakeMoneyDialog;

import java.util.Map;

/**
 * 摇
 */
public class ShakeActivity extends BaseActivity<ShakePresenter> implements
		SensorEventListener, View.OnClickListener {
	private ShakePresenter presenter;
	private ImageView shake;
	private TextView myPrize, number, activityRegulation;
	private AnimationDrawable shakeAnim;
	private RelativeLayout lamp;
	private AnimationDrawable lampAnim;
	/**
	 * Obtained in initContentView; every registration and unregistration in the lifecycle methods
	 * goes through it.
	 */
	private SensorManager mSensorManager = null;
	private Vibrator mVibrator = null;

	@Override
	public int getContentView() {
		return R.layout.activity_shake;
	}

	@Override
	public void initContentView() {
		// 获取SensorManager
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		lamp = (RelativeLayout) findViewById(R.id.lamp);
		lamp.setBackgroundResource(R.anim.shake_lamp_anim);
		lampAnim = (AnimationDrawable) lamp.getBackground();
		lampAnim.start();
		shake = (ImageView) findViewById(R.id.shake);
		myPrize = (TextView) findViewById(R.id.myPrize);
		number = (TextView) findViewById(R.id.number);
		activityRegulation = (TextView) findViewById(R.id.activityRegulation);
		activityRegulation.setOnClickListener(this);
		myPrize.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getExtractCount();
	}

	private void getExtractCount() {
		presenter.getExtractCount(new BasePresenter.OnUIThreadListener<Map<Object, Object>>(
				) {
			@Override
			public void onResult(Map<Object, Object> t) {
				// Only the "count" entry is read, and its string form is shown as is.
				number.setText(t.get("count").toString());
			}
		});
	}

	@Override
	public ShakePresenter bindPresenter() {
		presenter = new ShakePresenter(ShakeActivity.this);
		return presenter;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Readings are in m/s² and include gravity (about 9.8 on the axis facing down), so a
			// limit of 15 on any one axis needs a real jolt. For example, readings of 3, 4 and 16
			// trigger a draw, while 3, 4 and 9.8 do not.
			if ((Math.abs(values[0]) > 15) || (Math.abs(values[1]) > 15)
					|| (Math.abs(values[2]) > 15)) {
				mVibrator.vibrate(500);
				shake.setBackgroundResource(R.anim.shake_anim);
				shakeAnim = (AnimationDrawable) shake.getBackground();
				shakeAnim.start();
				// Unregistering at once makes one shake start exactly one draw; the listener comes
				// back only through onResume.
				mSensorManager.unregisterListener(this);
				startExtract();
			}
		}
	}
	
	private void startExtract(){
		presenter.startExtract(new BasePresenter.OnUIThreadListener<Map<Object, Object>>(){
			@SuppressLint("NewApi")
			@Override
			public void onResult(Map<Object, Object> t) {
				// A null result still switches to the second animation, but shows no dialog and
				// does not re-register the listener, so shaking stays off until the activity
				// resumes.
				if(t==null)
				{
					shake.setBackgroundResource(R.anim.shake_anim2);
					shakeAnim = (AnimationDrawable) shake.getBackground();
					shakeAnim.start();
				}else{
					shake.setBackgroundResource(R.anim.shake_anim2);
					shakeAnim = (AnimationDrawable) shake.getBackground();
					shakeAnim.start();
					Dialog dialog=null;
					// Type "1" is a coupon prize built from CouponValue, and type "2" a cash prize
					// built from Price.
					if("1".equals(t.get("type").toString()))
					{
						dialog = new ShakeCouponDialog(
		    					ShakeActivity.this,
		    					R.style.MyDialog,"恭喜您获得示例"+t.get("CouponValue").toString()+"元优惠券一张", "优惠券",t.get("CouponValue").toString()+"元",
		    					new ShakeCouponDialog.OnCustomDialogListener() {
									@Override
									public void back() {
										number.setText(t.get("YYY_Number_Value").toString());
										// While YYY_Number_Value is above zero, onResume resets
										// the image to shake_1 and re-registers the listener for
										// another shake.
										if(Integer.parseInt(t.get("YYY_Number_Value").toString()) > 0){
											onResume();
										}
									}
		    					});
					}else if("2".equals(t.get("type").toString()))
					{
						dialog = new ShakeMoneyDialog(
		    					ShakeActivity.this,
		    					R.style.MyDialog,"恭喜您获得"+t.get("Price").toString()+"元现金红包", t.get("Price").toString()+"元",
		    					new ShakeMoneyDialog.ShakeMoneyDialogListener() {
									@Override
									public void back() {
										number.setText(t.get("YYY_Number_Value").toString());
										if(Integer.parseInt(t.get("YYY_Number_Value").toString()) > 0){
											onResume();
										}
									}
		    					});
					}
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					//获取屏幕尺寸，用于设置dialog的宽度
					WindowManager wm = getWindowManager();
					Display display = wm.getDefaultDisplay();
					Point point = new Point();
					display.getSize(point);
					//将dialog对话框的属性换成我们设置的size，之后再赋给dialog
					android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					// On a screen 1080 px wide the dialog becomes 864 px wide; the width is
					// applied after show().
					lp.width = (int) (point.x * 0.8); // 宽度为屏幕宽度80%
					dialog.getWindow().setAttributes(lp);
				}
			}}
		);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the image to its idle frame before listening starts.
		shake.setBackgroundResource(R.drawable.shake_1);
		// 注册传感器监听事件
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 取消传感器监听
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onClick(View view) {
		// myPrize opens MyPrizeActivity and activityRegulation opens the rules screen; other ids
		// do nothing.
		switch (view.getId()) {
		case R.id.myPrize:
			Intent it = new Intent(ShakeActivity.this, MyPrizeActivity.class);
			startActivity(it);
			break;
		case R.id.activityRegulation:
			Intent i = new Intent(ShakeActivity.this,
					ShakeRegulationActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
}
