/*
 * Home screen with four bottom tabs. Each tab's fragment is created on first use and added to
 * id_content under the tag "tab" plus its index; after that it is shown or hidden, not replaced,
 * so each tab keeps its state. setTabSelection drives both the fragment transaction and the tab
 * icons and label colours. The public on...Click(View) methods open the seed market, machinery
 * market, drone and shake screens, and certain activity results are forwarded to the service tab's
 * fragment.
 */
package com.brarovia.ncb.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.circle.FarmCircleFragment;
import com.brarovia.ncb.activity.main.mine.view.MineFragment;
import com.brarovia.ncb.activity.main.service.view.product.view.ProductsActivity;
import com.brarovia.ncb.activity.main.service.view.ServiceFragment;
import com.brarovia.ncb.activity.main.service.view.active.view.ShakeActivity;
import com.brarovia.ncb.activity.main.service.view.locomotive.view.LocomotiveMarketActivity;
import com.brarovia.ncb.activity.main.service.view.uav.view.UavActivity;
import com.brarovia.ncb.activity.main.situation.view.AgriculturalSituationFragment;

/**
 * 主界面：农情、服务、农场圈、我 四个标签，底部栏切换，各标签的 Fragment 显示在 id_content 中
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * These five arrays are parallel: index i in each one refers to the same tab, 0 to 3.
	 * setTabSelection reads all of them with one index, so they need the same length and order as
	 * the cases in newTab.
	 */
	private static final int[] TAB_IDS = {R.id.id_tab_bottom_info, R.id.id_tab_bottom_service,
			R.id.id_tab_bottom_farmcircle, R.id.id_tab_bottom_account};
	private static final int[] TAB_BUTTONS = {R.id.btn_tab_bottom_info, R.id.btn_tab_bottom_service,
			R.id.btn_tab_bottom_farmcircle, R.id.btn_tab_bottom_account};
	private static final int[] TAB_TEXTS = {R.id.text_tab_bottom_info, R.id.text_tab_bottom_service,
			R.id.text_tab_bottom_farmcircle, R.id.text_tab_bottom_account};
	private static final int[] TAB_NORMAL = {R.drawable.navigation_agricultural_situation_normal_img,
			R.drawable.navigation_service_normal_img, R.drawable.navigation_farm_circle_normal_img,
			R.drawable.navigation_mine_normal_img};
	private static final int[] TAB_SELECTED = {R.drawable.navigation_agricultural_situation_selected_img,
			R.drawable.navigation_service_selected_img, R.drawable.navigation_farm_circle_selected_img,
			R.drawable.navigation_mine_selected_img};

	/**
	 * Sized from TAB_IDS. An entry stays null until its tab is found by tag or first opened.
	 */
	private final Fragment[] tabs = new Fragment[TAB_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		for (int i = 0; i < tabs.length; i++) {
			// After a re-creation the fragment manager may still hold tabs added earlier; finding
			// them by tag keeps setTabSelection from adding a second copy.
			tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
		}
		setTabSelection(0);
	}

	/** 各标签页的 Fragment */
	private Fragment newTab(int index) {
		switch (index) {
			case 0:
				return new AgriculturalSituationFragment();
			case 1:
				return new ServiceFragment();
			case 2:
				return new FarmCircleFragment();
			case 3:
				return new MineFragment();
			default:
				return null;
		}
	}

	private void setTabSelection(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Example: the first tap on the service tab (index 1) finds tabs[1] null, creates a
		// ServiceFragment and adds it with tag "tab1". Later taps only show it.
		if (tabs[index] == null) {
			tabs[index] = newTab(index);
			if (tabs[index] != null) {
				transaction.add(R.id.id_content, tabs[index], "tab" + index);
			}
		}
		// Icons and label colours are updated for all four tabs, including tabs whose fragment
		// does not exist yet.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] != null) {
				if (i == index) {
					transaction.show(tabs[i]);
				} else {
					transaction.hide(tabs[i]);
				}
			}
			((ImageView) findViewById(TAB_BUTTONS[i])).setImageResource(i == index ? TAB_SELECTED[i] : TAB_NORMAL[i]);
			((TextView) findViewById(TAB_TEXTS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.green_51d25c : R.color.gray_848484));
		}
		// One commit applies the add, the show and all the hides together.
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view against each tab container id and selects the tab at the
		// matching index.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				setTabSelection(i);
			}
		}
	}

	/** 服务标签头部“品种”：种子市场 */
	public void onVarietyClick(View view) {
		Intent intent = new Intent(this, ProductsActivity.class);
		intent.putExtra("titletext", "种子市场");
		// The market screen receives its title and a ProductType of 1 as extras; onEngineClick
		// sends 3 in the same way.
		intent.putExtra("ProductType", 1);
		startActivity(intent);
	}

	/** 服务页头部“无人机”按钮 */
	public void onUavClick(View v) {
		startActivity(new Intent(this, UavActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 服务页横幅打开的登录(1002)、关联上级(1003)由 Activity 启动，结果转给服务页
		if ((requestCode == 1002 || requestCode == 1003) && tabs[1] != null) {
			tabs[1].onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 服务页：农机 */
	public void onEngineClick(View view) {
		Intent intent = new Intent(this, LocomotiveMarketActivity.class);
		intent.putExtra("titletext", "农机市场");
		intent.putExtra("ProductType", 3);
		startActivity(intent);
	}

	/** 服务页：摇一摇 */
	public void onShakeClick(View view) {
		startActivity(new Intent(this, ShakeActivity.class));
	}

	/** 登录状态变化后刷新主界面 */
	public static void onResum() {
	}
}
