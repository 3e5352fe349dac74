/*
 * Lets the user edit or delete one saved receiving address. initData fills the form from Intent
 * extras and starts a chained load through the presenter: provinces, then cities, then districts,
 * and only the district step enables the region row. Tapping that row opens a dialog with three
 * wheels. Moving the province wheel reloads cities, and each city reload posts to handler, which
 * refreshes the city wheel and then reloads districts. Save validates the form before calling
 * updateAddress, while delete sets Flag to 1 and calls updateAddress at once; both close the
 * screen when the request's callback returns.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.product.presenter.EditReceivingAddressPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.MD5;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.dialog.MyAlertDialog;
import com.brarovia.ncb.widget.view.wheel.OnWheelChangedListener;
import com.brarovia.ncb.widget.view.wheel.WheelView;
import com.brarovia.ncb.widget.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改收货地址Activity
 */
public class EditReceivingAddressActivity extends BaseActivity<EditReceivingAddressPresenter> implements View.OnClickListener, OnWheelChangedListener {
    private EditText nameEdt, phoneEdt, codeEdt, detAdrEdt; // 收货人、联系方式、邮政编码、详细地址
    private TextView addressTxt; // 所属地区
    private RelativeLayout deleteAddressLayout; // 删除收货地址布局
    private Button saveBtn; // 保存
    private RelativeLayout changeLayout; // 修改地址布局

    private String isDefault; // 是否默认收货地址
    /**
     * addressId and area_Id come from the Intent (0 if absent) and are sent in the request.
     * provinceId and cityId hold the AREA_ID of the current province and city wheel items and are
     * passed to the presenter on reloads.
     */
    private int addressId, provinceId, cityId, area_Id; // 收货地址id、省id、市id、区域id
    /**
     * These are overwritten from the Intent in initData and again as each save attempt reads the
     * form; delete sends whatever they hold at that moment.
     */
    private String name = "", phone = "", code = "", address = "", detailAddress = "", fullName = "";
    private RequestParams params2;
    /**
     * Set by onClick just before updateAddress and sent as the Flag parameter. It is distinct from
     * the parameter of the same name in the two area loaders.
     */
    private int Flag; // 0保存，1删除

    /**
     * Each list holds one map per area parsed from the result field, read by NAME, AREA_ID and,
     * for districts, FULL_NAME. A wheel's item index equals its list index.
     */
    private List<Map<Object, Object>> provinceList = new ArrayList<Map<Object, Object>>();
    /**
     * provinceMap and cityMap only hold the entry currently being read in the loading loops.
     */
    private Map<Object, Object> provinceMap = new HashMap<Object, Object>();
    private Map<Object, Object> cityMap = new HashMap<Object, Object>();
    private List<Map<Object, Object>> cityList = new ArrayList<Map<Object, Object>>();
    private List<Map<Object, Object>> districtList = new ArrayList<Map<Object, Object>>();

    private EditReceivingAddressPresenter presenter;

    @Override
    public int getContentView() {
        return R.layout.activity_change_receiving_address;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("修改收货地址");
        nameEdt = (EditText) findViewById(R.id.change_name); // 收货人
        phoneEdt = (EditText) findViewById(R.id.change_phone); // 联系方式
        codeEdt = (EditText) findViewById(R.id.change_code); // 邮政编码
        detAdrEdt = (EditText) findViewById(R.id.change_detail_address); // 详细地址
        addressTxt = (TextView) findViewById(R.id.change_address); // 所在地区
        deleteAddressLayout = (RelativeLayout) findViewById(R.id.delete_address); // 删除地址布局
        deleteAddressLayout.setOnClickListener(this);

        saveBtn = (Button) findViewById(R.id.change_save); // 修改保存

        changeLayout = (RelativeLayout) findViewById(R.id.change_rl); // 修改地址布局
        // Stays disabled until the district list has loaded, so the dialog is not opened before
        // all three name arrays are filled.
        changeLayout.setEnabled(false);
        changeLayout.setOnClickListener(this);

        saveBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        // Missing int extras fall back to 0.
        addressId = intent.getIntExtra("Address_ID", 0);

        /***************** 收货人的信息 ******************/
        name = intent.getStringExtra("Address_Name");
        nameEdt.setText(name);
        // Puts the cursor after the name. The Address_Name extra must be present, since length()
        // is called on it.
        nameEdt.setSelection(name.length());

        /***************** 联系方式 ******************/
        phone = intent.getStringExtra("Address_Tel");
        phoneEdt.setText(phone);

        /***************** 邮政编码 ******************/
        code = intent.getStringExtra("Address_ZipCode");
        codeEdt.setText(code);

        /***************** 所在地区id ******************/
        area_Id = intent.getIntExtra("AreaId", 0);

        /***************** 详细地址 ******************/
        detailAddress = intent.getStringExtra("Address_Detail");
        detAdrEdt.setText(detailAddress);

        /***************** 是否默认收货地址 ******************/
        isDefault = intent.getStringExtra("isDefault");

        /***************** 所在地区名称 ******************/
        fullName = intent.getStringExtra("FullName");
        addressTxt.setText(fullName);

        // Starts the province, city, district load chain.
        getAreaByParentId();
    }

    /**
     * 获取省级区域数据
     */
    private void getAreaByParentId() {
        presenter.getAddress(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

            @Override
            public void onResult(Map<Object, Object> map) {
                try {
                    // Any exception in this parsing is printed and swallowed, which stops the
                    // chain and leaves the region row disabled.
                    provinceList = JSONUtils.toArrayList(map.get("result").toString());
                    mProvinceDatas = new String[provinceList.size()];
                    for (int i = 0; i < provinceList.size(); i++) {
                        provinceMap = provinceList.get(i);
                        mProvinceDatas[i] = provinceMap.get("NAME").toString();
                    }
                    // Passing Flag 0 makes the city callback continue on to districts instead of
                    // posting to the handler.
                    getAreaByParentId(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 根据父级区域ID获取市级区域数据
     *
     * @param Flag Flag=0,初始加载并继续加载区数据;Flag=1,刷新市滚轮
     */
    private void getAreaByParentId(final int Flag) {
        // Both the first province's AREA_ID and the selected provinceId go to the presenter with
        // Flag. During the initial load, provinceId is still its default of 0.
        int provinceIddd = (Integer) provinceList.get(0).get("AREA_ID");
        presenter.getAreaByParentId(Flag, provinceIddd, provinceId,
                new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

                    @Override
                    public void onResult(Map<Object, Object> map) {
                        try {
                            cityList = JSONUtils.toArrayList(map.get("result").toString());

                            mCityDatas = new String[cityList.size()];
                            for (int i = 0; i < cityList.size(); i++) {
                                cityMap = cityList.get(i);
                                mCityDatas[i] = cityMap.get("NAME").toString();
                            }
                            // Flag 0 (initial load) chains straight to the district load. Flag 1
                            // (province wheel moved) asks the handler to rebuild the city wheel,
                            // and the handler then reloads districts.
                            if (Flag == 0) {
                                getAreaByParentId1(0);
                            } else if (Flag == 1) {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 根据父级区域ID获取区级区域数据
     *
     * @param Flag Flag=0,初始加载;Flag=1,刷新区滚轮
     */
    private void getAreaByParentId1(final int Flag) {
        // Mirrors the city loader: it uses the first city's AREA_ID and the selected cityId, which
        // is 0 until updateAreas has run.
        int cityIddd = (Integer) cityList.get(0).get("AREA_ID");
        presenter.getAreaByParentId(Flag, cityIddd, cityId,
                new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

                    @Override
                    public void onResult(Map<Object, Object> map) {
                        try {
                            districtList = JSONUtils.toArrayList(map.get("result").toString());

                            mDistrictDatas = new String[districtList.size()];
                            for (int i = 0; i < districtList.size(); i++) {
                                Map<Object, Object> maps = districtList.get(i);
                                mDistrictDatas[i] = maps.get("NAME").toString();
                            }

                            // This runs on every district load, and the first such load ends the
                            // initial chain.
                            changeLayout.setEnabled(true);

                            // Only a wheel-driven reload refreshes the district wheel; the initial
                            // load just fills mDistrictDatas for setUpData.
                            if (Flag == 1) {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 修改收货地址
     */
    private void updateAddress() {
        params2 = new RequestParams();
        params2.put("user_Id", UserInfo.userId); // 会员编号
        params2.put("Address_ID", addressId); // 收货地址id
        params2.put("Address_Name", name); // 收货人
        params2.put("Address_Tel", phone); // 收货人联系方式
        params2.put("Address_ZipCode", code); // 邮政编码
        params2.put("Address_Detail", detailAddress); // 详细地址
        params2.put("AreaId", area_Id); // 区域ID
        params2.put("Flag", Flag); // 0保存，1删除
        // When isDefault is neither "1" nor "0", DefaultFlag is left out of the request.
        if ("1".equals(isDefault)) {
            params2.put("DefaultFlag", 1); // 是否默认收货地址，0非默认收货地址，1默认收货地址
        } else if ("0".equals(isDefault)) {
            params2.put("DefaultFlag", 0);
        }

        // Example: for addressId 12, name " Ann " and phone "13800000000", the digested text is
        // "Address12Ann13800000000". Only the token uses trimmed values; the name and phone fields
        // are sent as stored.
        String token = "Address" + addressId + name.trim() + phone.trim();
        params2.put("token", MD5.getMessageDigest(token.getBytes()));
        presenter.updateAddress(params2, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

            @Override
            public void onResult(Map<Object, Object> map) {
                // Closes the screen whatever the result map holds.
                finish();
            }
        });
    }

    // ***************** 城市选择框数据 *****************

    private String[] mProvinceDatas; // 所有省
    private String[] mCityDatas; // 所有市的数据
    private String[] mDistrictDatas; // 所有地区的数据

    /**
     * 滚轮
     */
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    /**
     * 数据加载完成后刷新市(1)、区(2)滚轮
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(
                            EditReceivingAddressActivity.this, mCityDatas));
                    mViewCity.setVisibleItems(7);
                    // Resetting to item 0 keeps the index that updateAreas reads inside the new
                    // cityList.
                    mViewCity.setCurrentItem(0);
                    updateAreas();
                    break;
                case 2:
                    mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(
                            EditReceivingAddressActivity.this, mDistrictDatas));
                    mViewDistrict.setVisibleItems(7);
                    mViewDistrict.setCurrentItem(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dialog提示框
     */
    private void showDialog() {
        View view = dialogm();

        MyAlertDialog dialog1 = new MyAlertDialog(this).builder()
                .setTitle("选择地区").setView(view)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the district wheel's position is read. The bound check returns
                        // without changes when that index falls outside districtList, for example
                        // while the wheel and the list are out of step.
                        int index = mViewDistrict.getCurrentItem();
                        if (index >= districtList.size()) {
                            return;
                        }
                        Map<?, ?> map = districtList.get(index);

                        String addressStr = map.get("FULL_NAME").toString();
                        addressTxt.setText(addressStr);
                        // This district id, not the province or city id, is what updateAddress
                        // sends as AreaId.
                        area_Id = (Integer) map.get("AREA_ID");
                    }
                });
        dialog1.show();
    }

    /**
     * 所在地区提示框
     *
     * @return 滚轮选择视图
     */
    private View dialogm() {
        // Every dialog inflates new wheels and reassigns the three wheel fields, so the handler
        // and onChanged act on the most recent dialog's views.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.product_wheelcity_cities, null);

        mViewProvince = (WheelView) contentView.findViewById(R.id.id_province);
        mViewCity = (WheelView) contentView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) contentView.findViewById(R.id.id_district);

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        // Must run after the wheel fields are assigned, because setUpData and updateCities read
        // them.
        setUpData();
        return contentView;
    }

    private void setUpData() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity
                .setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
        mViewCity.setVisibleItems(7);
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mDistrictDatas));
        mViewDistrict.setVisibleItems(7);
        // Reloads cities for the province wheel's current item, and through the handler this
        // refreshes both lower wheels.
        updateCities();
    }

    /**
     * 更新城市的数据
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        // The wheel index maps directly to a provinceList index because mProvinceDatas was built
        // from that list in the same order.
        provinceId = (Integer) provinceList.get(pCurrent).get("AREA_ID");
        getAreaByParentId(1);
    }

    /**
     * 保存收货地址
     */
    private void saveReceivingAddress() {

        /***************** 收货人 ******************/
        name = nameEdt.getText().toString(); // 收货人
        // Checks run in order, and the first one that fails shows a toast and stops. Each value is
        // stored as its check is reached, so a failed save still updates the earlier fields.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToastS(this, "收货人不能为空！");
        } else {

            /***************** 联系方式 ******************/
            phone = phoneEdt.getText().toString(); // 联系方式
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToastS(this, "手机号不能为空！");
            } else if (phone.length() < 11) {
                ToastUtils.showToastS(this, "手机号少于11位！");
            }

            /***************** 邮政编码 ******************/
            else {
                code = codeEdt.getText().toString(); // 邮政编码
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToastS(this, "邮政编码不能为空！");
                } else if (code.length() < 6) {
                    ToastUtils.showToastS(this, "邮政编码少于6位！");
                }

                /***************** 所在地区 ******************/
                else {
                    address = addressTxt.getText().toString(); // 所在地区
                    if (TextUtils.isEmpty(address)) {
                        ToastUtils.showToastS(this, "所在地区不能为空！");
                    }

                    /***************** 详细地址 ******************/
                    else {
                        detailAddress = detAdrEdt.getText().toString(); // 详细地址
                        if (TextUtils.isEmpty(detailAddress)) {
                            ToastUtils.showToastS(this, "详细地址不能为空！");
                        } else if (detailAddress.indexOf(",") != -1) {
                            ToastUtils.showToastS(this, "不能输入特殊字符");
                        } else {
                            updateAddress();
                        }
                    }
                }
            }
        }
    }

    @Override
    public EditReceivingAddressPresenter bindPresenter() {
        presenter = new EditReceivingAddressPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_rl: // 所在地区
                showDialog();
                break;
            case R.id.delete_address: // 删除地址
                // Delete skips validation and sends the stored values. These are the Intent values
                // unless an earlier save attempt replaced them.
                Flag = 1;
                updateAddress();
                break;
            case R.id.change_save: // 保存收货地址
                Flag = 0;
                saveReceivingAddress();
                break;
            default:
                break;
        }
    }

    // 滚轮变化监听
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Changes on the district wheel need no reload, so they are ignored here.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    /**
     * 根据当前的市，更新区信息
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // Skips the reload when the city list is empty, where the lookup would fail. Otherwise it
        // relies on the wheel index lying within cityList.
        if (cityList.size() > 0) {
            cityId = (Integer) cityList.get(pCurrent).get("AREA_ID");
            getAreaByParentId1(1);
        }
    }
}
