/*
 * Screen for renaming a field: it copies the field's details from the starting intent, shows the
 * current nickname for editing, and on save hands every detail to FarmlandManagePresenter with the
 * typed name in place of the old one. When the presenter calls back, it broadcasts the farm-change
 * action, returns the new name under "farmNick" with RESULT_OK, and finishes. initContentView has
 * to run before initData, because initData fills the edit box that initContentView looks up.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.situation.presenter.FarmlandManagePresenter;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

/**
 * 修改农田昵称界面
 */
public class UpdateFarmNickActivity extends BaseActivity<FarmlandManagePresenter> implements View.OnClickListener {
    private TextView saveTxt;
    private EditText farmNickEdt;
    private String fieldId = "";
    private String farmNick = "";
    private String varietyName = "";
    private String varietyId = "";
    private String soilType = "";
    private String plantTime = "";
    private String farmArea = "";

    /**
     * Assigned in bindPresenter, and save uses it, so it must be set before the save row is
     * tapped.
     */
    private FarmlandManagePresenter farmlandManagePresenter;
    Handler handler = new Handler();

    @Override
    public int getContentView() {
        return R.layout.update_farmland_name_layout;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("农田昵称");
        farmNickEdt = (EditText) findViewById(R.id.new_nickname);
        saveTxt = (TextView) findViewById(R.id.save_txt);
        saveTxt.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //获取农田id
        fieldId = getIntent().getStringExtra("fieldId");
        farmNick = getIntent().getStringExtra("farm_nickname");
        soilType = getIntent().getStringExtra("soilType");
        plantTime = getIntent().getStringExtra("plantTime");
        varietyName = getIntent().getStringExtra("variety_name");
        varietyId = getIntent().getStringExtra("varietyId");
        farmArea = getIntent().getStringExtra("farmArea");

        // If no nickname extra is passed, the box starts empty.
        farmNickEdt.setText(farmNick);
        // Places the cursor after the last character, for example at index 4 for a four-character
        // name, so typing adds to the end of the name.
        farmNickEdt.setSelection(farmNickEdt.length());
    }

    public void updateFarmlandInfo() {
        ProgressDialog.showProgressDialog(this, "农田昵称修改中...");
        // Only the nickname comes from the edit box. Area is passed as the raw intent string.
        farmlandManagePresenter.updateFarmlandInfo(fieldId, farmNickEdt.getText().toString(), plantTime, soilType, farmArea, varietyId, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> result) {
                Intent intent1 = new Intent("com.example.broadcasttest.MY_FARM_BROADCAST");
                UpdateFarmNickActivity.this.sendBroadcast(intent1);
                ToastUtils.showToastS(UpdateFarmNickActivity.this, "修改成功");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Read from the box again when the callback runs, so the returned name matches
                // what was sent unless the box changed in the meantime.
                String name = farmNickEdt.getText().toString();
                bundle.putString("farmNick", name);
                intent.putExtras(bundle);
                UpdateFarmNickActivity.this.setResult(RESULT_OK, intent);
                UpdateFarmNickActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_txt://保存
                // TextUtils.isEmpty refuses only null or zero-length text, so a name made only of
                // spaces is still saved.
                if (TextUtils.isEmpty(farmNickEdt.getText().toString())) {
                    ToastUtils.showToastS(this, "农田昵称不能为空！");
                } else {
                    updateFarmlandInfo();
                }
                break;
        }
    }

    @Override
    public FarmlandManagePresenter bindPresenter() {
        farmlandManagePresenter = new FarmlandManagePresenter(this);
        return farmlandManagePresenter;
    }
}
