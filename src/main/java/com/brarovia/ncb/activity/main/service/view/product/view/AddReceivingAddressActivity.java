/*
 * Collects a new delivery address (name, phone, postcode, a region picked from three linked
 * wheels, and a detail line) and saves it through the presenter. initData fills the phone field
 * and starts a callback chain: provinces load, then the first province's cities, then the first
 * city's districts, and only then is the region row enabled. Opening the region dialog builds
 * fresh wheels from the cached name arrays. Turning the province or city wheel re-queries its
 * children with flag 1, and the handler rebinds the affected wheel. Confirming stores the chosen
 * district's full name and AREA_ID, which the save call sends.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.product.presenter.AddReceivingAddressPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.dialog.MyAlertDialog;
import com.brarovia.ncb.widget.view.wheel.OnWheelChangedListener;
import com.brarovia.ncb.widget.view.wheel.WheelView;
import com.brarovia.ncb.widget.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddReceivingAddressActivity extends BaseActivity<AddReceivingAddressPresenter> implements View.OnClickListener, OnWheelChangedListener {

    /**
     * Assigned in bindPresenter; every area lookup and the insert go through it, so it must be
     * bound before initData runs.
     */
    private AddReceivingAddressPresenter presenter;

    private EditText receiveNameEdt, receivePhoneEdt, receiveCodeEdt, receiveDetAdrEdt;

    private RelativeLayout addrLayout;
    private TextView addressTxt;

    /**
     * Snapshots of the form taken only when save is pressed.
     */
    private String name = "", phone = "", code = "", address = "", detailAddress = "";

    private Button saveBtn;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    /**
     * Name arrays parallel to provinceList, cityList and districtList: wheel index i shows entry i
     * of the matching list, which is how a selection is turned back into an AREA_ID.
     */
    private String mProvinceDatas[];
    private String mCityDatas[];
    private String mDistrictDatas[];

    /**
     * provinceId and cityId are the selected parent ids handed to the presenter on re-query.
     * area_Id is set only by the dialog's confirm button and stays 0 if it was never pressed.
     */
    private int provinceId, cityId, area_Id;
    private List<Map<Object, Object>> provinceList = new ArrayList<Map<Object, Object>>();
    private Map<Object, Object> provinceMap = new HashMap<Object, Object>();
    private Map<Object, Object> cityMap = new HashMap<Object, Object>();

    private ImageView arrowImg;
    private List<Map<Object, Object>> cityList = new ArrayList<Map<Object, Object>>();
    private List<Map<Object, Object>> districtList = new ArrayList<Map<Object, Object>>();

    @Override
    public int getContentView() {
        return R.layout.activity_add_receiving_address;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("新建收货地址");

        receiveNameEdt = (EditText) findViewById(R.id.receiving_people);
        receivePhoneEdt = (EditText) findViewById(R.id.receiving_phone);
        receiveCodeEdt = (EditText) findViewById(R.id.receiving_code);
        receiveDetAdrEdt = (EditText) findViewById(R.id.receiving_detail_address);
        addressTxt = (TextView) findViewById(R.id.receiving_address);

        addrLayout = (RelativeLayout) findViewById(R.id.add_rl);
        // Kept disabled until the district callback has run, so the dialog cannot open before all
        // three name arrays are filled.
        addrLayout.setEnabled(false);

        arrowImg = (ImageView) findViewById(R.id.arrow);

        addrLayout.setOnClickListener(this);

        saveBtn = (Button) findViewById(R.id.receiving_save);
        saveBtn.setOnClickListener(this);

    }

    @Override
    public void initData() {
        receivePhoneEdt.setText(UserInfo.userTelephone);

        getAreaByParentId();
    }

    private void getAreaByParentId() {
        presenter.getAreaByParentId(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

            @Override
            public void onResult(Map<Object, Object> map) {
                try {
                    // The "result" value is parsed into maps read by the keys NAME and AREA_ID.
                    // Any exception here is only printed, which stops the chain and leaves the
                    // region row disabled.
                    provinceList = JSONUtils.toArrayList(map.get("result").toString());
                    mProvinceDatas = new String[provinceList.size()];
                    for (int i = 0; i < provinceList.size(); i++) {
                        provinceMap = provinceList.get(i);
                        mProvinceDatas[i] = provinceMap.get("NAME").toString();
                    }

                    // Flag 0 marks the initial load chain, as opposed to 1 for a wheel change.
                    getAreaByParentId(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getAreaByParentId(final int flag) {
        // Needs a non-empty provinceList whose AREA_ID values are Integers, or the cast or get
        // throws. The presenter receives the flag, the first province's id and the selected
        // provinceId.
        int province = (Integer) provinceList.get(0).get("AREA_ID");

        presenter.getAreaByParentId(flag, province, provinceId, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

            @Override
            public void onResult(Map<Object, Object> map) {
                try {
                    cityList = JSONUtils.toArrayList(map.get("result").toString());
                    mCityDatas = new String[cityList.size()];
                    for (int i = 0; i < cityList.size(); i++) {
                        cityMap = cityList.get(i);
                        mCityDatas[i] = cityMap.get("NAME").toString();
                    }
                    // On the initial chain, continue to the first city's districts. After a
                    // province wheel change, post message 1 so the city wheel is rebound.
                    if (flag == 0) {
                        getAreaByParentId1(0);
                    } else if (flag == 1) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getAreaByParentId1(final int flag) {
        // Same precondition as above, applied to cityList.
        int cityParentId = (Integer) cityList.get(0).get("AREA_ID");

        presenter.getAreaByParentId(flag, cityParentId, cityId, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

            @Override
            public void onResult(Map<Object, Object> map) {
                try {
                    districtList = JSONUtils.toArrayList(map.get("result").toString());
                    mDistrictDatas = new String[districtList.size()];
                    for (int i = 0; i < districtList.size(); i++) {
                        Map<Object, Object> maps = districtList.get(i);
                        mDistrictDatas[i] = maps.get("NAME").toString();
                    }

                    // Enabling here, after the district names exist, is what finally allows the
                    // region dialog to open.
                    addrLayout.setEnabled(true);
                    // Only a city or province wheel change rebinds the district wheel; the initial
                    // load has no wheels yet.
                    if (flag == 1) {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The handler is created on the activity's thread. Message 1 rebinds the city wheel at index 0
     * and then fetches that city's districts. Message 2 rebinds the district wheel at index 0.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1:
                    mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(AddReceivingAddressActivity.this, mCityDatas));
                    mViewCity.setVisibleItems(7);
                    mViewCity.setCurrentItem(0);

                    // Cascades the refresh: a new province yields new cities, which must yield the
                    // districts of the city now at index 0.
                    updateAreas();
                    break;
                case 2:
                    mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(AddReceivingAddressActivity.this,
                            mDistrictDatas));
                    mViewDistrict.setVisibleItems(7);
                    mViewDistrict.setCurrentItem(0);
                    break;
            }
        }
    };

    @Override
    public AddReceivingAddressPresenter bindPresenter() {
        presenter = new AddReceivingAddressPresenter(this);
        return presenter;
    }

    private void updateCities() {
        // Example: with the province wheel on index 2, provinceId becomes provinceList[2].AREA_ID,
        // and its cities are requested with flag 1.
        int pCurrent = mViewProvince.getCurrentItem();

        provinceId = (Integer) provinceList.get(pCurrent).get("AREA_ID");

        getAreaByParentId(1);
    }

    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();

        // Guards a province with no cities. Without it, get would throw; with it, the district
        // wheel keeps its previous data.
        if (cityList.size() > 0) {
            cityId = (Integer) cityList.get(pCurrent).get("AREA_ID");
            getAreaByParentId1(1);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receiving_save:
                saveReceivingAddress();
                break;
            case R.id.add_rl:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        // The view is rebuilt on every open, so the wheels are new objects whose listeners and
        // adapters are set again below.
        View view = dialogm();
        MyAlertDialog dialog = new MyAlertDialog(AddReceivingAddressActivity.this).builder().setTitle("选择地区")
                .setView(view)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onClick(View v) {
                        int m = 0;
                        m = mViewDistrict.getCurrentItem();
                        // Returns silently if the district wheel index is past the end of the
                        // list, for example after the list shrank. The dialog then leaves the
                        // address unchanged.
                        if (m >= districtList.size()) {
                            return;
                        }
                        Map map = districtList.get(m);
                        String addressStr = map.get("FULL_NAME").toString();
                        addressTxt.setText(addressStr);
                        // Kept for saveReceivingAddress. The cast expects an Integer AREA_ID.
                        area_Id = (Integer) map.get("AREA_ID");

                    }
                });
        dialog.show();
    }

    // Builds the province/city/district wheel view shown in the region dialog
    private View dialogm() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.product_wheelcity_cities, null);

        mViewProvince = (WheelView) contentView.findViewById(R.id.id_province);
        mViewCity = (WheelView) contentView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) contentView.findViewById(R.id.id_district);

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        setUpData();
        return contentView;
    }

    private void setUpData() {

        // Adapters come from the arrays cached by the load chain, so they show whatever was last
        // fetched.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(7);

        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
        mViewCity.setVisibleItems(7);

        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, mDistrictDatas));
        mViewDistrict.setVisibleItems(7);

        // Re-queries the cities of the province at the wheel's current item (0 on a fresh wheel).
        // This brings the city and district wheels back in step through the handler.
        updateCities();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // District wheel changes are ignored; its selection is read only when confirm is pressed.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    private void saveReceivingAddress() {
        name = receiveNameEdt.getText().toString();
        phone = receivePhoneEdt.getText().toString();
        code = receiveCodeEdt.getText().toString();
        address = addressTxt.getText().toString();
        detailAddress = receiveDetAdrEdt.getText().toString();

        // The fields are sent as entered, with no checks. area_Id is 0 if no region was confirmed.
        presenter.insertAddress(name, phone, code, address, detailAddress, area_Id,
                new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

                    @Override
                    public void onResult(Map<Object, Object> map) {
                        // Closes the screen on any callback result; the returned map is not
                        // examined.
                        finish();
                    }
                });
    }

}
