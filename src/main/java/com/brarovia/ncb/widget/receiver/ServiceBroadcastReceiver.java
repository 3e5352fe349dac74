/*
 * Sets ServiceFragment.isUavRefresh to true whenever any broadcast is received; both the intent
 * and the context are left unused.
 */
package com.brarovia.ncb.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarovia.ncb.activity.main.service.view.ServiceFragment;

public class ServiceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceFragment.isUavRefresh = true;
    }
}
