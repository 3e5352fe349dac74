/*
 * Screen for editing a field's area: it copies the field's details from the starting intent, fills
 * the edit box with the current area, and on save passes every detail to FarmlandManagePresenter
 * with only the area taken from the box. initContentView must run before initData, because
 * initData writes into the edit box that initContentView finds. When the presenter calls back, the
 * screen broadcasts the farm-change action, returns the new area under "area" with RESULT_OK, and
 * finishes.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.situation.presenter.FarmlandManagePresenter;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

/**
 * 修改农田面积界面
 */
public class UpdateFarmAreaActivity extends BaseActivity<FarmlandManagePresenter> implements View.OnClickListener {
    /**
     * Assigned in bindPresenter, and updateFarmlandInfo uses it, so it must be set before save is
     * tapped.
     */
    private FarmlandManagePresenter farmlandManagePresenter;
    private TextView saveTxt;
    private String fieldId = "";
    private EditText fieldAreaEdt;
    private String varietyName = "";
    private String varietyId = "";
    private String soilType = "";
    private String plantTime = "";
    private String farmArea = "";
    private String farmNick = "";

    Handler handler = new Handler();

    public int getContentView() {
        return R.layout.farmland_area_layout;
    }

    public void initContentView() {
        setHeaderTitle("农田面积");
        fieldAreaEdt = (EditText) findViewById(R.id.field_area_edt);
        saveTxt = (TextView) findViewById(R.id.save_txt);
        saveTxt.setOnClickListener(this);
    }

    public void initData() {
        //获取农田id
        fieldId = getIntent().getStringExtra("fieldId");
        soilType = getIntent().getStringExtra("soilType");
        plantTime = getIntent().getStringExtra("plantTime");
        varietyName = getIntent().getStringExtra("variety_name");
        varietyId = getIntent().getStringExtra("varietyId");
        farmArea = getIntent().getStringExtra("farmArea");
        // Drops the last character of the passed area, so "30x" is shown as "30"; the extra must
        // therefore hold at least one character.
        fieldAreaEdt.setText(farmArea.substring(0, farmArea.length() - 1));
        fieldAreaEdt.setSelection(fieldAreaEdt.length());
        farmNick = getIntent().getStringExtra("farm_nickname");
    }


    public void updateFarmlandInfo() {
        ProgressDialog.showProgressDialog(this, "农田面积修改中...");
        // Every field except the area is resent unchanged from the intent, so the update keeps the
        // nickname, plant time, soil type and variety as they were.
        farmlandManagePresenter.updateFarmlandInfo(fieldId, farmNick, plantTime, soilType, fieldAreaEdt.getText().toString(), varietyId, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> result) {
                // Notifies receivers registered for the farm-change action, so other screens can
                // react to the new area.
                Intent intent1 = new Intent("com.example.broadcasttest.MY_FARM_BROADCAST");
                UpdateFarmAreaActivity.this.sendBroadcast(intent1);
                Toast.makeText(UpdateFarmAreaActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller receives the area as an int under "area", so the saved text is parsed
                // and cut to a whole number.
                int farmArea = (int) Double.parseDouble(fieldAreaEdt.getText().toString());
                // The cast truncates toward zero, so typing "12.7" sends "12.7" to the presenter
                // but returns 12 to the caller.
                bundle.putInt("area", farmArea);
                intent.putExtras(bundle);
                UpdateFarmAreaActivity.this.setResult(RESULT_OK, intent);
                UpdateFarmAreaActivity.this.finish();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_txt://保存
                // Only a zero-length box is refused; any other text goes to the update exactly as
                // typed.
                if (TextUtils.isEmpty(fieldAreaEdt.getText().toString())) {
                    ToastUtils.showToastS(this, "农田面积不能为空！");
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
