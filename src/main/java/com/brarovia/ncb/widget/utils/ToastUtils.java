/*
 * Shows text through one reused Toast, so a new message replaces the current one instead of
 * queuing behind it. Each call drops the pending cancel task, sets text and duration, and
 * schedules a cancel 5000 ms later.
 */
package com.brarovia.ncb.widget.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToast;
    /**
     * Created at class load with the no-argument constructor, so it binds to the looper of the
     * thread that first touches ToastUtils.
     */
    private static Handler mhandler = new Handler();
    private static Runnable r = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    public static void showToastL(Context context, String text) {
        mhandler.removeCallbacks(r);
        if (mToast != null)
            mToast.setText(text);
        else
            mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        // Reset on every call because a reused Toast keeps whatever duration the previous call
        // gave it.
        mToast.setDuration(Toast.LENGTH_LONG);
        mhandler.postDelayed(r, 5000);
        mToast.show();
    }

    public static void showToastL(Context context, int strId) {
        showToastL(context, context.getString(strId));
    }

    public static void showToastS(Context context, String text) {
        mhandler.removeCallbacks(r);
        if (mToast != null)
            mToast.setText(text);
        else
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mhandler.postDelayed(r, 5000);
        mToast.show();
    }

    public static void showToastS(Context context, int strId) {
        showToastS(context, context.getString(strId));
    }

}
