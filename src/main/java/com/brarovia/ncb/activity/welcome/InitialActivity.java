/*
 * Routes each app launch either to the guide screen or to the splash screen, then closes itself.
 * On every launch it first stores 0 through SharedPreferenceUtil.saveIsUpdate. The choice depends
 * on the "guide_activity" value in the "my_pref" preferences.
 */
package com.brarovia.ncb.activity.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;

public  class InitialActivity extends Activity {

    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);
        //重置对话框
        SharedPreferenceUtil.saveIsUpdate(this, 0);
        Intent intent = new Intent();
        if(isFirstEnter(this,this.getClass().getName())){
            intent.setClass(this, GuideActivity.class);
        } else {
            intent.setClass(this, SplashActivity.class);
        }
        startActivity(intent);
        // Finishing here keeps this routing screen out of the back stack.
        finish();
    }
    /**
     * 判断是否是第一次进入
     */
    private boolean isFirstEnter(Context context, String className) {
        // A null context or an empty class name counts as not first entry.
        if (context == null || className == null || "".equalsIgnoreCase(className))
            return false;

        String mResultStr = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_GUIDE_ACTIVITY, "");
        // Only a stored "false", in any case, means the guide was seen; a missing key reads as ""
        // and sends the user to the guide.
        if (mResultStr.equalsIgnoreCase("false"))
            return false;
        else
            return true;
    }

}
