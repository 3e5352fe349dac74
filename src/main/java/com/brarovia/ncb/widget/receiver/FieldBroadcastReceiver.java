/*
 * Sets AgriculturalSituationFragment.isRefreshField to true on every received broadcast; the
 * intent's content is never read, so any broadcast delivered here triggers it.
 */
package com.brarovia.ncb.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarovia.ncb.activity.main.situation.view.AgriculturalSituationFragment;

public class FieldBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AgriculturalSituationFragment.isRefreshField = true;
    }
}
