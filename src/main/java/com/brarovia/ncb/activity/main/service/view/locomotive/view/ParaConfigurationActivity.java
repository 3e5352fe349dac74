/*
 * Shows a product's parameter configuration as one large picture under a fixed header. The address
 * comes from the intent's "config" extra and is loaded in initData by PictureLoader with a
 * transparent placeholder. No presenter is attached.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.view;

import android.widget.ImageView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;

/**
 * 参数配置
 */
public class ParaConfigurationActivity extends BaseActivity{

	private ImageView configImg;
	
	@Override
	public int getContentView() {
		return R.layout.activity_para_configuration;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("参数配置");
		configImg = (ImageView) findViewById(R.id.config_img);
	}

	@Override
	public void initData() {
		PictureLoader.getInstance().loadLargePicture(getIntent().getStringExtra("config"), configImg, R.drawable.transparent_img);
	}

	@Override
	public MvpBasePresenter bindPresenter() {
		return null;
	}

}
