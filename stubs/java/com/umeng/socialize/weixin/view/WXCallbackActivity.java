// Stand-in for the Umeng social SDK's WeChat callback activity, which can't be had here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** WeChat returns here after a share; the stand-in does nothing with it. */
public class WXCallbackActivity extends Activity {
}
