/*
 * Sets the static DynamicFragment.isDynamicRefresh flag to true whenever any broadcast arrives,
 * ignoring the intent's action and extras entirely.
 */
package com.brarovia.ncb.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarovia.ncb.activity.main.circle.view.dynamic.DynamicFragment;

public class DynamicBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DynamicFragment.isDynamicRefresh = true;
    }
}
