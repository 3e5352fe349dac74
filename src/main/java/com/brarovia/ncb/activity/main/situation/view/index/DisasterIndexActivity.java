/*
 * Runs the corn disaster-index screen. initContentView binds the views, sets the dial pointer and
 * schedules its animation one second later. initData shows a progress dialog and starts location
 * updates. The first successful fix stores the coordinates, starts three presenter queries (growth
 * stage, which leads on to disaster data, accumulated temperature and lodging level) and stops the
 * updates. The first failure shows a toast and closes the progress dialog. Each query response
 * arrives as a quoted, escaped JSON string, and each callback unwraps it before reading a single
 * key into a text view.
 */
package com.brarovia.ncb.activity.main.situation.view.index;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
 * 灾害指数
 */
public class DisasterIndexActivity extends BaseActivity<IndexPresenter> implements View.OnClickListener {

    /**
     * Assigned only in bindPresenter. The query methods dereference it, so they rely on
     * bindPresenter having run before initData.
     */
    private IndexPresenter indexPresenter;

    /**
     * Passed as both the start and the end value of the background colour animation in handler2.
     */
    public static final int START_COLOR = Color.parseColor("#45A407");
    public static final int END_COLOR = Color.parseColor("#FE6639");

    private TextView temperatureRangeTxt;//积温范围
    private TextView weatherWarningTxt;//气象预警
    private TextView proneToDiseaseTxt;//易发生病害
    private TextView proneToPestsTxt;//易发生虫害
    private LinearLayout containerLl;//最外层颜色区域

    //专家意见按钮
    private Button expertOpinionBtn;
    //科普
    private TextView sciencePopularizationTxt;
    private ImageView watcherPointerImg;//表盘指针元素
    private TextView typeText;

    @Override
    public int getContentView() {
        return R.layout.disaster_index_layout;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("灾害指数");
        temperatureRangeTxt = (TextView) findViewById(R.id.temperature_index_txt);
        weatherWarningTxt = (TextView) findViewById(R.id.weather_warning_txt);
        proneToDiseaseTxt = (TextView) findViewById(R.id.prone_to_disease_txt);
        proneToPestsTxt = (TextView) findViewById(R.id.prone_to_pests_txt);
        expertOpinionBtn = (Button) findViewById(R.id.expert_opinion_btn);
        expertOpinionBtn.setOnClickListener(this);
        sciencePopularizationTxt = (TextView) findViewById(R.id.science_popularization_txt);
        sciencePopularizationTxt.setOnClickListener(this);
        containerLl = (LinearLayout) findViewById(R.id.container_ll);
        watcherPointerImg = (ImageView) findViewById(R.id.watcher_pointer_img);

        typeText = (TextView) findViewById(R.id.type);
        // Placeholder rating, shown before any query returns.
        typeText.setText("较宜");

        //指针默认指向
        watcherPointerImg.setRotation(-37);
        // handleMessage ignores msg.what, so this one message, delivered 1000 ms later, starts
        // both animations.
        handler2.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void initData() {
        ProgressDialog.showProgressDialog(this,"数据加载中，请稍候...");
        //1.查询当前位置所在地区 玉米灾害指数情况
        mLocationManager=TencentLocationManager.getInstance(this);
        mLocationManager.setCoordinateType(1);
        // Must follow the two lines above, because startLocation uses mLocationManager.
        startLocation();
    }

    private TencentLocation mLocation;
    private TencentLocationManager mLocationManager;
    private TencentLocationListener mLocationListener;

    private void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        // Asks for an update every 2000 ms until the listener is removed.
        request.setInterval(2 * 1000);

        // The listener is kept in a field so that onDestroy can remove it if the screen closes
        // before the first fix.
        mLocationManager.requestLocationUpdates(request, mLocationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                if(TencentLocation.ERROR_OK == error){
                    mLocation=location;
                    longitude=mLocation.getLongitude();
                    latitude=mLocation.getLatitude();
                    // FLAG makes the three queries run only once. Later successful callbacks still
                    // overwrite mLocation, longitude and latitude, but they skip this block.
                    if(!FLAG) {
                        FLAG=true;
                        queryGrowthStage();
                        queryAccumulatedTemperture();//积温
					    queryLodging();
                        // Here this is the anonymous listener, the same object as
                        // mLocationListener, so the 2-second updates stop after the first good
                        // fix.
                        mLocationManager.removeUpdates(this);
                    }
                }else{
                    //定位失败回调
                    if(!FLAG1){
                        // FLAG1 limits the failure toast to one. A failure does not remove the
                        // updates, so a later success still runs the queries.
                        FLAG1=true;
                        Toast.makeText(DisasterIndexActivity.this,"定位失败", Toast.LENGTH_SHORT).show();
                        ProgressDialog.closeProgressDialog();
                    }
                }
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        });
    }

    //1.查询当前位置所在地区 玉米生育阶段
    private void queryGrowthStage() {
        // This request takes the coordinates as strings, made by concatenation, so 116.4 becomes
        // "116.4". The other two queries pass doubles.
        indexPresenter.getGrowthStage(longitude + "", latitude + "", new BasePresenter.OnUIThreadListener2<String>() {
            @Override
            public void onResult(String string) {

                // Strips the outer quotes and the escaping. For a body "{\"k\":\"v\"}" with its
                // surrounding quotes, substring keeps {\"k\":\"v\"}, and removing the backslashes
                // leaves {"k":"v"}, which toMap can parse.
                String str = string.substring(string.indexOf("\"")+1, string.lastIndexOf("\"")).replace("\\", "");

                try {
                    // The map is parsed once and the value is checked for absence and emptiness.
                    // Only JSONException is caught here.
                    Object time = JSONUtils.toMap(str).get("CornClimateTime");
                    if(time != null && !TextUtils.isEmpty(time.toString())) {
                        String data = time.toString();

                        // The one chained request: the growth-stage time becomes the input of
                        // getDisasterData.
                        queryData(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void queryData(String cornClimateTime) {
        // Called only from queryGrowthStage's callback, with a time string already checked to be
        // non-empty.
        indexPresenter.getDisasterData(cornClimateTime, new BasePresenter.OnUIThreadListener<Map<Object,Object>>() {
            @Override
            public void onResult(Map<Object, Object> stringObjectMap) {

            }
        });
    }

    //1.2查询当前位置所在地区 玉米积温
    private void queryAccumulatedTemperture() {
        // Unlike getGrowthStage, this request takes the coordinates as doubles.
        indexPresenter.getAccumulatedTemperture(longitude, latitude, new BasePresenter.OnUIThreadListener2<String>() {
            @Override
            public void onResult(String string) {
                String str = string.substring(string.indexOf("\"")+1, string.lastIndexOf("\"")).replace("\\", "");

                try {
                    // The string is parsed again on the next line to read the same value. The text
                    // view changes only when avrvalue is non-empty.
                    if(!TextUtils.isEmpty(JSONUtils.toMap(str).get("avrvalue").toString())){
                        String data = JSONUtils.toMap(str).get("avrvalue").toString();

                        // The value is shown exactly as received, with no number formatting.
                        temperatureRangeTxt.setText(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //1.3查询当前位置所在地区 玉米倒伏预警
    private void queryLodging() {
        indexPresenter.getLodging(longitude, latitude, new BasePresenter.OnUIThreadListener2<String>() {
            @Override
            public void onResult(String string) {
                String str = string.substring(string.indexOf("\"")+1, string.lastIndexOf("\"")).replace("\\", "");
                // The catch here is Exception, not JSONException, so a LodgingLevel that
                // Integer.valueOf cannot parse is also only logged.
                try{
                    if(!TextUtils.isEmpty(JSONUtils.toMap(str).get("LodgingLevel").toString())){
                        int data=Integer.valueOf(JSONUtils.toMap(str).get("LodgingLevel").toString());

                        // Levels 1 and 2 show "无倒伏", 3 and 4 show "易倒伏", and 5 shows "严重倒伏". For
                        // example, "4" gives "易倒伏". Any other number leaves the text unchanged.
                        switch (data){
                            case 1:
                                weatherWarningTxt.setText("无倒伏");
                                break;
                            case 2:
                                weatherWarningTxt.setText("无倒伏");
                                break;
                            case 3:
                                weatherWarningTxt.setText("易倒伏");
                                break;
                            case 4:
                                weatherWarningTxt.setText("易倒伏");

                                break;
                            case 5:
                                weatherWarningTxt.setText("严重倒伏");
                                break;

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public IndexPresenter bindPresenter() {
        // Keeps a reference for the query methods as well as returning the presenter to the base
        // class.
        indexPresenter = new IndexPresenter(this);
        return indexPresenter;
    }

    @Override
    protected void onDestroy() {
        // mLocationListener stays null if initData never reached startLocation. Both checks stop a
        // removal call on a manager or listener that was never set up.
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    Handler handler = new Handler();

    //指针动画与背景颜色渐变
    @SuppressLint("HandlerLeak")
    private Handler handler2 = new Handler() {
        // The no-argument Handler constructor binds to the looper of the thread that builds the
        // activity, so these animations run on that thread.
        @Override
        public void handleMessage(Message msg) {
            //指针动画效果
            ObjectAnimator objAni = ObjectAnimator.ofFloat(watcherPointerImg, "rotation",
                    -37, -15);
            // Starts at the same -37 set in initContentView, so the pointer moves without a jump
            // to -15 over 1000 ms at constant speed.
            objAni.setDuration(1000);
            objAni.setInterpolator(new LinearInterpolator());

            objAni.start();
            //背景颜色动画
            ObjectAnimator bgObjAni;
            bgObjAni = ObjectAnimator.ofInt(containerLl,
                    "backgroundColor", START_COLOR, START_COLOR);
            // Runs 2000 ms, twice as long as the pointer sweep.
            bgObjAni.setDuration(2000);
            // With ofInt, a colour would be interpolated as one packed integer. ArgbEvaluator
            // interpolates each channel separately instead.
            bgObjAni.setEvaluator(new ArgbEvaluator());
            bgObjAni.start();
        }
    };

    /**
     * 专家意见
     */
    private void showDialog() {
        Dialog dialog = new ExpertOpinionDialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        // The window attributes are changed after show(). On a display 1080 px wide, the dialog
        // becomes (int)(1080 × 0.85) = 918 px wide.
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int)(size.x * 0.85);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Both stay 0 until the first successful fix, and no query runs before then.
     */
    private double longitude=0;//经度
    private double latitude=0;//纬度
    private boolean FLAG=false;//标志定位成功
    private boolean FLAG1=false;//标志定位失败

    @Override
    public void onClick(View view) {
        // Only the expert-opinion button id has a case.
        switch (view.getId()) {
            case R.id.expert_opinion_btn://专家意见
                showDialog();
                break;

        }
    }
}
