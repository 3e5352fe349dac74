/*
 * Shows the app version and two phone numbers that open the dialer when tapped. initData reads the
 * version name from the PackageManager and prefixes it with the app name. onClick builds a tel:
 * URI from whatever text the tapped view currently shows.
 */
package com.brarovia.ncb.activity.main.mine.view.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity<MvpBasePresenter> implements View.OnClickListener {
    
    @Override
    public int getContentView() {
        return R.layout.activity_about;
    }
    
    private TextView phone1Txt, phone2Txt;

    @Override
    public void initContentView() {
        // Both number views share this activity as listener; onClick tells them apart by view id.
        phone1Txt = (TextView) findViewById(R.id.textView1);
        phone1Txt.setOnClickListener(this);
        phone2Txt = (TextView) findViewById(R.id.textView2);
        phone2Txt.setOnClickListener(this);
    }
    
    @Override
    public void initData() {
        setHeaderTitle("关于我们");
        
        PackageManager pm = getApplicationContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flag 0 asks for no extra package data. If the lookup fails, versionName keeps its
            // initial "", so the label ends with " V".
            packageInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView versionInfo = (TextView) findViewById(R.id.version_info);
        versionInfo.setText("农场帮" + " V" + versionName);
    }

    /**
     * 版本名
     */
    private String versionName = "";

    @Override
    public MvpBasePresenter bindPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView1:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. The number comes from the displayed text, so editing the layout text
                // changes what is dialed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone1Txt.getText().toString()));
                // Starts the dialer in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.textView2:
                Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone2Txt.getText().toString()));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;
            default:break;
        }
    }
}
