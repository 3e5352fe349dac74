/*
 * Settings screen with two rows: a version update check and About. The check compares the
 * installed versionCode with UserInfo.versionCode. If the latter is newer, a dialog shows the
 * update text from UserInfo.desription, and confirming starts AutoUpdateAsyncTask on UserInfo.url.
 */
package com.brarovia.ncb.activity.main.mine.view.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.utils.ToastUtils;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity<MvpBasePresenter> implements View.OnClickListener {

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }

    private LinearLayout linearLayout2, linearLayout3;

    @Override
    public void initContentView() {
        // Both rows use this activity as listener, and onClick tells them apart by view id.
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        linearLayout2.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setHeaderTitle("设置");
    }

    @Override
    public MvpBasePresenter bindPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout2: // 版本更新
                // When not logged in, hasNewVersion shows its own login toast and returns false.
                if (hasNewVersion()) {  // 检测到新版本
                    versionUpdate();
                } else if (!TextUtils.isEmpty(UserInfo.versionCode)) {
                    ToastUtils.showToastS(this, "已经是最新版本了！");
                }
                break;
            case R.id.linearLayout3: // 关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * 版本更新
     */
    private void versionUpdate() {
        BaseAnimatorSet bas_in = new FlipVerticalSwingEnter(); // 垂直翻转进入
        BaseAnimatorSet bas_out = new FadeExit(); // 渐变退出

        // 处理更新内容的转义字符
        String paramstr = UserInfo.desription;
        // The pattern matches a literal backslash followed by n, so the two-character text "\n"
        // sent by the server becomes a real line break.
        paramstr = paramstr.replaceAll("\\\\n", "\n");

        final NormalDialog dialog = new NormalDialog(this);
        // The left button is update and the right one is cancel, which matches the listeners
        // below.
        dialog.title("更新提示：").btnText("更新", "取消").content("农场帮有新版本发布,请更新!\n" + paramstr).showAnim(bas_in)
                .dismissAnim(bas_out).show();
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {  // 升级
            @Override
            public void onBtnLeftClick() {
                // The task is given this activity, so its dialogs, files folder and installer
                // launch all belong to this screen.
                AutoUpdateAsyncTask asyncTask = new AutoUpdateAsyncTask(SettingActivity.this);
                String[] url = {UserInfo.url};
                asyncTask.execute(url);
                // The prompt closes right away; the task then shows its own progress dialog.
                dialog.cancel();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() { // 取消
            @Override
            public void onBtnRightClick() {
                dialog.cancel();
            }
        });
    }

    /**
     * 检测是否有新的版本
     */
    private boolean hasNewVersion() {
        boolean hasNew = false;

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Compared as an int, so the server code must also be numeric.
            int currentVersionCode = packageInfo.versionCode;
            if (!TextUtils.isEmpty(UserInfo.versionCode)) {
                // Only NameNotFoundException is caught, so a non-numeric server code throws
                // NumberFormatException out of this method. With server "12" and installed 11 the
                // result is true; with equal codes it is false.
                int version = Integer.parseInt(UserInfo.versionCode);
                if (version > currentVersionCode) {
                    hasNew = true;
                }
            } else {
                ToastUtils.showToastS(SettingActivity.this, "请先登录再检查更新");
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, hasNew stays false.
            e.printStackTrace();
        }

        return hasNew;
    }
}
