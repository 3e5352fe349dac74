/*
 * Runs the corn insurance-index screen with the same location flow as the disaster-index screen.
 * The first successful fix starts a drought query and an accumulated-temperature query, then stops
 * the updates. getDroughtLevel turns the drought value into one of five grades. getMatureLevel
 * builds four thresholds from the returned minimum, average and maximum, then places the fixed
 * value 2800 among them as a five-step maturity risk. As in the sibling screen, a delayed message
 * animates the dial pointer, and the expert button opens a dialog 85% of the screen width.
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

import org.json.JSONException;

/**
 * 保险指数
 */
public class InsuranceIndexActivity extends BaseActivity<IndexPresenter> implements View.OnClickListener {

    /**
     * Assigned only in bindPresenter, and dereferenced by both query methods once a location fix
     * arrives.
     */
    private IndexPresenter indexPresenter;

    /**
     * Used as both ends of the background colour animation in handler2.
     */
    public static final int START_COLOR = Color.parseColor("#45A407");
    public static final int END_COLOR = Color.parseColor("#FE6639");

    private TextView grouthConditionTxt;//长势情况
    private TextView grouthTxt;//灌浆
    private TextView insuranceProposalTxt;//保险建议
    private TextView maturityRiskTxt;//成熟期风险
    private TextView droughtTxt;//干旱

    //专家会诊按钮
    private Button expertWeaponBtn;
    //科普
    private TextView popularScienceTxt;
    private LinearLayout containerLl;//最外层颜色区域
    private ImageView watcherPointerImg;//表盘指针元素
    private TextView typeText;

    @Override
    public int getContentView() {
        return R.layout.insurance_index_layout;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("保险指数");
        grouthConditionTxt = (TextView) findViewById(R.id.grouth_condition_txt);
        grouthTxt = (TextView) findViewById(R.id.growth_txt);
        insuranceProposalTxt = (TextView) findViewById(R.id.insurance_proposal_txt);
        expertWeaponBtn = (Button) findViewById(R.id.expert_weapon_btn);
        expertWeaponBtn.setOnClickListener(this);
        popularScienceTxt = (TextView) findViewById(R.id.science_popularization_txt);
        popularScienceTxt.setOnClickListener(this);
        containerLl = (LinearLayout) findViewById(R.id.container_ll);
        watcherPointerImg = (ImageView) findViewById(R.id.watcher_pointer_img);
        maturityRiskTxt = (TextView) findViewById(R.id.maturity_risk_txt);
        droughtTxt = (TextView) findViewById(R.id.drought_txt);

        typeText = (TextView) findViewById(R.id.type_txt);
        // Placeholder rating until data arrives. The id here is type_txt, not type.
        typeText.setText("非常安全");
        //指针默认指向
        watcherPointerImg.setRotation(-37);
        // Triggers handler2 after 1000 ms. The message code is not read.
        handler2.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void initData() {
        ProgressDialog.showProgressDialog(this,"数据加载中，请稍候...");
        //1.查询当前位置所在地区 玉米风险指数情况
        mLocationManager=TencentLocationManager.getInstance(this);
        mLocationManager.setCoordinateType(1);
        // Must follow the manager setup above, because startLocation uses mLocationManager.
        startLocation();
    }

    private TencentLocation mLocation;
    private TencentLocationManager mLocationManager;
    private TencentLocationListener mLocationListener;

    private void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(2 * 1000);

        // The listener is stored before requestLocationUpdates, so onDestroy can always remove the
        // same object.
        mLocationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                if(TencentLocation.ERROR_OK == error) {
                    mLocation=location;
                    longitude=mLocation.getLongitude();
                    latitude=mLocation.getLatitude();
                    // FLAG makes the two queries run only once. Later fixes only refresh mLocation
                    // and the coordinates.
                    if(!FLAG) {
                        FLAG=true;
                        queryDrought();
                        queryAccumulatedTemperture();//积温
                        // This is the stored listener, so polling stops after the first good fix.
                        mLocationManager.removeUpdates(this);
                    }
                } else {
                    // FLAG1 shows the failure toast only once. Updates continue, so a later fix
                    // can still start the queries.
                    if(!FLAG1){
                        FLAG1=true;
                        //定位失败回调
                        Toast.makeText(InsuranceIndexActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                        ProgressDialog.closeProgressDialog();
                    }

                }
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        };
        mLocationManager.requestLocationUpdates(request, mLocationListener);
    }

    //1.4 查询干旱情况
    public void queryDrought() {
        // Unlike the other queries, this response is read without stripping quotes. The outer
        // object's "rls" value is turned to a string and parsed again to read "sRltPathName".
        indexPresenter.getDrought(longitude, latitude, new BasePresenter.OnUIThreadListener2<String>() {
            @Override
            public void onResult(String string) {
                try{
                    String json = JSONUtils.jsonObjectToHashMap(string).get("rls").toString();
                    String amplitude = JSONUtils.jsonObjectToHashMap(json).get("sRltPathName").toString();
                    // For example, "0.45" falls in [0.4, 0.6) and gives "中旱".
                    String level = getDroughtLevel(amplitude);
                    droughtTxt.setText(level);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });
    }

    //干旱等级
    //sRltPathName【0 - 0.2】正常 【0.2 - 0.4】轻旱 【0.4 - 0.6】中旱 【0.6 - 0.8】重旱 【0.8 - 1.0】严重旱
    private String getDroughtLevel(String amplitude) {
        double amplitudeValue = Double.valueOf(amplitude);
        String droughtLevel = "正常";
        // Lower bounds are inclusive and upper bounds strict, with 1.0 in the top band. Values
        // above 1.0 keep the default "正常". For example, 0.2 and 0.3 both give "轻旱".
        if(amplitudeValue < 0) {
            droughtLevel = "正常";
        } else if(amplitudeValue >= 0 && amplitudeValue < 0.2) {
            droughtLevel = "正常";
        } else if(amplitudeValue >= 0.2 && amplitudeValue < 0.4) {
            droughtLevel = "轻旱";
        } else if(amplitudeValue >= 0.4 && amplitudeValue < 0.6) {
            droughtLevel = "中旱";
        } else if(amplitudeValue >= 0.6 && amplitudeValue < 0.8) {
            droughtLevel = "重旱";
        } else if(amplitudeValue >= 0.8 && amplitudeValue <= 1.0) {
            droughtLevel = "严重旱";
        }
        return droughtLevel;
    }

    //1.2查询当前位置所在地区 玉米积温
    public void queryAccumulatedTemperture() {
        indexPresenter.getAccumulatedTemperture(longitude, latitude, new BasePresenter.OnUIThreadListener2<String>() {
            @Override
            public void onResult(String string) {
                // Removes the outer quotes and all backslashes, turning an escaped JSON string
                // into plain JSON before toMap.
                String str = string.substring(string.indexOf("\"") + 1, string.lastIndexOf("\"")).replace("\\", "");

                try {
                    // Only Maxvalue is tested for emptiness. Minvalue and avrvalue are read
                    // without a check.
                    if(!TextUtils.isEmpty(JSONUtils.toMap(str).get("Maxvalue").toString())) {
                        String max = JSONUtils.toMap(str).get("Maxvalue").toString();
                        String min = JSONUtils.toMap(str).get("Minvalue").toString();
                        String average = JSONUtils.toMap(str).get("avrvalue").toString();

                        // Rates the fixed value 2800 against the returned statistics.
                        String level = getMatureLevel(max, min , average, 2800);

                        maturityRiskTxt.setText(level);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The bands are split at min, at the midpoint of min and average, at the midpoint of average
     * and max, and at max. For example, with min 2000, average 2600 and max 3000, the cut points
     * are 2000, 2300, 2800 and 3000, so a value of 2800 gives "偏高".
     */
    public String getMatureLevel(String max, String min, String average, double value) {

        String level = "低";

        double firstLimitValue = Double.valueOf(min);//最小值
        double secondLimitValue = (Double.valueOf(min) + Double.valueOf(average)) / 2;//二级
        double thirdLimitValue = Double.valueOf(average);//平均
        double fourthLimitValue = (Double.valueOf(max) + Double.valueOf(average)) / 2;//四级
        double fifthLimitValue = Double.valueOf(max);//最大值

        double tempCompare = value;

        // The first matching branch decides. If any threshold is NaN, every comparison against it
        // is false, so checks that depend on it never match.
        if (tempCompare < firstLimitValue) {
            level = "低";
        } else if (tempCompare >= firstLimitValue && tempCompare < secondLimitValue) {
            level = "偏低";
        } else if (tempCompare >= secondLimitValue && tempCompare < fourthLimitValue) {
            level = "中";
        } else if (tempCompare >= fourthLimitValue && tempCompare < fifthLimitValue) {
            level = "偏高";
        } else if (tempCompare >= fifthLimitValue) {
            level = "高";
        }

        return level;
    }

    @Override
    public IndexPresenter bindPresenter() {
        // The presenter goes both to the base class and to this field, which the query methods
        // use.
        indexPresenter = new IndexPresenter(this);
        return indexPresenter;
    }

    @Override
    protected void onDestroy() {
        // Guards against initData never having run, which leaves the manager and listener null.
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    Handler handler = new Handler();

    //指针动画与背景颜色渐变
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //指针动画效果
            ObjectAnimator objAni = ObjectAnimator.ofFloat(watcherPointerImg, "rotation", -37, -15);
            objAni.setDuration(1000);
            objAni.setInterpolator(new LinearInterpolator());

            objAni.start();
            //背景颜色动画
            ObjectAnimator bgObjAni;
            bgObjAni = ObjectAnimator.ofInt(containerLl,
                    "backgroundColor", START_COLOR, START_COLOR);
            bgObjAni.setDuration(2000);
            // ArgbEvaluator interpolates each colour channel separately, rather than the packed
            // integer that ofInt would use.
            bgObjAni.setEvaluator(new ArgbEvaluator());
            bgObjAni.start();
        }
    };

    /**
     * 展示专家意见
     */
    private void showDialog() {
        Dialog dialog = new ExpertOpinionDialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        // Attributes are set after show(). On a display 720 px wide, the dialog becomes (int)(720
        // × 0.85) = 612 px wide.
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
     * Stay 0 until a fix arrives, and both queries run only after that.
     */
    private double longitude=0;//经度
    private double latitude=0;//纬度
    private boolean FLAG=false;//标志定位成功
    private boolean FLAG1=false;//标志定位失败

    @Override
    public void onClick(View view) {
        // Only expert_weapon_btn is handled here.
        switch (view.getId()) {
           case R.id.expert_weapon_btn:
                showDialog();
                break;
        }
    }
}
