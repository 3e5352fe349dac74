/*
 * Shows every image found by AlbumHelper in one grid and lets the user pick up to nine of them.
 * init loads the album buckets, flattens their images into dataList, and binds a grid adapter to
 * that list together with the shared Bimp.tempSelectBitmap selection. initListener then keeps that
 * selection in step with each toggle. The selection is static, so it outlives this screen; the
 * done button just finishes and leaves the chosen items in it.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.adapter.AlbumGridViewAdapter;
import com.brarovia.ncb.activity.main.circle.util.AlbumHelper;
import com.brarovia.ncb.activity.main.circle.util.Bimp;
import com.brarovia.ncb.activity.main.circle.util.ImageBucket;
import com.brarovia.ncb.activity.main.circle.util.ImageItem;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity<MvpBasePresenter> {
    // 显示手机里的所有图片的列表控件
    private GridView gridView;
    private AlbumGridViewAdapter gridImageAdapter;
    // 当手机里没有图片时，提示用户没有图片的控件
    private TextView tv;
    // 完成按钮
    private TextView saveTxt;
    // 取得相册列表
    public static List<ImageBucket> contentList;
    private AlbumHelper helper;
    /**
     * Static, and reassigned from the pictures_no drawable each time initContentView runs.
     */
    public static Bitmap bitmap;
    private ArrayList<ImageItem> dataList;// 所有的图片
    private Intent intent;
    private Context mContext;

    @Override
    public int getContentView() {
        return R.layout.plugin_camera_album;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("选择图片");
        mContext = this;
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.pictures_no);
    }

    @Override
    public void initData() {
        init();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void init() {
        helper = AlbumHelper.getHelper();
        // The helper is initialized with the application context before any bucket query.
        helper.init(getApplicationContext());

        contentList = helper.getImagesBucketList(false);
        // The buckets are flattened in order: buckets of 3 and 5 images give 8 entries, with
        // positions 0 to 2 from the first bucket. Grid positions index into this list.
        dataList = new ArrayList<ImageItem>();
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }

        saveTxt = (TextView) findViewById(R.id.select_photo_save_txt);
        saveTxt.setOnClickListener(new AlbumSendListener());

        intent = getIntent();
        intent.getExtras();

        gridView = (GridView) findViewById(R.id.myGrid);
        // The adapter is handed the shared selection list itself, the same object the click
        // handler below adds to and removes from.
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);

        tv = (TextView) findViewById(R.id.myText);
        // With no images, the tv message view is shown in place of the grid.
        gridView.setEmptyView(tv);
    }

    /**
     * 加载listener
     */
    private void initListener() {
        gridImageAdapter
                .setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final ToggleButton toggleButton,
                                            int position, boolean isChecked,
                                            final Button button) {
                        // 最多可选 9 张
                        if (Bimp.tempSelectBitmap.size() >= 9) {
                            toggleButton.setChecked(false);
                            button.setVisibility(View.GONE);
                            if (!removeOneData(dataList.get(position))) {
                                ToastUtils.showToastS(AlbumActivity.this, "超出可选图片张数");
                            }
                            return;
                        }

                        // Below the limit the toggle state decides: checked adds the item and
                        // shows its button, unchecked removes it and hides the button.
                        if (isChecked) {
                            button.setVisibility(View.VISIBLE);
                            Bimp.tempSelectBitmap.add(dataList.get(position));
                        } else {
                            Bimp.tempSelectBitmap.remove(dataList.get(position));
                            button.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Returns whether the item was in the selection, removing it if so; the match uses whatever
     * ImageItem.equals defines.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 1001 is handled. The returned extras are wrapped under
        // the key bundle in a new intent, set as this screen's result, and the screen closes; any
        // other result is ignored.
        switch (resultCode) {
            case RESULT_OK:

                switch (requestCode) {
                    case 1001: {
                        Bundle bundle = data.getExtras();
                        Intent intent = new Intent();
                        intent.putExtra("bundle", bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }

                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }

    private class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bimp.tempSelectBitmap.clear();
            intent.setClass(mContext, SendFarmCircleActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Finishing without clearing Bimp.tempSelectBitmap leaves the chosen images in that shared
     * list.
     */
    private class AlbumSendListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gridImageAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public MvpBasePresenter bindPresenter() {
        return null;
    }
}
