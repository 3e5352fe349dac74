/*
 * Screen for changing the variety planted on a field: it shows the current variety name from the
 * starting intent, lets the user pick a new one, and saves through FarmlandManagePresenter with
 * every other detail resent unchanged. Tapping the variety row opens the crop picker with request
 * 1001. Users whose group and parent ids match a fixed test first get a dialog instead, and that
 * dialog can open RelatedSuperiorActivity with request 1002. A picker result updates the shown
 * name, varietyId and the shared bundle, and a later save returns that bundle with RESULT_OK after
 * broadcasting the farm-change action.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.activity.main.situation.presenter.FarmlandManagePresenter;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;
import com.brarovia.ncb.widget.view.dialog.RelatedSuperiorDialog;

import java.util.Map;

/**
 * 修改种植品种界面
 */
public class UpdatePlantVarietyActivity extends BaseActivity<FarmlandManagePresenter> implements View.OnClickListener {
    /**
     * Assigned in bindPresenter, and save uses it, so it must be set before save is tapped.
     */
    private FarmlandManagePresenter farmlandManagePresenter;
    private TextView saveTxt;
    private RelativeLayout varietyNameRl;
    private String fieldId = "";
    private String varietyName = "";
    /**
     * Starts as the intent's value and is replaced by each accepted picker result; save sends
     * whichever value is current at that moment.
     */
    private String varietyId = "";
    private String soilType = "";
    private String plantTime = "";
    private String farmArea = "";
    private String farmNick = "";

    private TextView varietyNameTxt;//品种名称

    Handler handler = new Handler();
    /**
     * Shared by onActivityResult and save. A picker result replaces this bundle with the picker's
     * extras, so the result handed back carries those extras plus the two keys that save adds.
     */
    Bundle bundle = new Bundle();

    public int getContentView() {
        return R.layout.planting_variety_layout;
    }

    public void initContentView() {
        setHeaderTitle("种植品种");
        varietyNameRl = (RelativeLayout) findViewById(R.id.variety_name_rl);
        varietyNameRl.setOnClickListener(this);
        saveTxt = (TextView) findViewById(R.id.save_txt);
        saveTxt.setOnClickListener(this);

        varietyNameTxt = (TextView) findViewById(R.id.variety_name_txt);
    }

    public void initData() {
        //获取农田id
        fieldId = getIntent().getStringExtra("fieldId");
        soilType = getIntent().getStringExtra("soilType");
        plantTime = getIntent().getStringExtra("plantTime");
        varietyId = getIntent().getStringExtra("varietyId");
        varietyName = getIntent().getStringExtra("variety_name");
        varietyNameTxt.setText(varietyName);

        farmArea = getIntent().getStringExtra("farmArea");
        farmNick = getIntent().getStringExtra("farm_nickname");


    }

    public void updateFarmlandInfo() {
        ProgressDialog.showProgressDialog(this, "种植品种修改中...");
        // Save runs no check first, so saving without picking a variety resends the original
        // varietyId.
        farmlandManagePresenter.updateFarmlandInfo(fieldId, farmNick, plantTime, soilType, farmArea, varietyId, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> result) {
                Intent intent1 = new Intent("com.example.broadcasttest.MY_FARM_BROADCAST");
                UpdatePlantVarietyActivity.this.sendBroadcast(intent1);
                ToastUtils.showToastS(UpdatePlantVarietyActivity.this, "修改成功");
                Intent intent = new Intent();
                bundle.putString("Data_Variety_ID", varietyId);
                // The label shows the intent's variety name until a pick replaces it with the
                // picker's "Data_Variety_Name" value.
                bundle.putString("YS_Product_Name", varietyNameTxt.getText().toString());
                intent.putExtras(bundle);
                UpdatePlantVarietyActivity.this.setResult(RESULT_OK, intent);
                UpdatePlantVarietyActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult, so the caller gets RESULT_CANCELED with no
        // data. Repeated key events from a held key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            //返回
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showRelatedSuperiorDialog() {
        Dialog relatedSuperiorDialog = new RelatedSuperiorDialog(this, R.style.MyDialog, new OnCustomDialogListener() {
            @Override
            public void back(String str) {
            }

            @Override
            public void back() {
                // Request code 1002 sends this screen's answer to the second branch of
                // onActivityResult.
                Intent intent = new Intent(UpdatePlantVarietyActivity.this, RelatedSuperiorActivity.class);
                UpdatePlantVarietyActivity.this.startActivityForResult(intent, 1002);
            }
        });
        relatedSuperiorDialog.setCanceledOnTouchOutside(true);
        relatedSuperiorDialog.show();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WindowManager.LayoutParams p = relatedSuperiorDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // On a screen 1080 pixels wide, the dialog becomes (int)(1080 × 0.85) = 918 pixels wide.
        p.width = (int) (size.x * 0.85);    //宽度设置为屏幕的0.85
        relatedSuperiorDialog.getWindow().setAttributes(p);     //设置生效

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_txt://保存
                updateFarmlandInfo();
                break;
            case R.id.variety_name_rl://品种名称
                // Only group id "5" combined with parent id "0" or "888" gets the dialog; every
                // other user goes straight to the crop picker.
                if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {
                    showRelatedSuperiorDialog();
                } else {
                    Intent intent = new Intent(UpdatePlantVarietyActivity.this, RecommendCropActivity.class);
                    startActivityForResult(intent, 1001);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker result, or one that comes back with no data, leaves the label and
        // varietyId unchanged.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                bundle = data.getExtras();
                varietyNameTxt.setText(bundle.getString("Data_Variety_Name"));
                varietyId = bundle.getString("Data_Variety_ID");
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            // This repeats the test from onClick, so the picker opens only if the user's ids no
            // longer match the test when the superior screen returns.
            if (!(TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId)))) {
                Intent intent = new Intent(UpdatePlantVarietyActivity.this, RecommendCropActivity.class);
                startActivityForResult(intent, 1001);
            }
        }
    }

    @Override
    public FarmlandManagePresenter bindPresenter() {
        farmlandManagePresenter = new FarmlandManagePresenter(this);
        return farmlandManagePresenter;
    }
}
