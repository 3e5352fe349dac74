/*
 * Shows a planting-index screen: it animates a gauge pointer, finds the device position once, and
 * uses it to fill in the soil condition text. initContentView binds the views and schedules the
 * pointer animation through handler2, while initData starts location updates. The first successful
 * fix calls queryGrowthStage, whose reply supplies a CornClimateTime that queryData sends with the
 * field ID to fetch the soil type. FLAG and FLAG1 make the success and failure branches of the
 * listener each act once, and onDestroy removes the listener if it is still registered. The
 * plant-suggestion button opens an expert-opinion dialog sized to the screen width.
 */
package com.brarovia.ncb.activity.main.situation.view.index;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.situation.presenter.IndexPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.view.dialog.ExpertOpinionDialog;

import java.util.Map;

import org.json.JSONException;

/**
 * 种植指数界面
 */
public class PlantIndexActivity extends BaseActivity<IndexPresenter> implements View.OnClickListener{
	
	/**当前期望*/
	private TextView currentExpectationTxt;
	/**土壤条件*/
	private TextView soilConditionTxt;
	/**种植建议按钮*/
	private Button plantSuggestBtn;
	/**科普文章标题*/
	private TextView popularScienceTxt;
	private LinearLayout containerLl;
	private ImageView watcherPointerImg;
	private TextView typeText;
	public static final int START_COLOR = Color.parseColor("#45A407");
    public static final int END_COLOR = Color.parseColor("#FE6639");
    Handler handler = new Handler();
    
    private IndexPresenter indexPresenter;
    /** 当前位置 */
	private TencentLocation mLocation;
	/** 定位管理器 */
	private TencentLocationManager mLocationManager;
	/** 定位监听 */
	private TencentLocationListener mLocationListener;
	private double longitude = 0, latitude = 0;
	private String fieldId = "";//地块ID
	/**
	 * Set on the first successful fix so the growth-stage query and the listener removal run only
	 * once.
	 */
	private boolean FLAG = false;
	/**
	 * Set on the first failed fix; later failures show no toast, and updates keep arriving every
	 * 2000 ms until a fix succeeds or onDestroy removes the listener.
	 */
	private boolean FLAG1 = false;
	/**完成后发送，动画加载*/
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Swings the pointer from the -37 degrees set in initContentView to -15 degrees over
            // one second at a constant rate.
            ObjectAnimator animator = ObjectAnimator.ofFloat(watcherPointerImg, "rotation", -37f, -15f);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            // ArgbEvaluator interpolates each colour channel separately; without it the packed int
            // would be interpolated as one plain number.
            ObjectAnimator animator2 = ObjectAnimator.ofInt(containerLl, "backgroundColor", START_COLOR, START_COLOR);
            animator2.setDuration(2000);
            animator2.setEvaluator(new ArgbEvaluator());
            animator2.start();

        }
    };

	@Override
	public int getContentView() {
		return R.layout.plant_index_layout;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("种植指数");
		
		currentExpectationTxt = (TextView) findViewById(R.id.current_expectation_txt);
		soilConditionTxt = (TextView) findViewById(R.id.soil_condition_txt);
		plantSuggestBtn = (Button) findViewById(R.id.plant_suggest_btn);
		plantSuggestBtn.setOnClickListener(this);
		popularScienceTxt = (TextView) findViewById(R.id.science_popularization_txt);
		popularScienceTxt.setOnClickListener(this);
		containerLl = (LinearLayout) findViewById(R.id.container_ll);
        watcherPointerImg = (ImageView) findViewById(R.id.watcher_pointer_img);
        typeText = (TextView)findViewById(R.id.type);
        typeText.setText("宜播种");
        //初始化指针角度
        watcherPointerImg.setRotation(-37);
        // Starts the pointer animation one second after the views are bound; handleMessage does
        // not read the message's what value.
        handler2.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void initData() {
		// Null when the launching intent has no fieldId extra, replacing the empty default.
		fieldId = getIntent().getStringExtra("fieldId");
		// Closed in the location listener on the first failed fix.
		ProgressDialog.showProgressDialog(this, "数据加载中，请稍候...");
		mLocationManager = TencentLocationManager.getInstance(this);
		mLocationManager.setCoordinateType(1);
		startLocation();
		
	}
	
	private void startLocation(){
		TencentLocationRequest tencentLocationRequest = TencentLocationRequest
				.create();
		// Updates are requested every 2000 ms until the first successful fix or onDestroy removes
		// the listener.
		tencentLocationRequest.setInterval(2000);
		
		// Assigning inside the call keeps mLocationListener and the registered object the same, so
		// onDestroy can remove exactly this listener.
		mLocationManager.requestLocationUpdates(tencentLocationRequest,
				mLocationListener = new TencentLocationListener() {

					@Override
					public void onStatusUpdate(String arg0, int arg1,
							String arg2) {
					}

					@Override
					public void onLocationChanged(TencentLocation location,
							int error, String reason) {
						if (error == TencentLocation.ERROR_OK) {
							mLocation = location;
							longitude = mLocation.getLongitude();
							latitude = mLocation.getLatitude();
							
							// 只用一次，就销毁
							if (!FLAG) {
								FLAG = true;
								queryGrowthStage();
								// Here this is the anonymous listener, the same object held in
								// mLocationListener.
								mLocationManager.removeUpdates(this);
							}
						} else {
							if (!FLAG1) {
								FLAG1 = true;
								Toast.makeText(PlantIndexActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
								ProgressDialog.closeProgressDialog();
							}
						}
					}
				});
	}
	
	/**获取土壤条件*/
	public void queryGrowthStage() {
		// Coordinates are sent as decimal strings built by concatenation, so 116.39 becomes
		// "116.39".
		indexPresenter.getGrowthStage(longitude + "", latitude + "", new BasePresenter.OnUIThreadListener2<String>() {
			@Override
			public void onResult(String string) {
				// Unwraps a JSON object that arrives as a quoted string: the text between the
				// first and last double quote is kept and every backslash dropped, so the reply
				// "{\"CornClimateTime\":\"x\"}" becomes {"CornClimateTime":"x"}.
				String arg2Str = string.substring(string.indexOf("\"") + 1,
						string.lastIndexOf("\"")).replace("\\", "");
				try {
					// A missing or empty value skips the second request.
					Object time = JSONUtils.toMap(arg2Str).get("CornClimateTime");
					if (time != null && !TextUtils.isEmpty(time.toString())) {
						String cornClimateTime = time.toString();
						queryData(cornClimateTime);
					}
				} catch (JSONException e) {
					// A parse failure is only logged, so the soil condition text stays unchanged.
					e.printStackTrace();
				}
			}
		});
	}
	
	private void queryData(String cornClimateTime) {
		// fieldId comes from the intent read in initData; the reply map must hold a soilType entry
		// because toString is called on it directly.
		indexPresenter.getSoilType(cornClimateTime, fieldId, new BasePresenter.OnUIThreadListener<Map<Object,Object>>() {
			@Override
			public void onResult(Map<Object, Object> map) {
				soilConditionTxt.setText(map.get("soilType").toString());
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Both are null if the activity is destroyed before initData reaches startLocation.
		if (mLocationManager != null && mLocationListener != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		super.onDestroy();
	}

	@Override
	public IndexPresenter bindPresenter() {
		// Kept in a field because queryGrowthStage and queryData call the presenter directly.
		indexPresenter = new IndexPresenter(this);
		return indexPresenter;
	}
	
	private void showDialog() {
		Dialog dialog = new ExpertOpinionDialog(this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		Point p = new Point();
		d.getSize(p);
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// The width is 85% of the screen width, truncated to an int; on a 1080-pixel-wide display
		// that is 918 pixels.
		params.width = (int) (p.x * 0.85); // 宽度设置为屏幕的0.85,根据实际情况调整
		dialog.getWindow().setAttributes(params); // 设置生效
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only this button is handled; the popular-science text is also registered with this
			// listener, and its clicks reach the default branch.
			case R.id.plant_suggest_btn:
				//弹出专家建议窗口
				showDialog();
				break;
				
			default:
				break;
		}
	}

}
