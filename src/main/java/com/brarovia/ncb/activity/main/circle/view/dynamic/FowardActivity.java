/*
 * Shows a screen for forwarding a post. initContentView finds the views and wires the send button,
 * initData reads the post's ids, author name, text and icon path from the launching Intent and
 * fills a preview, and bindPresenter creates the DynamicPresenter that is also kept in a field.
 * Tapping send passes those ids and the typed text to the presenter's foward call. Its result
 * callback shows a toast, sends three refresh broadcasts and closes the screen.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.presenter.DynamicPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.Map;

/**
 * Description：转发<br/>
 */
public class FowardActivity extends BaseActivity<DynamicPresenter> implements View.OnClickListener {
    private TextView sendFowardTxt;
    private EditText fowardEdt;
    private RoundImageViewByXfermode fowardSdv;
    private TextView someBodyTxt;
    private TextView contentTxt;
    private String infoId;
    private String infoUserId;
    private String staffName;
    private String content;
    private String iconPath;
    private String rootInfoId;
    /**
     * Holds the same instance that bindPresenter returns, so fowardFarmCircle can call foward on
     * it; it stays null until bindPresenter runs.
     */
    private DynamicPresenter dynamicPresenter;
    @Override
    public int getContentView() {
        return R.layout.foward_layout;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("转发");
        sendFowardTxt = (TextView) findViewById(R.id.send_foward_txt);
        sendFowardTxt.setOnClickListener(this);
        fowardEdt = (EditText) findViewById(R.id.send_foward_content_edt);
        fowardSdv = (RoundImageViewByXfermode) findViewById(R.id.foward_sdv);
        someBodyTxt = (TextView) findViewById(R.id.some_body_txt);
        contentTxt = (TextView) findViewById(R.id.content_txt);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // All six values are Intent extras read by key; a missing key yields null, and string
        // concatenation then renders a null staffName as "@null".
        infoId = intent.getStringExtra("infoId");
        infoUserId = intent.getStringExtra("infoUserId");
        staffName = intent.getStringExtra("staffName");
        content = intent.getStringExtra("content");
        iconPath = intent.getStringExtra("iconPath");
        rootInfoId = intent.getStringExtra("rootInfoId");
        someBodyTxt.setText("@"+staffName);
        contentTxt.setText(content);
        // A null or empty icon path skips the loader and shows the bundled logo drawable instead.
        if (!TextUtils.isEmpty(iconPath)) {
            PictureLoader.getInstance().loadImImage(iconPath, fowardSdv);
        } else {
            fowardSdv.setImageResource(R.drawable.logo4);
        }
    }

    @Override
    public DynamicPresenter bindPresenter() {
        dynamicPresenter=new DynamicPresenter(this);
        return dynamicPresenter;
    }

    Handler handler=new Handler();

    private void fowardFarmCircle() {
        ProgressDialog.showProgressDialog(this,"转发中...");
        // TextUtils.isEmpty only checks length, so whitespace-only input is sent as typed, while
        // an empty box sends the fixed text "转发消息".
        String fowardContent=TextUtils.isEmpty(fowardEdt.getText().toString()) ? "转发消息" : fowardEdt.getText().toString();
        // Passes the post id, its author's id and the root post id, so the presenter can tell
        // which post is forwarded and from which original chain.
        dynamicPresenter.foward(infoId,infoUserId,rootInfoId,fowardContent,new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> data) {
                Toast.makeText(FowardActivity.this,"转发成功！",Toast.LENGTH_SHORT).show();
                //动态
                Intent dynamicIntent = new Intent("com.example.broadcasttest.DYNAMIC_BROADCAST");
                sendBroadcast(dynamicIntent);
                //我的
                Intent homepageIntent = new Intent("com.example.broadcasttest.HOMEPAGE_BROADCAST");
                sendBroadcast(homepageIntent);
                //其它
                Intent othersIntent = new Intent("com.example.broadcasttest.OTHERSPAGE_BROADCAST");
                sendBroadcast(othersIntent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the send button registers this listener in initContentView, so other ids fall
            // through to default.
            case R.id.send_foward_txt:
                fowardFarmCircle();
                break;
            default:
                break;
        }
    }
}
