/*
 * Inherits all of its WeChat callback handling from the Umeng WXCallbackActivity.
 */
package com.brarovia.ncb.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
