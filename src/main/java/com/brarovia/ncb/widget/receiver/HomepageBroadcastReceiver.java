/*
 * Sets HomePageActivity.isHomePageRefresh to true whenever a broadcast arrives; the intent is
 * ignored and nothing in this receiver clears the flag.
 */
package com.brarovia.ncb.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarovia.ncb.activity.main.circle.view.dynamic.HomePageActivity;

public class HomepageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HomePageActivity.isHomePageRefresh = true;
    }
}
