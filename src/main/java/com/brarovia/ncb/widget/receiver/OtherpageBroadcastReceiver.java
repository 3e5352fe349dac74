/*
 * Raises the static OtherHomePageActivty.isOtherPageRefresh flag on every incoming broadcast
 * without looking at the intent's action, data or extras.
 */
package com.brarovia.ncb.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarovia.ncb.activity.main.circle.view.dynamic.OtherHomePageActivty;

public class OtherpageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        OtherHomePageActivty.isOtherPageRefresh = true;
    }
}
