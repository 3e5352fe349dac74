/*
 * Shows one product's introduction as a single large picture under a fixed header title. The
 * picture address comes from the launching intent's "introduction" extra, and PictureLoader loads
 * it in initData with a transparent placeholder. No presenter is attached.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.view;

import android.widget.ImageView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;

/**
 * 商品介绍
 */
public class GoodsIntroductionActivity extends BaseActivity{

	private ImageView intrImg;
	
	@Override
	public int getContentView() {
		return R.layout.activity_goods_introduction;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("商品介绍");
		intrImg = (ImageView) findViewById(R.id.introdution_img);
	}

	@Override
	public void initData() {
		PictureLoader.getInstance().loadLargePicture(getIntent().getStringExtra("introduction"), intrImg, R.drawable.transparent_img);
	}

	@Override
	public MvpBasePresenter bindPresenter() {
		return null;
	}
}
