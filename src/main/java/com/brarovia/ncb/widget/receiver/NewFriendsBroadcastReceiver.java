/*
 * Sets NewFriendsActivity.isRefreshNewFriend to true on each received broadcast; the intent is
 * ignored and the flag is never reset here.
 */
package com.brarovia.ncb.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarovia.ncb.activity.main.circle.view.friends.NewFriendsActivity;

public class NewFriendsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NewFriendsActivity.isRefreshNewFriend = true;
    }
}
