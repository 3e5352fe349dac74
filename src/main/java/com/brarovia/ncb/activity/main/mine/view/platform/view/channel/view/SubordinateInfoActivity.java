/*
 * Shows a read-only detail card for one subordinate, passed in through the launching Intent.
 * initContentView looks up five text views. initData then picks the header title from the
 * "users_Group_id" extra and fills each view from the "subordinateMap" extra, which JSONUtils
 * parses into a map.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view;

import android.text.TextUtils;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 查看下级信息
 */
public class SubordinateInfoActivity extends BaseActivity {

    /**
     * 数据
     */
    // 信息数据
    private Map<?,?> map = new HashMap<>();

    /**
     * View
     */
    // 姓名
    private TextView nameTxt;
    // 商户名
    private TextView merchantNameTxt;
    // 业务范围
    private TextView businessScopeTxt;
    // 电话
    private TextView phoneTxt;
    // 详细地址
    private TextView detailAddrTxt;

    @Override
    public int getContentView() {
        return R.layout.activity_subordinate_info;
    }

    @Override
    public void initContentView() {
        // 姓名
        nameTxt = (TextView) findViewById(R.id.name_txt);
        // 商户名
        merchantNameTxt = (TextView) findViewById(R.id.merchant_name_txt);
        // 业务范围
        businessScopeTxt = (TextView) findViewById(R.id.business_scope_txt);
        // 电话
        phoneTxt = (TextView) findViewById(R.id.phone_txt);
        // 详细地址
        detailAddrTxt = (TextView) findViewById(R.id.detail_addr_txt);
    }

    @Override
    public void initData() {

        // 获取当前组 -- 查看船主（3）  堂主（4）  业务员（6）的信息
        if ("3".equals(getIntent().getStringExtra("users_Group_id"))){
            setHeaderTitle("船主信息");
        }else if ("4".equals(getIntent().getStringExtra("users_Group_id"))){
            setHeaderTitle("堂主信息");
        }else if ("6".equals(getIntent().getStringExtra("users_Group_id"))){
            setHeaderTitle("业务员信息");
        }else {
            setHeaderTitle("下级信息");
        }
        // The map field is replaced by the parsed extra, so its initial empty HashMap is not read
        // after this point.
        map = JSONUtils.map2String2Map(getIntent().getStringExtra("subordinateMap"));
        // All five fields follow the same rule: an empty string shows a placeholder saying the
        // user has not filled it in, and any other value is shown as is.
        if (TextUtils.isEmpty(map.get("Users_Realname").toString())){
            nameTxt.setText("对方未填写姓名");
        }else {
            nameTxt.setText(map.get("Users_Realname").toString());
        }
        if (TextUtils.isEmpty(map.get("Users_Sellername").toString())){
            merchantNameTxt.setText("对方未填写商户名称");
        }else {
            merchantNameTxt.setText(map.get("Users_Sellername").toString());
        }
        if (TextUtils.isEmpty(map.get("Users_Sellscope").toString())){
            businessScopeTxt.setText("对方未填写业务范围");
        }else {
            businessScopeTxt.setText(map.get("Users_Sellscope").toString());
        }
        if (TextUtils.isEmpty(map.get("Users_Tel").toString())){
            phoneTxt.setText("对方未填写手机号码");
        }else {
            phoneTxt.setText(map.get("Users_Tel").toString());
        }
        if (TextUtils.isEmpty(map.get("Users_Detailaddress").toString())){
            detailAddrTxt.setText("对方未填写详细地址");
        }else {
            detailAddrTxt.setText(map.get("Users_Detailaddress").toString());
        }

    }

    @Override
    public MvpBasePresenter bindPresenter() {
        // Returns null because this screen requests nothing and builds no presenter.
        return null;
    }
}
