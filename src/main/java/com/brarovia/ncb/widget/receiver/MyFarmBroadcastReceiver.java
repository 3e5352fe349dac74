/*
 * Sets the static MyFarmlandActivity.isMyFarmRefresh flag to true for every broadcast it receives,
 * regardless of the intent's action or extras.
 */
package com.brarovia.ncb.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarovia.ncb.activity.main.situation.view.farmland.MyFarmlandActivity;

public class MyFarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyFarmlandActivity.isMyFarmRefresh = true;
    }
}
