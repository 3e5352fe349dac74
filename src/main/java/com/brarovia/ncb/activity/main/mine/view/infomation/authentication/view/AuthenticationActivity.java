/*
 * Shows the authentication form for the group named in the launching intent and submits it through
 * AuthenticationPresenter when the apply button is pressed. The title and groupId extras are read
 * in initContentView and used later: the title decides which rows appear, and groupId goes into
 * the request. On success it shows a toast and finishes.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.presenter.AuthenticationPresenter;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

public class AuthenticationActivity extends BaseActivity<AuthenticationPresenter> implements View.OnClickListener {
    private String title = ""; // 标题
    private String groupId = "";

    /**
     * Kept alongside the base class's copy so apply() can call it; it is set in bindPresenter,
     * which must have run before any click.
     */
    private AuthenticationPresenter presenter;
    private RelativeLayout merchantNameRl;
    private RelativeLayout businessScopeRl;
    private Button immediateApplicationBtn;
    private TextView phoneTxt;
    private EditText nameEdt;
    private EditText merchantNameEdt;
    private EditText businessScopeEdt;
    private EditText detailAddrEdt;
    private TextView superiorMerchantCodeTxt;

    @Override
    public int getContentView() {
        return R.layout.activity_authentication;
    }

    @Override
    public void initContentView() {
        title = getIntent().getStringExtra("title");
        groupId = getIntent().getStringExtra("groupId");

        setHeaderTitle(title);

        merchantNameRl = (RelativeLayout) findViewById(R.id.merchant_name_rl);
        businessScopeRl = (RelativeLayout) findViewById(R.id.business_scope_rl);

        immediateApplicationBtn = (Button) findViewById(R.id.immediate_application_btn);
        immediateApplicationBtn.setOnClickListener(this);

        phoneTxt = (TextView) findViewById(R.id.phone_txt);
        // The phone number is only displayed and is not sent with the application; the request
        // carries the user id instead.
        phoneTxt.setText(UserInfo.userTelephone);
        nameEdt = (EditText) findViewById(R.id.name_edt);
        merchantNameEdt = (EditText) findViewById(R.id.merchant_name_edt);
        businessScopeEdt = (EditText) findViewById(R.id.business_scope_edt);
        detailAddrEdt = (EditText) findViewById(R.id.detail_addr_edt);
        superiorMerchantCodeTxt = (TextView) findViewById(R.id.superior_merchant_code_txt);
    }

    @Override
    public void initData() {
        // For the title "业务员认证" the merchant name and scope rows are hidden; their fields are
        // still read in apply(), so they are sent with whatever they hold, normally empty.
        if (title.equals("业务员认证")) {
            merchantNameRl.setVisibility(View.GONE);
            businessScopeRl.setVisibility(View.GONE);
        }

        // In this code the superior code is filled from UserInfo.userParentId, which
        // RelatedSuperiorActivity sets after a successful link; if it is empty the field stays
        // blank and the presenter refuses to submit.
        if (!TextUtils.isEmpty(UserInfo.userParentId)) {
            superiorMerchantCodeTxt.setText(UserInfo.userParentId);
        }
    }

    @Override
    public AuthenticationPresenter bindPresenter() {
        presenter = new AuthenticationPresenter(this);
        return presenter;
    }

    private void apply() {
        // Every value is trimmed before submission, so a name of only spaces counts as empty.
        presenter.apply(groupId, superiorMerchantCodeTxt.getText().toString().trim(), nameEdt.getText().toString().trim(), merchantNameEdt.getText().toString().trim(), businessScopeEdt.getText().toString().trim(), detailAddrEdt.getText().toString().trim(), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                ToastUtils.showToastS(AuthenticationActivity.this, "信息提交成功，请等待审核结果");
                finish();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.immediate_application_btn:
                apply();
                break;
            default:
                break;
        }
    }

}
