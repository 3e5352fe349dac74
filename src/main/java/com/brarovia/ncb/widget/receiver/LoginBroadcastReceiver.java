/*
 * Sets AgriculturalSituationFragment.isRefreshWeather, a weather flag rather than a login one, to
 * true on each broadcast, without reading the intent.
 */
package com.brarovia.ncb.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarovia.ncb.activity.main.situation.view.AgriculturalSituationFragment;

public class LoginBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AgriculturalSituationFragment.isRefreshWeather = true;
    }
}
