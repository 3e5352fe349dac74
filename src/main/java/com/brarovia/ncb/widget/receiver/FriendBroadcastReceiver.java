/*
 * Raises the static FriendsFragment.isRefreshFriend flag on every broadcast it receives, without
 * inspecting the intent's action, data or extras.
 */
package com.brarovia.ncb.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarovia.ncb.activity.main.circle.view.friends.FriendsFragment;

public class FriendBroadcastReceiver extends  BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FriendsFragment.isRefreshFriend = true;
    }
}
