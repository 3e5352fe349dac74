package com.brarovia.ncb.widget.utils;

import android.text.TextUtils;

import com.brarovia.ncb.activity.base.UserInfo;

public class UserService {
    /**
     * 是否登录
     *
     * @return boolean
     */
    public static boolean isLogin() {
        // Logged in means UserInfo.userId is non-null and non-empty.
        return !TextUtils.isEmpty(UserInfo.userId);
    }
}
