/*
 * Drives the main map screen: a Tencent map showing the device position, the signed-in user's
 * fields as polygons with four tappable bubble markers each, and a weather header with a five-day
 * pull-down panel. On creation it paints weather cached in shared preferences, wires the views,
 * then either starts location at once or first replays a saved login. The location source's first
 * good update triggers the weather request, which then reschedules itself every 30 minutes through
 * the shared handler. Field rows from the server or from the cached user field list go through
 * initField, which rebuilds the parallel overlay lists that marker taps, the field-cycling button
 * and removeAllOverlays all index into. Entry points that need an account or an area pass through
 * one login and related-superior gate, and onActivityResult resumes each action by its request
 * code when those screens return.
 */
package com.brarovia.ncb.activity.main.situation.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.activity.main.mine.view.setting.AutoUpdateAsyncTask;
import com.brarovia.ncb.activity.main.service.view.product.view.ProductsActivity;
import com.brarovia.ncb.activity.main.situation.presenter.AgriculturalSituationPresenter;
import com.brarovia.ncb.activity.main.situation.presenter.FarmlandManagePresenter;
import com.brarovia.ncb.activity.main.situation.view.farmland.AddFarmland_Step1_Activity;
import com.brarovia.ncb.activity.main.situation.view.farmland.CircleFarmlandActivity;
import com.brarovia.ncb.activity.main.situation.view.farmland.MyFarmlandActivity;
import com.brarovia.ncb.activity.main.situation.view.index.DisasterIndexActivity;
import com.brarovia.ncb.activity.main.situation.view.index.InsuranceIndexActivity;
import com.brarovia.ncb.activity.main.situation.view.index.PlantIndexActivity;
import com.brarovia.ncb.activity.main.situation.view.variety.VarietyRecommendActivity;
import com.brarovia.ncb.activity.register.presenter.RegisterPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;
import com.brarovia.ncb.widget.utils.TimeUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.utils.UserService;
import com.brarovia.ncb.widget.utils.Utils;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;
import com.brarovia.ncb.widget.view.dialog.RelatedSuperiorDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * Implements the map's marker-tap, long-press and tap callbacks itself; all three are registered
 * in initView, and every clickable view in the layout shares the single onClick below.
 */
public class AgriculturalSituationFragment extends BaseFragment<AgriculturalSituationPresenter> implements View.OnClickListener, TencentMap.OnMarkerClickListener, TencentMap.OnMapLongClickListener, TencentMap.OnMapClickListener {


    /**
     * Static so other screens can reach it; within this class it is only ever cleared, in
     * initField.
     */
    public static boolean isRefreshWeather = false;
    /**
     * Set to true outside this class to request a reload; onResume refetches the field list while
     * it is true, and the getFieldList callback clears it before parsing.
     */
    public static boolean isRefreshField = false;
    /**
     * First object of the latest today_weather array, kept static so it outlives this fragment;
     * initMsgList replaces it whenever a response carries that array and parses.
     */
    public static Map<Object, Object> todayMap = null;
    /**
     * Root view given to initContentView; every later findViewById goes through it, so nothing
     * that looks up views may run before it is set.
     */
    private View contentView;
    /**
     * Created on the first successful location update and moved on later ones; the my_location
     * button stays disabled until then, so its click handler can read this marker's position.
     */
    private Marker locationMarker = null;
    /**
     * One marker reused for every long press: created lazily, then moved and shown again rather
     * than added anew; map taps and removeAllOverlays only hide it, never remove it.
     */
    private Marker longClickMarker = null;
    /**
     * Forwarded onResume and onDestroy from the fragment's own lifecycle methods.
     */
    private MapView mapView;
    private TencentMap tencentMap;
    /**
     * Keeps an anonymous user's camera from being centred more than once, so later location
     * updates do not pull the view back while the user pans.
     */
    private boolean isFirstLoc = true;
    /**
     * Guards the one-time build of fields from the cached user field list on a signed-in user's
     * first location update.
     */
    private boolean isFirstLoc2 = true;
    /**
     * True until the first weather response arrives; after that the 30-minute handler message
     * drives refreshes instead of location updates.
     */
    private boolean FLAG = true;
    /**
     * Makes the location-error path show the GPS dialog at most once per fragment instance.
     */
    private boolean FLAG2 = true;
    /**
     * Position of the long-press marker at the moment the add-field flow accepted it, written to
     * the farmlandInfo preferences as strings.
     */
    private double lon;
    private double lat;
    /**
     * Width and height of a grid in the same units as the animation coordinates below; dividing by
     * them turns each grid point into a fraction of the parent, for example 15.3 / 23.7 ≈ 0.646.
     */
    private float width = 23.7f;
    private float height = 18.8f;
    private LinearLayout myFieldLl;
    private LinearLayout disasterWarnLl;
    private LinearLayout varietyRecomLl;
    private RelativeLayout temperatureRl;
    private ImageView myLandImg;
    private ImageView myHomeImg;
    private LinearLayout linearLayout;
    private ImageView img1;
    private LinearLayout addFieldLl;
    private ImageView addFieldImg;
    private TextView addFieldTxt;
    /**
     * Popup layer shown while the add-field choice is open; isPopBgShow mirrors its visibility.
     */
    private LinearLayout popBgLl;
    /**
     * Confirmation panel with the delete and cancel buttons; initField opens it when
     * MyFarmlandActivity.POS is set.
     */
    private RelativeLayout dialogRl;
    private Button confirmDeleteBtn;
    private Button cancelDialogBtn;

    private Button startNowBtn;
    /**
     * Start and end X of the five animation legs; each leg ends where the next begins and the last
     * returns to the first start, so the path closes: (15.3, 0.3) → (22.0, 6.9) → (14.7, 14.4) →
     * (5.7, 13.8) → (0.5, 4.2) → (15.3, 0.3).
     */
    private float[] fromXValue = {15.3f / width, 22.0f / width, 14.7f / width, 5.7f / width, 0.5f / width};
    private float[] toXValue = {22.0f / width, 14.7f / width, 5.7f / width, 0.5f / width, 15.3f / width};
    /**
     * Matching Y coordinates; all four arrays must keep the length of animation, because initView
     * indexes them all with the same i.
     */
    private float[] fromYValue = {0.3f / height, 6.9f / height, 14.4f / height, 13.8f / height, 4.2f / height};
    private float[] toYValue = {6.9f / height, 14.4f / height, 13.8f / height, 4.2f / height, 0.3f / height};
    /**
     * Built once in initView and played one after another by handler message 1, which walks index
     * from 0 to 4.
     */
    private TranslateAnimation[] animation = new TranslateAnimation[5];
    private ImageView locationImg;
    /**
     * Created in bindPresenter; also the presenter handed back to the base class.
     */
    private AgriculturalSituationPresenter agriculturalSituationPresenter;
    private FarmlandManagePresenter farmlandManagePresenter;
    private RegisterPresenter loginPresenter;
    /**
     * Latest successful position as an android Location; getWeather sends it and getFieldList
     * recentres on it when the user has no fields.
     */
    private Location mLocation;
    /**
     * Scratch array reallocated for each field in initField; for large fields its entries are
     * overwritten in place with a running northernmost point.
     */
    private LatLng[] latLngArray;
    /**
     * One entry per field, each a list of [longitude, latitude] pairs parsed from the row's GPS
     * value; index 0 of a pair is longitude, index 1 latitude.
     */
    private List<List<List<Double>>> gpsList = new ArrayList<>();
    /**
     * Field IDs kept parallel to gpsList; onMarkerClick uses a field's index here to pass fieldId
     * to the plant index screen.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Camera target per field in field order: the first GPS point for small fields, the
     * northernmost vertex for large ones; curPos and the POS values index it modulo its size.
     */
    private List<LatLng> latLngList = new ArrayList<>();
    /**
     * For each field, the positions of its four bubble markers in bubble order; onMarkerClick
     * matches a tapped marker against these to pick a screen.
     */
    private List<List<LatLng>> laLgList = new ArrayList<>();
    /**
     * Transparent markers at each large field's northernmost vertex; kept only so
     * removeAllOverlays can remove them from the map.
     */
    private List<Marker> markerList = new ArrayList<>();
    /**
     * Every field polygon added to the map, kept so removeAllOverlays can remove them.
     */
    private List<Polygon> polygonList = new ArrayList<>();
    /**
     * Every bubble marker of every field in one flat list, so removeAllOverlays can remove them
     * without walking marLList.
     */
    private List<Marker> markerList2 = new ArrayList<>();
    /**
     * Maps the running field counter to its gpsList index; both advance once per field in
     * initField, and the map is cleared with the other lists.
     */
    private Map<Integer, Integer> posMap = new HashMap<>();
    /**
     * For each field, its own bubble markers, used to show one field's set and hide all others
     * when the user cycles fields or arrives with a POS value.
     */
    private List<List<Marker>> marLList = new ArrayList<>();

    /**
     * Bubble icons in the order that also fixes their meaning in onMarkerClick: position 0 opens
     * the plant index, 1 the seed market, 2 the insurance index and 3 the disaster index.
     */
    private int[] bubble = {R.drawable.plant_bubble_img, R.drawable.recommended_bubble_img, R.drawable.insurance_bubble_img, R.drawable.disaster_bubble_img};
    /**
     * One-based cycle counter; the current field is (curPos - 1) % count. With three fields,
     * successive increments from 0 select fields 0, 1, 2, and then 0 again at curPos 4.
     */
    private int curPos = 0;
    /**
     * True only until the first field is drawn; on that build field 0 shows its bubbles, and
     * afterwards bubble visibility follows curPos.
     */
    private boolean isFir = true;
    /**
     * Lets initField move the camera to the first field and set curPos to 1 only on its first call
     * per fragment instance.
     */
    private boolean isFirst2 = true;
    /**
     * Whether the add-field popup with its animation is open; the add-field views toggle it and
     * start_now closes it.
     */
    private boolean isPopBgShow = false;

    @Override
    public int getContentView() {

        return R.layout.fragment_agricultural_situation;
    }

    @Override
    public void initContentView(View view) {
        // Does nothing without an inflated view. The order matters because initMsgList and
        // initView both look views up through contentView.
        if (view != null) {
            contentView = view;
            /*
             * 步骤3：天气数据
             */
            initWeatherData();
            /**
             * 步骤4：控件
             */
            initView();
            // Runs last so that initMapView, reached from here, finds tencentMap and locationImg
            // already set by initView.
            getLoginData();
        }
    }

    /**
     * Paints the header from the weather JSON saved in shared preferences so something shows
     * before the first network response; a blank value skips this, and malformed JSON is only
     * logged.
     */
    private void initWeatherData() {

        if (!TextUtils.isEmpty(SharedPreferenceUtil.getWeatherJson(getActivity()))) {
            try {
                Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(SharedPreferenceUtil.getWeatherJson(getActivity()));
                initMsgList(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Gets the map from the layout, sets gestures and listeners, binds every clickable view to
     * onClick, prebuilds the five animation legs and labels the forecast days.
     */
    private void initView() {
        /*
         * 步骤4.2：添加地图视图
         */
        mapView = (MapView) contentView.findViewById(R.id.map_view);
        /*
         * 步骤4.2.2：地图实例化
         */
        tencentMap = mapView.getMap();

        tencentMap.setMapType(2);
        UiSettings uiSettings = tencentMap.getUiSettings();
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(false);

        // The fragment is its own handler for marker taps, long presses and plain taps on the map.
        tencentMap.setOnMarkerClickListener(this);
        tencentMap.setOnMapLongClickListener(this);
        tencentMap.setOnMapClickListener(this);

        temperatureRl = (RelativeLayout) contentView.findViewById(R.id.temperature_rl);
        linearLayout = (LinearLayout) contentView.findViewById(R.id.temp_pull_ll);
        myFieldLl = (LinearLayout) contentView.findViewById(R.id.my_field_ll);
        varietyRecomLl = (LinearLayout) contentView.findViewById(R.id.variety_recommendation_ll);
        disasterWarnLl = (LinearLayout) contentView.findViewById(R.id.disaster_warning_ll);
        myLandImg = (ImageView) contentView.findViewById(R.id.my_land);
        myHomeImg = (ImageView) contentView.findViewById(R.id.my_home);
        locationImg = (ImageView) contentView.findViewById(R.id.my_location);
        // Disabled until the first location update creates locationMarker, which the my_location
        // click reads.
        locationImg.setEnabled(false);
        addFieldLl = (LinearLayout) contentView.findViewById(R.id.add_field_ll);
        addFieldImg = (ImageView) contentView.findViewById(R.id.add_field_img);
        addFieldTxt = (TextView) contentView.findViewById(R.id.add_field_txt);
        popBgLl = (LinearLayout) contentView.findViewById(R.id.pop_bg);
        startNowBtn = (Button) contentView.findViewById(R.id.start_now);
        img1 = (ImageView) contentView.findViewById(R.id.img1);
        dialogRl = (RelativeLayout) contentView.findViewById(R.id.dialog_rl);
        cancelDialogBtn = (Button) contentView.findViewById(R.id.cancel_dialog_btn);
        // Both panel buttons route through onClick, where confirm deletes the field and cancel
        // clears the POS values.
        cancelDialogBtn.setOnClickListener(this);
        confirmDeleteBtn = (Button) contentView.findViewById(R.id.confirm_delete_btn);
        confirmDeleteBtn.setOnClickListener(this);

        temperatureRl.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        myFieldLl.setOnClickListener(this);
        varietyRecomLl.setOnClickListener(this);
        disasterWarnLl.setOnClickListener(this);
        myLandImg.setOnClickListener(this);
        myHomeImg.setOnClickListener(this);
        locationImg.setOnClickListener(this);

        // The whole add-field row, its icon and its label share one case in onClick, so a tap
        // anywhere on it toggles the popup.
        addFieldLl.setOnClickListener(this);
        addFieldImg.setOnClickListener(this);
        addFieldTxt.setOnClickListener(this);
        popBgLl.setOnClickListener(this);
        startNowBtn.setOnClickListener(this);

        // Each leg moves relative to the parent from one point of the closed path to the next.
        for (int i = 0; i < animation.length; i++) {
            animation[i] = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, fromXValue[i], //X坐标移动的起始点位置
                    Animation.RELATIVE_TO_PARENT, toXValue[i], //X坐标移动的结束点位置
                    Animation.RELATIVE_TO_PARENT, fromYValue[i],
                    Animation.RELATIVE_TO_PARENT, toYValue[i]);
            /**
             * 设置动画时间
             */
            animation[i].setDuration(300);
            // Keeps img1 at the end of each leg, so the next leg appears to continue from there
            // instead of jumping back.
            animation[i].setFillAfter(true);
        }
        // Day labels are computed in UTC+8 whatever the device zone is; each step adds one day
        // through the lenient Calendar, so the 31st plus one becomes the 1st of the next month.
        Calendar c=Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // The first forecast column is tomorrow and gets fixed text; the next four get weekday
        // names for two to five days ahead.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) +1);
        ((TextView) contentView.findViewById(R.id.week1_pull)).setText("明天");
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) +1);
        ((TextView) contentView.findViewById(R.id.week2_pull)).setText(TimeUtils.getWeek(c.get(Calendar.DAY_OF_WEEK)));
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
        ((TextView) contentView.findViewById(R.id.week3_pull)).setText(TimeUtils.getWeek(c.get(Calendar.DAY_OF_WEEK)));
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) +1);
        ((TextView) contentView.findViewById(R.id.week4_pull)).setText(TimeUtils.getWeek(c.get(Calendar.DAY_OF_WEEK)));
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) +1);
        ((TextView) contentView.findViewById(R.id.week5_pull)).setText(TimeUtils.getWeek(c.get(Calendar.DAY_OF_WEEK)));
    }

    /**
     * Hands the custom location source to the map and enables the location layer; tencentMap must
     * already be set by initView.
     */
    private void initMapView() {
        /*
         * 步骤4.3：传入定位数据
         */
        DemoLocationSource locationSource = new DemoLocationSource(getActivity());
        tencentMap.setLocationSource(locationSource);
        tencentMap.setMyLocationEnabled(true);

    }

    /**
     * Replays the login saved under userInfo before starting location, so the first location
     * update already sees the signed-in state that decides whether fields are drawn; with no saved
     * phone or password, location starts at once.
     */
    private void getLoginData() {
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String telephone = sp.getString("telephone", "").trim();
        String password = sp.getString("password", "").trim();
        // Values are trimmed first, so whitespace-only entries also count as missing.
        if (TextUtils.isEmpty(telephone) || TextUtils.isEmpty(password)) {
            initMapView();
        } else {
            loginPresenter = new RegisterPresenter(getActivity());
            // In this branch location starts only when this callback runs.
            loginPresenter.login(telephone, password, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

                @Override
                public void onResult(Map<Object, Object> sr) {
                    MainActivity.onResum();
                    initMapView();
                    // The update prompt is offered once: a stored value of 0 means not yet
                    // checked, and it is set to 1 after the check whether or not a newer version
                    // was found.
                    int isUpdate = SharedPreferenceUtil.getIsUpdate(getActivity());
                    if (UserService.isLogin() && isUpdate == 0) {
                        if (hasNewVersion()) {
                            versionUpdate();
                        }
                        SharedPreferenceUtil.saveIsUpdate(getActivity(), 1);
                    }
                }
            });
        }
    }

    /**
     * Forwards resume to the MapView and reloads fields when another screen raised isRefreshField;
     * a signed-out user has all field overlays removed so none drawn for an earlier session stay
     * on the map.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MainActivity.onResum();
        if (UserService.isLogin()) {
            if (isRefreshField) {
                /**
                 *获取已登录用户的地块列表，并添加到地图上
                 */
                getFieldList();

            }
        } else {
            removeAllOverlays();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending animation steps and the 30-minute weather refresh, so neither runs against
        // a destroyed view.
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    /**
     * Shows the update dialog with the server's release notes; the left button downloads from
     * UserInfo.url in an AutoUpdateAsyncTask and closes, the right one only closes.
     */
    private void versionUpdate() {
        BaseAnimatorSet bas_in = new FlipVerticalSwingEnter();
        BaseAnimatorSet bas_out = new FadeExit();
        // Turns literal backslash-n pairs in the notes into real line breaks; the pattern matches
        // a backslash followed by the letter n.
        String paramstr = UserInfo.desription.replaceAll("\\\\n", "\n");

        final NormalDialog dialog = new NormalDialog(getActivity());
        dialog.title("更新提示：");
        dialog.btnText("更新", "取消");
        dialog.content("农场帮有新版本发布,请更新!" + "\n" + paramstr)//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();

        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                AutoUpdateAsyncTask asyncTask = new AutoUpdateAsyncTask(getActivity());
                String[] url = {UserInfo.url};
                asyncTask.execute(url);
                dialog.cancel();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.cancel();
            }
        });
    }

    /**
     * Compares the installed versionCode with UserInfo.versionCode, which must be a decimal
     * integer string: installed 12 and server "13" give true, equal values give false. An empty
     * server value shows a sign-in toast and returns false.
     */
    private boolean hasNewVersion() {
        boolean flag = false;
        try {
            int j = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
            if (!TextUtils.isEmpty(UserInfo.versionCode)) {
                if (Integer.parseInt(UserInfo.versionCode) > j) {
                    flag = true;
                }
            } else {
                ToastUtils.showToastS(getActivity(), "请先登录再检查更新");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Routes a marker tap: the long-press marker starts the add-field flow behind the login and
     * account gates, and any other marker is matched by position against each field's four
     * bubbles.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.setInfoWindowEnable(false);
        if (marker != longClickMarker) {
            // Each laLgList entry holds exactly four positions, since both branches of initField
            // add four bubbles per field, so indexes 0 to 3 always exist.
            for (int i = 0; i < laLgList.size(); i++) {
                List<LatLng> list = laLgList.get(i);
                // Positions are compared after rounding to six decimals rather than with equals;
                // the first field with a matching bubble wins and the loop stops.
                if (compareLatLng(marker.getPosition(), list.get(0))) {
                    Intent intent = new Intent(getActivity(), PlantIndexActivity.class);
                    // Only the plant index bubble is tied to one field; the same index i reads
                    // idList because both lists are filled in field order.
                    intent.putExtra("fieldId", idList.get(i));
                    startActivity(intent);
                    break;
                } else if (compareLatLng(marker.getPosition(), list.get(1))) {
                    Intent intent = new Intent(getActivity(), ProductsActivity.class);
                    intent.putExtra("titletext", "种子市场");
                    intent.putExtra("ProductType", 1);
                    startActivity(intent);
                    break;
                } else if (compareLatLng(marker.getPosition(), list.get(2))) {
                    Intent intent = new Intent(getActivity(), InsuranceIndexActivity.class);
                    startActivity(intent);
                    break;
                } else if (compareLatLng(marker.getPosition(), list.get(3))) {
                    Intent intent = new Intent(getActivity(), DisasterIndexActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        } else {

            // Hidden first, so the marker disappears whichever branch follows; its position is
            // still read further down.
            longClickMarker.setVisible(false);
            if (!UserService.isLogin()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Request code 1005 lets onActivityResult continue this same flow after a
                // successful login.
                startActivityForResult(intent, 1005);
            } else {
                // Accounts with userGroupId "5" and userParentId "0" or "888" get the
                // related-superior dialog instead; its request code 1008 resumes this long-press
                // flow afterwards.
                if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {
                    //弹出关联上级提示对话框
                    showRelatedSuperiorDialog(1008);
                } else {
                    // Without a followed area the flow stops with a toast.
                    if (TextUtils.isEmpty(UserInfo.userAreaId)) {
                        ToastUtils.showToastS(getActivity(), "请先到-我-个人信息界面添加关注区域");
                    } else {
                        // The chosen point goes to the next screen through the farmlandInfo
                        // preferences rather than the Intent, as decimal strings such as "113.5".
                        lon = longClickMarker.getPosition().longitude;
                        lat = longClickMarker.getPosition().latitude;
                        SharedPreferences sp = getActivity().getSharedPreferences("farmlandInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("longitude", new StringBuilder().append(lon).toString());
                        editor.putString("latitude", new StringBuilder().append(lat).toString());
                        // commit writes synchronously, so the values are stored before the next
                        // screen starts.
                        editor.commit();
                        Intent intent = new Intent(getActivity(), AddFarmland_Step1_Activity.class);
                        startActivity(intent);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rounds both coordinates of each point to six decimals with DecimalFormat, which rounds
     * half-even by default, and compares the parsed values: 39.9087654 and 39.90876539 both become
     * 39.908765 and match.
     */
    private Boolean compareLatLng(LatLng point, LatLng target) {
        DecimalFormat df = new DecimalFormat("0.000000");
        String lon = df.format(target.longitude);
        String lat = df.format(target.latitude);
        if (Double.valueOf(df.format(point.latitude)).equals(Double.valueOf(lat)) && Double.valueOf(df.format(point.longitude)).equals(Double.valueOf(lon))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A plain tap only hides the long-press marker; it stays on the map for reuse.
     */
    @Override
    public void onMapClick(LatLng latLng) {

        if (longClickMarker != null) {
            longClickMarker.setVisible(false);
        }
    }

    /**
     * The first long press adds the add-field marker centred on the point; later ones move and
     * reshow it, so at most one such marker exists.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {

        if (longClickMarker == null) {
            longClickMarker = tencentMap.addMarker(new MarkerOptions(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.add_field)).anchor(0.5f, 0.5f));
            longClickMarker.setClickable(true);
        } else {
            longClickMarker.setPosition(latLng);
            longClickMarker.setVisible(true);
        }
    }

    /*
        调用获取已登录用户的地块列表接口
        */
    protected void getFieldList() {
        // Asks the farmland presenter for the signed-in user's fields; the response's result value
        // must be a JSON array string of field rows.
        farmlandManagePresenter.getFieldList(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Map<Object, Object> map) {
                try {
                    // Cleared before parsing, so a malformed response does not trigger a reload on
                    // every resume.
                    isRefreshField = false;
                    List<Map<Object, Object>> pointList = JSONUtils.toArrayList(map.get("result").toString());
                    // A non-empty list rebuilds the overlays; an empty one removes the old ones
                    // and recentres on the last position, if one has arrived yet.
                    if (pointList.size() > 0) {
                        initField(pointList);
                    } else {
                        removeAllOverlays();
                        if (mLocation != null) {
                            tencentMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(mLocation.getLatitude(), mLocation.getLongitude())));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds all field overlays from server rows, each needing a GPS array and a
     * Data_UserData_Field_ID. Fields with fewer than ten GPS points are drawn as a fixed box
     * around their first point, larger ones as their own outline. Afterwards it moves the camera
     * for the first build and for any POS or POS2 value set in MyFarmlandActivity.
     */
    protected void initField(List<Map<Object, Object>> list) {
        // Clears earlier lists and map objects first, so calling this again never stacks duplicate
        // polygons or markers.
        removeAllOverlays();
        isRefreshWeather = false;
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            // A row that throws while being read is logged and the loop goes on with the next row.
            try {
                gpsList.add(JSONUtils.toTwoArrayList(list.get(i).get("GPS").toString()));
                idList.add(list.get(i).get("Data_UserData_Field_ID").toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // One pass per parsed field; j is both the field's index in gpsList and its index in every
        // list filled below.
        for (int j = 0; j < gpsList.size(); j++) {
            List<List<Double>> list1 = gpsList.get(j);
            // Translucent fill with a light outline and stroke width 3; both option objects share
            // the style so small and large fields look alike.
            PolygonOptions polygonOpt = new PolygonOptions().fillColor(0x55000077).strokeColor(0xff32ccff).strokeWidth(3);
            PolygonOptions polygonOpt2 = new PolygonOptions().fillColor(0x55000077).strokeColor(0xff32ccff).strokeWidth(3);
            latLngArray = new LatLng[list1.size()];
            // Fewer than ten points: the field's own outline is not drawn. A box 0.0020° of
            // latitude by 0.0030° of longitude is centred on the first point, which must exist,
            // and its corners carry the four bubbles in the order north-west, south-west,
            // south-east, north-east.
            if (list1.size() < 10) {
                double lng = list1.get(0).get(0);
                double lat = list1.get(0).get(1);
                LatLng latLng = new LatLng(lat, lng);
                polygonOpt2.add(new LatLng(latLng.latitude + 0.0010, latLng.longitude - 0.0015));
                polygonOpt2.add(new LatLng(latLng.latitude - 0.0010, latLng.longitude - 0.0015));
                polygonOpt2.add(new LatLng(latLng.latitude - 0.0010, latLng.longitude + 0.0015));
                polygonOpt2.add(new LatLng(latLng.latitude + 0.0010, latLng.longitude + 0.0015));
                List<LatLng> latLngList2 = new ArrayList<>();
                latLngList2.clear();
                List<Marker> marList = new ArrayList<>();
                marList.clear();
                // Corner k gets bubble[k], so corner order decides which screen each bubble opens.
                for (int k = 0; k < polygonOpt2.getPoints().size(); k++) {
                    Marker marker = tencentMap.addMarker(new MarkerOptions(polygonOpt2.getPoints().get(k)).icon(BitmapDescriptorFactory.fromResource(bubble[k])).anchor(0.5f, 0.5f));
                    // Each marker starts hidden; only the current field's set is made visible.
                    marker.setVisible(false);
                    // On the very first build field 0 is shown, after that the field chosen by
                    // curPos. With curPos at 0 the expression gives -1, since Java's remainder
                    // keeps the sign, so no field's bubbles are shown.
                    if (isFir) {
                        if (j == 0) {
                            marker.setVisible(true);
                        }
                    } else {
                        if (j == (curPos - 1) % gpsList.size()) {
                            marker.setVisible(true);
                        }
                    }
                    markerList2.add(marker);
                    latLngList2.add(marker.getPosition());
                    marList.add(marker);
                }
                Polygon polygon = tencentMap.addPolygon(polygonOpt2);
                polygonList.add(polygon);
                isFir = false;
                marLList.add(marList);
                laLgList.add(latLngList2);
                // The small field's camera target is its first GPS point.
                latLngList.add(latLng);
                posMap.put(n, j);
                n++;
            } else {
                // Large field: the polygon follows the GPS points in order, and latLngArray keeps
                // a copy used below to find the northernmost vertex.
                for (int i1 = 0; i1 < list1.size(); i1++) {
                    double lng = list1.get(i1).get(0);
                    double lat = list1.get(i1).get(1);
                    LatLng latLng = new LatLng(lat, lng);
                    latLngArray[i1] = latLng;
                    polygonOpt.add(latLng);
                }
                LatLng max = null;
                List<LatLng> latLngList2 = new ArrayList<>();
                latLngList2.clear();
                List<Marker> marList = new ArrayList<>();
                marList.clear();
                // Running maximum by latitude: after step b, latLngArray[b + 1] holds the
                // northernmost of points 0 to b + 1, so max ends as the northernmost vertex. The
                // polygon was already built from polygonOpt and is not changed by this overwrite.
                for (int b = 0; b < latLngArray.length - 1; b++) {
                    max = maxLatLng(latLngArray[b], latLngArray[b + 1]);
                    latLngArray[b + 1] = max;
                    // The first four steps place bubbles at array indices 0, n/4, 2n/4 and 3n/4
                    // with integer division. With 12 points these are 0, 3, 6 and 9, still
                    // original vertices; with 10 or 11 points the second index is 2, which was
                    // just replaced by the running maximum.
                    if (b < 4) {
                        Marker marker = tencentMap.addMarker(new MarkerOptions(latLngArray[(latLngArray.length / 4) * b]).icon(BitmapDescriptorFactory.fromResource(bubble[b])).anchor(0.5f, 0.5f));
                        marker.setVisible(false);
                        if (isFir) {
                            if (j == 0) {
                                marker.setVisible(true);
                            }
                        } else {
                            if (j == (curPos - 1) % gpsList.size()) {
                                marker.setVisible(true);
                            }
                        }
                        markerList2.add(marker);
                        latLngList2.add(marker.getPosition());
                        marList.add(marker);
                    }
                }

                // Only the large field's own outline becomes a polygon; the box in polygonOpt2 is
                // left unused here.
                Polygon polygon = tencentMap.addPolygon(polygonOpt);
                polygonList.add(polygon);
                posMap.put(n, j);
                n++;
                isFir = false;
                marLList.add(marList);
                laLgList.add(latLngList2);
                // The large field's camera target is its northernmost vertex.
                latLngList.add(max);
                // A transparent marker at that vertex, tracked in markerList so the next rebuild
                // removes it.
                Marker marker = tencentMap.addMarker(new MarkerOptions(max).icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent_img)));
                markerList.add(marker);
            }

        }
        // Runs once per fragment instance: moves to the first field at zoom 16 and sets curPos to
        // 1, the same result as one tap on my_land from 0.
        if (isFirst2) {
            isFirst2 = false;
            if (latLngList.size() > 0) {
                curPos++;
                tencentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngList.get((curPos - 1) % latLngList.size()), 16));
            }
        }
        // A POS other than -1 zooms to that field, opens the delete panel and shows only that
        // field's bubbles. curPos becomes POS + 1 so that field counts as current: POS 2 gives
        // curPos 3, and (3 - 1) % count selects field 2 when there are more than two fields.
        if (MyFarmlandActivity.POS != -1) {
            if (latLngList.size() > 0) {
                tencentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngList.get(MyFarmlandActivity.POS % latLngList.size()), 16));
                dialogRl.setVisibility(View.VISIBLE);
                curPos = MyFarmlandActivity.POS + 1;
                for (int i2 = 0; i2 < marLList.size(); i2++) {
                    List<Marker> list2 = marLList.get(i2);
                    if (i2 == MyFarmlandActivity.POS % marLList.size()) {
                        for (int i3 = 0; i3 < list2.size(); i3++) {
                            list2.get(i3).setVisible(true);
                        }
                    } else {
                        for (int i3 = 0; i3 < list2.size(); i3++) {
                            list2.get(i3).setVisible(false);
                        }
                    }
                }

            }
        }
        // POS2 does the same without the zoom level and without the delete panel; if both are set,
        // POS2 runs last and decides curPos and the visible bubbles.
        if (MyFarmlandActivity.POS2 != -1) {
            if (latLngList.size() > 0) {
                tencentMap.animateCamera(CameraUpdateFactory.newLatLng(latLngList.get(MyFarmlandActivity.POS2 % latLngList.size())));

                curPos = MyFarmlandActivity.POS2 + 1;
                for (int i2 = 0; i2 < marLList.size(); i2++) {
                    List<Marker> list2 = marLList.get(i2);
                    if (i2 == MyFarmlandActivity.POS2 % marLList.size()) {
                        for (int i3 = 0; i3 < list2.size(); i3++) {
                            list2.get(i3).setVisible(true);
                        }
                    } else {
                        for (int i3 = 0; i3 < list2.size(); i3++) {
                            list2.get(i3).setVisible(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties every per-field list and removes markers and polygons from the map. The long-press
     * marker is only hidden, locationMarker is kept, and curPos is not reset.
     */
    private void removeAllOverlays() {
        idList.clear();
        gpsList.clear();
        laLgList.clear();
        latLngList.clear();
        posMap.clear();
        marLList.clear();
        if (longClickMarker != null) {
            if (longClickMarker.isVisible()) {
                longClickMarker.setVisible(false);
            }
        }
        if (markerList.size() > 0) {
            for (int e = 0; e < markerList.size(); e++) {
                markerList.get(e).remove();
            }
            markerList.clear();
        }
        if (markerList2.size() > 0) {
            for (int f = 0; f < markerList2.size(); f++) {
                markerList2.get(f).remove();
            }
            markerList2.clear();
        }
        if (polygonList.size() > 0) {
            for (int h = 0; h < polygonList.size(); h++) {
                polygonList.get(h).remove();
            }
            polygonList.clear();
        }
    }


    /**
     * Returns the point with the greater latitude; on a tie the first argument is kept.
     */
    private LatLng maxLatLng(LatLng latLng, LatLng latLng1) {

        return !(latLng.latitude >= latLng1.latitude) ? latLng1 : latLng;
    }

    /**
     * Fills the header and pull-down panel from a weather map. today_weather must be a JSON array
     * whose first object carries today_city, today_temp, today_WD, today_WS, today_sunrise,
     * today_sunset and today_weather; the top level must carry wind1 to wind5, temp1 to temp5 and
     * img1 to img5.
     */
    public void initMsgList(Map<Object, Object> map) {
        RelativeLayout tempRl = (RelativeLayout) contentView.findViewById(R.id.top_view);
        ImageView tempImg = (ImageView) contentView.findViewById(R.id.temp_img);
        RelativeLayout tempPullRl = (RelativeLayout) contentView.findViewById(R.id.temp_rl_pull);
        ImageView tempPullImg = (ImageView) contentView.findViewById(R.id.temp_img_pull);
        final TextView duTxt = (TextView) contentView.findViewById(R.id.du);
        // The degree labels are shown even when map is null; with a null map or no today_weather
        // nothing else changes.
        duTxt.setVisibility(View.VISIBLE);
        final TextView duPullTxt = (TextView) contentView.findViewById(R.id.du_pull);
        duPullTxt.setVisibility(View.VISIBLE);

        if (map != null) {
            if (map.get("today_weather") != null) {

                try {
                    // A parse failure is only logged; todayMap then keeps its previous value.
                    List<Map<Object, Object>> weList = JSONUtils.toArrayList(map.get("today_weather").toString());
                    if (weList != null && weList.size() > 0) {
                        todayMap = weList.get(0);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                ((TextView) contentView.findViewById(R.id.area)).setText(todayMap.get("today_city").toString());
                ((TextView) contentView.findViewById(R.id.area_pull)).setText(todayMap.get("today_city").toString());
                ((TextView) contentView.findViewById(R.id.temperature)).setText(todayMap.get("today_temp").toString());
                ((TextView) contentView.findViewById(R.id.temperature_pull)).setText(todayMap.get("today_temp").toString());
                // Wind direction and speed are shown joined with no separator.
                String today_WS = todayMap.get("today_WS").toString();

                ((TextView) contentView.findViewById(R.id.wind)).setText(new StringBuilder().append(todayMap.get("today_WD").toString()).append(today_WS).toString());

                // Current time, sunrise and sunset are parsed as HH:mm into three calendars; a
                // ParseException is only logged and leaves the remaining calendars at the current
                // moment.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String startTime = todayMap.get("today_sunrise").toString();
                String endTime = todayMap.get("today_sunset").toString();
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                Calendar c = Calendar.getInstance();
                String currentTime = sdf.format(new Date(System.currentTimeMillis()));
                try {
                    c.setTime(sdf.parse(currentTime));
                    c1.setTime(sdf.parse(startTime));
                    c2.setTime(sdf.parse(endTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only the part before 转 picks today's icon, so a condition that changes during
                // the day shows its first part: "多云转晴" becomes "多云".
                String todayWether = todayMap.get("today_weather").toString();
                if (todayWether.contains("转")) {
                    todayWether = todayWether.substring(0, todayWether.indexOf("转"));
                }
                // Rainy backgrounds are the default; only the sunny case replaces them, every
                // other case changes just the icon. Text matching no case keeps the old icon and
                // the old wind_pull label.
                tempRl.setBackgroundResource(R.drawable.rainy_day_bg);
                tempPullRl.setBackgroundResource(R.drawable.rainy_day_or_night_pull);

                // A switch on a String compares with equals, so the text must match a case
                // exactly, including any spaces.
                switch (todayWether) {
                    case "晴":
                        // The sunny case is the one case that swaps both backgrounds as well as
                        // the icons.
                        tempRl.setBackgroundResource(R.drawable.navigation_agricultural_situation_fine_day_img);
                        tempImg.setImageResource(R.drawable.sunny_day);
                        tempPullRl.setBackgroundResource(R.drawable.navigation_agricultural_situation_fine_day_pull_img);
                        tempPullImg.setImageResource(R.drawable.sunny_day);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("晴/" + todayMap.get("today_WD").toString());
                        break;
                    case "多云":
                        tempImg.setImageResource(R.drawable.cloudy);
                        tempPullImg.setImageResource(R.drawable.cloudy);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("多云/" + todayMap.get("today_WD").toString());
                        break;
                    case "阴":
                        tempImg.setImageResource(R.drawable.overcast);
                        tempPullImg.setImageResource(R.drawable.overcast);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("阴/" + todayMap.get("today_WD").toString());
                        break;
                    case "阵雨":
                        tempImg.setImageResource(R.drawable.shower);
                        tempPullImg.setImageResource(R.drawable.shower);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("阵雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "雷阵雨":
                        tempImg.setImageResource(R.drawable.thundershower);
                        tempPullImg.setImageResource(R.drawable.thundershower);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("雷阵雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "雷阵雨伴有冰雹":
                        tempImg.setImageResource(R.drawable.thundershower_with_hail);
                        tempPullImg.setImageResource(R.drawable.thundershower_with_hail);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("雷阵雨伴有冰雹/" + todayMap.get("today_WD").toString());
                        break;
                    case "雨夹雪":
                        tempImg.setImageResource(R.drawable.sleet);
                        tempPullImg.setImageResource(R.drawable.sleet);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("雨夹雪/" + todayMap.get("today_WD").toString());
                        break;
                    case "小雨":
                        tempImg.setImageResource(R.drawable.light_rain);
                        tempPullImg.setImageResource(R.drawable.light_rain);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("小雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "中雨":
                        tempImg.setImageResource(R.drawable.light_to_moderate_rain);
                        tempPullImg.setImageResource(R.drawable.light_to_moderate_rain);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("中雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "大雨":
                        tempImg.setImageResource(R.drawable.moderate_to_heavy_rain);
                        tempPullImg.setImageResource(R.drawable.moderate_to_heavy_rain);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("大雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "暴雨":
                        tempImg.setImageResource(R.drawable.heavy_rain_to_storm);
                        tempPullImg.setImageResource(R.drawable.heavy_rain_to_storm);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("暴雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "大暴雨":
                        tempImg.setImageResource(R.drawable.storm_to_heavy_storm);
                        tempPullImg.setImageResource(R.drawable.storm_to_heavy_storm);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("大暴雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "特大暴雨":
                        tempImg.setImageResource(R.drawable.heavy_to_severe_storm);
                        tempPullImg.setImageResource(R.drawable.heavy_to_severe_storm);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("特大暴雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "阵雪":
                        tempImg.setImageResource(R.drawable.snow_flurry);
                        tempPullImg.setImageResource(R.drawable.snow_flurry);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("阵雪/" + todayMap.get("today_WD").toString());
                        break;
                    case "小雪":
                        tempImg.setImageResource(R.drawable.light_snow);
                        tempPullImg.setImageResource(R.drawable.light_snow);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("小雪/" + todayMap.get("today_WD").toString());
                        break;
                    case "中雪":
                        tempImg.setImageResource(R.drawable.light_to_moderate_snow);
                        tempPullImg.setImageResource(R.drawable.light_to_moderate_snow);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("中雪/" + todayMap.get("today_WD").toString());
                        break;
                    case "大雪":
                        tempImg.setImageResource(R.drawable.moderate_to_heavy_snow);
                        tempPullImg.setImageResource(R.drawable.moderate_to_heavy_snow);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("大雪/" + todayMap.get("today_WD").toString());
                        break;
                    case "暴雪":
                        tempImg.setImageResource(R.drawable.heavy_snow_to_snowstorm);
                        tempPullImg.setImageResource(R.drawable.heavy_snow_to_snowstorm);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("暴雪/" + todayMap.get("today_WD").toString());
                        break;
                    case "雾":
                        tempImg.setImageResource(R.drawable.foggy);
                        tempPullImg.setImageResource(R.drawable.foggy);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("雾/" + todayMap.get("today_WD").toString());
                        break;
                    case "霾":
                        tempImg.setImageResource(R.drawable.haze);
                        tempPullImg.setImageResource(R.drawable.haze);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("霾/" + todayMap.get("today_WD").toString());
                        break;
                    case "冻雨":
                        tempImg.setImageResource(R.drawable.ice_rain);
                        tempPullImg.setImageResource(R.drawable.ice_rain);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("冻雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "沙尘暴":
                        tempImg.setImageResource(R.drawable.duststorm);
                        tempPullImg.setImageResource(R.drawable.duststorm);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("沙尘暴/" + todayMap.get("today_WD").toString());
                        break;
                    case "小到中雨":
                        tempImg.setImageResource(R.drawable.light_to_moderate_rain);
                        tempPullImg.setImageResource(R.drawable.light_to_moderate_rain);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("小到中雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "中到大雨":
                        tempImg.setImageResource(R.drawable.moderate_to_heavy_rain);
                        tempPullImg.setImageResource(R.drawable.moderate_to_heavy_rain);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("中到大雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "大到暴雨":
                        tempImg.setImageResource(R.drawable.heavy_rain_to_storm);
                        tempPullImg.setImageResource(R.drawable.heavy_rain_to_storm);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("大到暴雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "暴雨到大暴雨":
                        tempImg.setImageResource(R.drawable.storm_to_heavy_storm);
                        tempPullImg.setImageResource(R.drawable.storm_to_heavy_storm);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("暴雨到大暴雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "大暴雨到特大暴雨":
                        tempImg.setImageResource(R.drawable.heavy_to_severe_storm);
                        tempPullImg.setImageResource(R.drawable.heavy_to_severe_storm);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("大暴雨到特大暴雨/" + todayMap.get("today_WD").toString());
                        break;
                    case "小到中雪":
                        tempImg.setImageResource(R.drawable.light_to_moderate_snow);
                        tempPullImg.setImageResource(R.drawable.light_to_moderate_snow);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("小到中雪/" + todayMap.get("today_WD").toString());
                        break;
                    case "中到大雪":
                        tempImg.setImageResource(R.drawable.moderate_to_heavy_snow);
                        tempPullImg.setImageResource(R.drawable.moderate_to_heavy_snow);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("中到大雪/" + todayMap.get("today_WD").toString());
                        break;
                    case "大到暴雪":
                        tempImg.setImageResource(R.drawable.heavy_snow_to_snowstorm);
                        tempPullImg.setImageResource(R.drawable.heavy_snow_to_snowstorm);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("大到暴雪/" + todayMap.get("today_WD").toString());
                        break;
                    case "浮沉":
                        tempImg.setImageResource(R.drawable.dust);
                        tempPullImg.setImageResource(R.drawable.dust);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("浮沉/" + todayMap.get("today_WD").toString());
                        break;
                    case "扬沙":
                        tempImg.setImageResource(R.drawable.sand);
                        tempPullImg.setImageResource(R.drawable.sand);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("扬沙/" + todayMap.get("today_WD").toString());
                        break;
                    case "强沙尘暴":
                        tempImg.setImageResource(R.drawable.sandstorm);
                        tempPullImg.setImageResource(R.drawable.sandstorm);
                        ((TextView) contentView.findViewById(R.id.wind_pull)).setText("强沙尘暴/" + todayMap.get("today_WD").toString());
                        break;
                }

                ((TextView) contentView.findViewById(R.id.wind1_pull)).setText(map.get("wind1").toString());
                ((TextView) contentView.findViewById(R.id.wind2_pull)).setText(map.get("wind2").toString());
                ((TextView) contentView.findViewById(R.id.wind3_pull)).setText(map.get("wind3").toString());
                ((TextView) contentView.findViewById(R.id.wind4_pull)).setText(map.get("wind4").toString());
                ((TextView) contentView.findViewById(R.id.wind5_pull)).setText(map.get("wind5").toString());

                // Ranges arrive as a~b and are shown reversed as b~a, so "25~16" becomes "16~25";
                // a value without ~ leaves the label with its previous text.
                String temp1 = map.get("temp1").toString();
                if (temp1.contains("~")) {
                    ((TextView) contentView.findViewById(R.id.temp1_pull)).setText(new StringBuilder().append(temp1.substring(temp1.indexOf("~") + 1)).append("~").append(temp1.substring(0, temp1.indexOf("~"))).toString());
                }
                String temp2 = map.get("temp2").toString();
                if (temp2.contains("~")) {
                    ((TextView) contentView.findViewById(R.id.temp2_pull)).setText(new StringBuilder().append(temp2.substring(temp2.indexOf("~") + 1)).append("~").append(temp2.substring(0, temp2.indexOf("~"))).toString());
                }
                String temp3 = map.get("temp3").toString();
                if (temp3.contains("~")) {
                    ((TextView) contentView.findViewById(R.id.temp3_pull)).setText(new StringBuilder().append(temp3.substring(temp3.indexOf("~") + 1)).append("~").append(temp3.substring(0, temp3.indexOf("~"))).toString());
                }
                String temp4 = map.get("temp4").toString();
                if (temp4.contains("~")) {
                    ((TextView) contentView.findViewById(R.id.temp4_pull)).setText(new StringBuilder().append(temp4.substring(temp4.indexOf("~") + 1)).append("~").append(temp4.substring(0, temp4.indexOf("~"))).toString());
                }
                String temp5 = map.get("temp5").toString();
                if (temp5.contains("~")) {
                    ((TextView) contentView.findViewById(R.id.temp5_pull)).setText(new StringBuilder().append(temp5.substring(temp5.indexOf("~") + 1)).append("~").append(temp5.substring(0, temp5.indexOf("~"))).toString());
                }
                // Condition texts for the five forecast days, paired by index with a first icon
                // view and a second one that is shown only when that day's text contains 转.
                List<String> list = new ArrayList<String>();
                list.add(map.get("img1").toString());
                list.add(map.get("img2").toString());
                list.add(map.get("img3").toString());
                list.add(map.get("img4").toString());
                list.add(map.get("img5").toString());
                List<ImageView> viewList = new ArrayList<>();
                viewList.add((ImageView) contentView.findViewById(R.id.temp_img1_pull));
                viewList.add((ImageView) contentView.findViewById(R.id.temp_img2_pull));
                viewList.add((ImageView) contentView.findViewById(R.id.temp_img3_pull));
                viewList.add((ImageView) contentView.findViewById(R.id.temp_img4_pull));
                viewList.add((ImageView) contentView.findViewById(R.id.temp_img5_pull));
                List<ImageView> view2List = new ArrayList<>();
                view2List.add((ImageView) contentView.findViewById(R.id.temp_img11_pull));
                view2List.add((ImageView) contentView.findViewById(R.id.temp_img21_pull));
                view2List.add((ImageView) contentView.findViewById(R.id.temp_img31_pull));
                view2List.add((ImageView) contentView.findViewById(R.id.temp_img41_pull));
                view2List.add((ImageView) contentView.findViewById(R.id.temp_img51_pull));
                for (int l = 0; l < viewList.size(); l++) {
                    // Single condition: the second icon is hidden and the whole text chooses the
                    // first icon; text matching no branch, including 无, leaves the icon as it was.
                    if (!list.get(l).contains("转")) {
                        view2List.get(l).setVisibility(View.GONE);
                        if ("晴".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.sunny_pull);
                        } else if ("多云".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.cloudy_pull);
                        } else if ("阴".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.overcast_pull);
                        } else if ("阵雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.shower_pull);
                        } else if ("雷阵雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.thundershower_pull);
                        } else if ("雷阵雨伴有冰雹".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.thundershower_with_hail_pull);
                        } else if ("雨夹雪".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.sleet_pull);
                        } else if ("小雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.light_rain_pull);
                        } else if ("中雨".equals(list.get(l))) {
                            // Forecast icons use the _pull drawables, and several texts share one:
                            // 中雨 and 小到中雨 both use moderate_rain_pull.
                            viewList.get(l).setImageResource(R.drawable.moderate_rain_pull);
                        } else if ("大雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.heavy_rain_pull);
                        } else if ("暴雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.storm_pull);
                        } else if ("大暴雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.heavy_storm_pull);
                        } else if ("特大暴雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.severe_storm_pull);
                        } else if ("阵雪".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.snow_flurry_pull);
                        } else if ("小雪".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.light_snow_pull);
                        } else if ("中雪".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.moderate_snow_pull);
                        } else if ("大雪".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.heavy_snow_pull);
                        } else if ("暴雪".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.snowstorm_pull);
                        } else if ("雾".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.foggy_pull);
                        } else if ("冻雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.ice_rain_pull);
                        } else if ("沙尘暴".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.duststorm_pull);
                        } else if ("小到中雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.moderate_rain_pull);
                        } else if ("中到大雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.heavy_rain_pull);
                        } else if ("大到暴雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.storm_pull);
                        } else if ("暴雨到大暴雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.heavy_storm_pull);
                        } else if ("大暴雨到特大暴雨".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.severe_storm_pull);
                        } else if ("小到中雪".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.moderate_snow_pull);
                        } else if ("中到大雪".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.heavy_snow_pull);
                        } else if ("大到暴雪".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.snowstorm_pull);
                        } else if ("浮沉".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.dust_pull);
                        } else if ("扬沙".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.sand_pull);
                        } else if ("强沙尘暴".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.sandstorm_pull);
                        } else if ("霾".equals(list.get(l))) {
                            viewList.get(l).setImageResource(R.drawable.haze_pull);
                        } else if ("无".equals(list.get(l))) {
                            ;
                        }
                    } else {
                        // Split at the first 转: the text before it sets the first icon and the
                        // text after it the second, so "小雨转阴" shows light rain then overcast.
                        String str1 = list.get(l).substring(0, list.get(l).indexOf("转"));
                        String str2 = list.get(l).substring(list.get(l).indexOf("转") + 1);
                        // The second icon is shown again here, since an earlier update may have
                        // hidden it.
                        view2List.get(l).setVisibility(View.VISIBLE);
                        if ("晴".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.sunny_pull);
                        } else if ("多云".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.cloudy_pull);
                        } else if ("阴".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.overcast_pull);
                        } else if ("阵雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.shower_pull);
                        } else if ("雷阵雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.thundershower_pull);
                        } else if ("雷阵雨伴有冰雹".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.thundershower_with_hail_pull);
                        } else if ("雨夹雪".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.sleet_pull);
                        } else if ("小雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.light_rain_pull);
                        } else if ("中雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.moderate_rain_pull);
                        } else if ("大雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.heavy_rain_pull);
                        } else if ("暴雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.storm_pull);
                        } else if ("大暴雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.heavy_storm_pull);
                        } else if ("特大暴雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.severe_storm_pull);
                        } else if ("阵雪".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.snow_flurry_pull);
                        } else if ("小雪".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.light_snow_pull);
                        } else if ("中雪".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.moderate_snow_pull);
                        } else if ("大雪".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.heavy_snow_pull);
                        } else if ("暴雪".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.snowstorm_pull);
                        } else if ("雾".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.foggy_pull);
                        } else if ("冻雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.ice_rain_pull);
                        } else if ("沙尘暴".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.duststorm_pull);
                        } else if ("小到中雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.moderate_rain_pull);
                        } else if ("中到大雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.heavy_rain_pull);
                        } else if ("大到暴雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.storm_pull);
                        } else if ("暴雨到大暴雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.heavy_storm_pull);
                        } else if ("大暴雨到特大暴雨".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.severe_storm_pull);
                        } else if ("小到中雪".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.moderate_snow_pull);
                        } else if ("中到大雪".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.heavy_snow_pull);
                        } else if ("大到暴雪".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.snowstorm_pull);
                        } else if ("浮沉".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.dust_pull);
                        } else if ("扬沙".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.sand_pull);
                        } else if ("强沙尘暴".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.sandstorm_pull);
                        } else if ("霾".equals(str1)) {
                            viewList.get(l).setImageResource(R.drawable.haze_pull);
                        } else if ("无".equals(str1)) {
                            ;
                        }

                        // The second half uses the same text-to-icon table as the first.
                        if ("晴".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.sunny_pull);
                        } else if ("多云".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.cloudy_pull);
                        } else if ("阴".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.overcast_pull);
                        } else if ("阵雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.shower_pull);
                        } else if ("雷阵雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.thundershower_pull);
                        } else if ("雷阵雨伴有冰雹".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.thundershower_with_hail_pull);
                        } else if ("雨夹雪".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.sleet_pull);
                        } else if ("小雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.light_rain_pull);
                        } else if ("中雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.moderate_rain_pull);
                        } else if ("大雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.heavy_rain_pull);
                        } else if ("暴雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.storm_pull);
                        } else if ("大暴雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.heavy_storm_pull);
                        } else if ("特大暴雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.severe_storm_pull);
                        } else if ("阵雪".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.snow_flurry_pull);
                        } else if ("小雪".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.light_snow_pull);
                        } else if ("中雪".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.moderate_snow_pull);
                        } else if ("大雪".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.heavy_snow_pull);
                        } else if ("暴雪".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.snowstorm_pull);
                        } else if ("雾".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.foggy_pull);
                        } else if ("冻雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.ice_rain_pull);
                        } else if ("沙尘暴".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.duststorm_pull);
                        } else if ("小到中雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.moderate_rain_pull);
                        } else if ("中到大雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.heavy_rain_pull);
                        } else if ("大到暴雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.storm_pull);
                        } else if ("暴雨到大暴雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.heavy_storm_pull);
                        } else if ("大暴雨到特大暴雨".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.severe_storm_pull);
                        } else if ("小到中雪".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.moderate_snow_pull);
                        } else if ("中到大雪".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.heavy_snow_pull);
                        } else if ("大到暴雪".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.snowstorm_pull);
                        } else if ("浮沉".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.dust_pull);
                        } else if ("扬沙".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.sand_pull);
                        } else if ("强沙尘暴".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.sandstorm_pull);
                        } else if ("霾".equals(str2)) {
                            view2List.get(l).setImageResource(R.drawable.haze_pull);
                        } else if ("无".equals(str2)) {
                            ;
                        }
                    }

                }
            }

        }
    }

    /**
     * 获取天气预报，每30分钟刷新一次
     */
    private void getWeather() {
        // Sends the last position to the presenter; mLocation is already set, since the first call
        // comes from onLocationChanged after it stores the position and later calls come from the
        // handler.
        agriculturalSituationPresenter.getWeather(mLocation, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                // Cleared on the first response so later location updates stop requesting weather.
                FLAG = false;
                // Any exception while drawing is caught so the refresh below is still scheduled.
                try {
                    initMsgList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removing first keeps at most one refresh pending; 30 * 60 * 1000 is 1,800,000
                // ms, half an hour.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 30 * 60 * 1000);
            }
        });
    }

    /**
     * 调用删除地块接口
     */
    private void deleteFarmland() {
        // Deletes the field whose ID is in MyFarmlandActivity.fieldId, then resets both POS values
        // before reloading, so the rebuilt map neither reopens the delete panel nor jumps to a
        // field index that may have gone.
        farmlandManagePresenter.deleteField(MyFarmlandActivity.fieldId, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> sr) {
                MyFarmlandActivity.POS = -1;
                MyFarmlandActivity.POS2 = -1;
                getFieldList();
                ToastUtils.showToastS(getActivity(), "删除成功");
            }
        });

    }

    /**
     * Creates both presenters; only the situation presenter goes to the base class, and the
     * farmland one stays in a field for the field list and delete calls.
     */
    @Override
    public AgriculturalSituationPresenter bindPresenter() {
        agriculturalSituationPresenter = new AgriculturalSituationPresenter(getActivity());
        farmlandManagePresenter = new FarmlandManagePresenter(getActivity());
        return agriculturalSituationPresenter;
    }

    /**
     * Shows the related-superior dialog; its confirm callback opens RelatedSuperiorActivity with
     * tag as the request code, so onActivityResult can resume the blocked action: 1006 variety
     * recommendation, 1007 add field, 1008 the long-press flow.
     */
    @SuppressLint("NewApi")
    private void showRelatedSuperiorDialog(final int tag) {
        Dialog dialog = new RelatedSuperiorDialog(getActivity(), R.style.MyDialog, new OnCustomDialogListener() {

            // The string callback is left empty; only the no-argument one acts.
            @Override
            public void back(String str) {

            }

            @Override
            public void back() {
                Intent intent = new Intent(getActivity(), RelatedSuperiorActivity.class);
                startActivityForResult(intent, tag);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        WindowManager manager = getActivity().getWindowManager();
        Display disp = manager.getDefaultDisplay();
        Point outSize = new Point();
        disp.getSize(outSize);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is set after show to 85% of the screen width: 1080 px gives 918.
        lp.width = (int) (outSize.x * 0.85); // 设置宽度
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Dispatches every clickable view by ID; actions that need an account start LoginActivity with
     * their own request code and return, leaving onActivityResult to finish them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.temperature_rl:
                // Shows the pull-down forecast panel; tapping the panel itself hides it again.
                linearLayout.setVisibility(View.VISIBLE);

                break;

            case R.id.my_field_ll:
                if (!UserService.isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Request code 1002 opens MyFarmlandActivity after a successful login.
                    startActivityForResult(intent, 1002);
                    return;
                }
                Intent intent = new Intent(getActivity(), MyFarmlandActivity.class);
                startActivity(intent);
                break;
            case R.id.variety_recommendation_ll:
                if (!UserService.isLogin()) {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent2, 1003);
                    return;
                }
                // Same account gate as the long-press flow, here resumed with 1006.
                if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {
                    //弹出关联上级提示对话框
                    showRelatedSuperiorDialog(1006);
                } else {
                    Intent intent2 = new Intent(getActivity(), VarietyRecommendActivity.class);
                    startActivity(intent2);
                }


                break;
            case R.id.disaster_warning_ll:
                // The disaster index needs no login, unlike the other entries.
                Intent intent3 = new Intent(getActivity(), DisasterIndexActivity.class);
                startActivity(intent3);
                break;
            case R.id.my_land:


                // Cycles to the next field at zoom 16 and shows only its bubbles; see curPos for
                // the arithmetic.
                if (UserService.isLogin()) {
                    if (latLngList.size() > 0) {
                        curPos++;
                        tencentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngList.get((curPos - 1) % latLngList.size()), 16));
                        for (int ma1 = 0; ma1 < marLList.size(); ma1++) {
                            List<Marker> list = marLList.get(ma1);
                            if (ma1 == (curPos - 1) % marLList.size()) {
                                for (int ma2 = 0; ma2 < list.size(); ma2++) {
                                    list.get(ma2).setVisible(true);
                                }
                            } else {
                                for (int ma2 = 0; ma2 < list.size(); ma2++) {
                                    list.get(ma2).setVisible(false);
                                }
                            }
                        }
                    } else {
                        // Signed in but with no fields loaded, a toast is shown and curPos is left
                        // as it was.
                        ToastUtils.showToastS(getActivity(), "还没有属于自己的田地，赶快去添加吧！");
                    }
                } else {
                    // Resets the cycle so counting restarts from the first field after login with
                    // request code 1001.
                    curPos = 0;
                    Intent i3 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(i3, 1001);
                }


                break;
            case R.id.my_location:
                // locationMarker is set here, because locationImg is enabled only once that marker
                // exists.
                tencentMap.animateCamera(CameraUpdateFactory.newLatLng(locationMarker.getPosition()));
                break;
            case R.id.start_now:
                // Starting the circle-drawing flow clears any stored long-press point so it does
                // not carry over, and closes the popup if it is open.
                Intent intent5 = new Intent(getActivity(), CircleFarmlandActivity.class);
                startActivity(intent5);
                SharedPreferences sp = getActivity().getSharedPreferences("farmlandInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("longitude", "");
                editor.putString("latitude", "");
                editor.commit();
                if (isPopBgShow) {
                    addFieldTxt.setVisibility(View.VISIBLE);
                    addFieldImg.setImageResource(R.drawable.add_field_img);
                    popBgLl.setVisibility(View.GONE);
                    isPopBgShow = false;
                }
                break;
            case R.id.add_field_ll:
            case R.id.add_field_txt:
            case R.id.add_field_img:
                if (!UserService.isLogin()) {
                    Intent intent4 = new Intent(getActivity(), LoginActivity.class);
                    // Request code 1004 repeats this toggle after a successful login.
                    startActivityForResult(intent4, 1004);
                    return;
                } else {
                    if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {
                        //弹出关联上级提示对话框
                        showRelatedSuperiorDialog(1007);
                    } else {
                        if (TextUtils.isEmpty(UserInfo.userAreaId)) {
                            ToastUtils.showToastS(getActivity(), "请先到-我-个人信息界面添加关注区域");
                        } else {
                            // Restarts the popup animation from its first leg; opening posts
                            // message 1 at once, closing removes any pending step so the loop
                            // stops.
                            index = 0;
                            if (!isPopBgShow) {
                                addFieldTxt.setVisibility(View.INVISIBLE);
                                addFieldImg.setImageResource(R.drawable.add_field_cancel);
                                popBgLl.setVisibility(View.VISIBLE);
                                handler.sendEmptyMessage(1);
                                isPopBgShow = true;
                            } else {
                                addFieldTxt.setVisibility(View.VISIBLE);
                                addFieldImg.setImageResource(R.drawable.add_field_img);
                                popBgLl.setVisibility(View.GONE);
                                handler.removeMessages(1);
                                isPopBgShow = false;
                            }
                        }
                    }

                }
                break;


            case R.id.temp_pull_ll:
                linearLayout.setVisibility(View.GONE);
                break;
            // Hides the panel and deletes the field named by MyFarmlandActivity.fieldId.
            case R.id.confirm_delete_btn:
                dialogRl.setVisibility(View.GONE);
                deleteFarmland();
                break;
            // Cancelling clears both POS values so the next initField neither reopens the panel
            // nor jumps to that field.
            case R.id.cancel_dialog_btn:
                dialogRl.setVisibility(View.GONE);
                MyFarmlandActivity.POS = -1;
                MyFarmlandActivity.POS2 = -1;
                break;

        }
    }

    /**
     * Resumes the action behind each request code, and only when the launched screen returned
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Back from a login started by my_land: advances to the next field if fields are
                // already loaded.
                case 1001:
                    if (UserService.isLogin()) {
                        if (latLngList.size() > 0) {
                            curPos++;
                            tencentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngList.get((curPos - 1) % latLngList.size()), 16));
                        }
                    }
                    break;
                // 1002 to 1005 rerun their click's checks now that the login screen has returned.
                case 1002:
                    if (UserService.isLogin()) {
                        Intent intent = new Intent(getActivity(), MyFarmlandActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 1003:
                    if (UserService.isLogin()) {
                        if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {
                            //弹出关联上级提示对话框
                            showRelatedSuperiorDialog(1006);
                        } else {
                            Intent intent2 = new Intent(getActivity(), VarietyRecommendActivity.class);
                            startActivity(intent2);
                        }
                    }
                    break;
                case 1004:
                    if (UserService.isLogin()) {
                        if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {
                            //弹出关联上级提示对话框
                            showRelatedSuperiorDialog(1007);
                        } else {
                            if (TextUtils.isEmpty(UserInfo.userAreaId)) {
                                ToastUtils.showToastS(getActivity(), "请先到-我-个人信息界面添加关注区域");
                            } else {
                                index = 0;
                                if (!isPopBgShow) {
                                    addFieldTxt.setVisibility(View.INVISIBLE);
                                    addFieldImg.setImageResource(R.drawable.add_field_cancel);
                                    popBgLl.setVisibility(View.VISIBLE);
                                    handler.sendEmptyMessage(1);
                                    isPopBgShow = true;
                                } else {
                                    addFieldTxt.setVisibility(View.VISIBLE);
                                    addFieldImg.setImageResource(R.drawable.add_field_img);
                                    popBgLl.setVisibility(View.GONE);
                                    handler.removeMessages(1);
                                    isPopBgShow = false;
                                }
                            }
                        }
                    }
                    break;
                case 1005:
                    if (UserService.isLogin()) {
                        if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {

                            showRelatedSuperiorDialog(1008);
                        } else {
                            if (TextUtils.isEmpty(UserInfo.userAreaId)) {
                                ToastUtils.showToastS(getActivity(), "请先到-我-个人信息界面添加关注区域");
                            } else {

                                // longClickMarker exists here because 1005 is only requested from
                                // a tap on that marker.
                                lon = longClickMarker.getPosition().longitude;
                                lat = longClickMarker.getPosition().latitude;
                                SharedPreferences sp = getActivity().getSharedPreferences("farmlandInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("longitude", new StringBuilder().append(lon).toString());
                                editor.putString("latitude", new StringBuilder().append(lat).toString());
                                editor.commit();
                                Intent intent = new Intent(getActivity(), AddFarmland_Step1_Activity.class);
                                startActivity(intent);
                            }
                        }
                    }
                    break;

                // 1006 to 1008 come back from RelatedSuperiorActivity. If the account still
                // matches the gate nothing happens; otherwise the blocked action continues.
                case 1006:
                    if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {

                    } else {
                        Intent intent2 = new Intent(getActivity(), VarietyRecommendActivity.class);
                        startActivity(intent2);
                    }

                    break;
                case 1007:
                    if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {

                    } else {
                        if (TextUtils.isEmpty(UserInfo.userAreaId)) {

                            // Same message as the other branches, shown with Toast directly.
                            Toast.makeText(getActivity(), "请先到-我-个人信息界面添加关注区域", Toast.LENGTH_SHORT).show();
                        } else {
                            index = 0;
                            if (!isPopBgShow) {
                                addFieldTxt.setVisibility(View.INVISIBLE);
                                addFieldImg.setImageResource(R.drawable.add_field_cancel);
                                popBgLl.setVisibility(View.VISIBLE);
                                handler.sendEmptyMessage(1);
                                isPopBgShow = true;
                            } else {
                                addFieldTxt.setVisibility(View.VISIBLE);
                                addFieldImg.setImageResource(R.drawable.add_field_img);
                                popBgLl.setVisibility(View.GONE);
                                handler.removeMessages(1);
                                isPopBgShow = false;
                            }
                        }
                    }
                    break;
                case 1008:
                    if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {


                    } else {
                        if (TextUtils.isEmpty(UserInfo.userAreaId)) {
                            ToastUtils.showToastS(getActivity(), "请先到-我-个人信息界面添加关注区域");
                        } else {
                            // 1008 is only requested from the long-press flow, so this marker has
                            // been created.
                            lon = longClickMarker.getPosition().longitude;
                            lat = longClickMarker.getPosition().latitude;
                            SharedPreferences sp = getActivity().getSharedPreferences("farmlandInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("longitude", new StringBuilder().append(lon).toString());
                            editor.putString("latitude", new StringBuilder().append(lat).toString());
                            editor.commit();
                            Intent intent = new Intent(getActivity(), AddFarmland_Step1_Activity.class);
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Created with the fragment on the main thread, so both messages run on the UI thread: message
     * 1 plays one animation leg, message 2 refreshes weather.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Plays leg index, then schedules the next after 300 ms, the leg's duration.
                    // From index 0 this plays legs 0 to 4, about 1.5 s in all; after leg 4 index
                    // stays 4 and no more messages are posted.
                    img1.startAnimation(animation[index]);
                    if (index != 4) {
                        index++;
                        if (index < 5) {
                            handler.sendEmptyMessageDelayed(1, 300);
                        }
                    }
                    break;
                case 2:
                    // Message 2 is only posted by getWeather's 30-minute reschedule.
                    getWeather();
                    break;
            }

        }
    };
    /**
     * Next animation leg to play; reset to 0 each time the popup opens. Declared after handler but
     * used by it.
     */
    private int index = 0;

    /*显示获取错误GPS提示对话框*/
    public void showOpenGpsDialog(Activity context) {
        // Offers to open the system location settings when a location update fails; the left
        // button fires the android.settings.LOCATION_SOURCE_SETTINGS action.
        BaseAnimatorSet bas_in = new FlipVerticalSwingEnter();
        BaseAnimatorSet bas_out = new FadeExit();

        final NormalDialog dialog = new NormalDialog(context);
        dialog.title("提示：");
        dialog.btnText("去打开", "放弃");
        dialog.content("无法获得您的位置信息，请尝试打开GPS及农场帮定位权限，或打开运营商网络（注：此操作可能产生流量费用）")//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {

            @Override
            public void onBtnLeftClick() {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.cancel();
            }
        });
    }

    /**
     * Feeds location updates into this fragment: it requests them every 3000 ms in GCJ-02
     * coordinates, keeps mLocation and UserInfo in step and draws its own position marker. The
     * listener the map passes to activate is not used.
     */
    class DemoLocationSource implements LocationSource, TencentLocationListener {
        private Context mContext = null;
        private TencentLocationManager locationManager = null;
        private TencentLocationRequest locationRequest = null;

        public DemoLocationSource(Context context) {
            this.mContext = context;
            // The manager comes from the SDK's getInstance for this context; the request below
            // carries the 3000 ms interval.
            locationManager = TencentLocationManager.getInstance(this.mContext);
            locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
            locationRequest = TencentLocationRequest.create();
            locationRequest.setInterval(3000);
        }

        /**
         * 实现{@link TencentLocationListener}中的接口方法
         */
        @Override
        public void onLocationChanged(TencentLocation location, int error,
                                      String reason) {
            // On success the position is copied into an android Location for the weather request
            // and into UserInfo as strings.
            if (error == TencentLocation.ERROR_OK) {
                mLocation = new Location(location.getProvider());
                mLocation.setLatitude(location.getLatitude());
                mLocation.setLongitude(location.getLongitude());
                mLocation.setAccuracy(location.getAccuracy());
                UserInfo.userCurLongitude = new StringBuilder().append(location.getLongitude()).toString();
                UserInfo.userCurLatitude = new StringBuilder().append(location.getLatitude()).toString();
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The first update adds the marker and enables my_location; later updates only
                // move it.
                if (locationMarker == null) {
                    locationMarker = tencentMap.addMarker(new MarkerOptions(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_big))
                            .anchor(0.5f, 0.5f));
                    locationImg.setEnabled(true);
                }
                locationMarker.setPosition(latLng);
                // Signed out: centre once. Signed in: build fields from the cached userFieldList
                // once, or centre if that JSON array is empty; an empty string skips both.
                if (!UserService.isLogin()) {
                    if (isFirstLoc) {
                        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                        isFirstLoc = false;
                    }
                } else {
                    if (!TextUtils.isEmpty(UserInfo.userFieldList)) {
                        if (isFirstLoc2) {
                            isFirstLoc2 = false;
                            try {
                                List<Map<Object, Object>> list = JSONUtils.toArrayList(UserInfo.userFieldList);
                                if (list.size() <= 0) {

                                    tencentMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                                } else {
                                    initField(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                // 调用获取天气预报接口
                if (FLAG) {
                    // Runs only until the first weather response; later refreshes come from the
                    // handler.
                    getWeather();
                }
            } else if (FLAG2) {
                // A location error prompts for settings once, and only when GPS is off.
                FLAG2 = false;
                if (!Utils.isGpsOPen(getActivity())) {
                    showOpenGpsDialog(getActivity());
                }
            }
        }

        /**
         * 实现{@link LocationSource}中的接口方法
         */
        @Override
        public void activate(LocationSource.OnLocationChangedListener listener) {
            // Starts updates with the 3000 ms request and this object as listener.
            locationManager.requestLocationUpdates(locationRequest, this);
        }

        @Override
        public void deactivate() {
            // Stops updates and drops the manager and request references.
            locationManager.removeUpdates(this);
            locationManager = null;
            locationRequest = null;
        }

        @Override
        public void onStatusUpdate(String arg0, int arg1, String arg2) {
        }

        /**
         * Pause and resume helpers stop and restart updates with the same request.
         */
        public void onPause() {
            // 停止定位
            locationManager.removeUpdates(this);
        }

        public void onResume() {
            // 开始定位
            locationManager.requestLocationUpdates(locationRequest, this);
        }

    }
}
