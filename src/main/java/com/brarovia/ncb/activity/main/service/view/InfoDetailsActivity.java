/*
 * Shows one news item by loading its "H5URL" into a WebView. The item is the serialized map that
 * ServiceFragment's item click puts under "news". There is no presenter.
 */
package com.brarovia.ncb.activity.main.service.view;

import android.webkit.WebView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

import java.util.HashMap;

public class InfoDetailsActivity extends BaseActivity {
    private WebView news_content;

    @Override
    public int getContentView() {
        return R.layout.activity_service_news_content;
    }

    @Override
    public void initContentView() {
        news_content = (WebView) findViewById(R.id.news_content);
    }

    @Override
    public void initData() {
        setHeaderTitle("资讯详情");
        // The launching intent must carry a "news" extra that is a HashMap holding H5URL, or this
        // or the next line throws.
        HashMap<Object, Object> temp_map = (HashMap<Object, Object>) getIntent().getExtras().getSerializable("news");
        news_content.loadUrl(temp_map.get("H5URL").toString());


    }

    @Override
    public MvpBasePresenter bindPresenter() {
        return null;
    }
}
