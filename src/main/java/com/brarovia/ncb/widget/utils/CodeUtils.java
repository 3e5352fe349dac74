/*
 * Handles a server result map: a RetLogCode of "-1" opens LoginActivity, reordered to the front if
 * already in the task, and resets UserInfo; RetMsg is then toasted in every case.
 */
package com.brarovia.ncb.widget.utils;

import android.content.Context;
import android.content.Intent;

import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.login.view.LoginActivity;

import java.util.Map;

public class CodeUtils {
    public static void analyzeCode(Context context, Map<?, ?> joResult) {
        // Both RetLogCode and RetMsg must map to non-null values, since toString is called on
        // each.
        if ("-1".equals(joResult.get("RetLogCode").toString())) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            UserInfo.init();
        }
        ToastUtils.showToastS(context, joResult.get("RetMsg").toString());
    }
}
