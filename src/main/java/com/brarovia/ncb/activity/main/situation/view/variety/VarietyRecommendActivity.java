/*
 * Shows variety recommendations: a horizontal row of crop tabs above a ViewPager whose single page
 * holds a product list. initContentView measures the screen, builds the five tabs with only the
 * first one active, and inflates the page, adding its ListView to viewList. initData then asks the
 * presenter for varieties, and the reply fills that ListView with the products of the first result
 * entry. Tapping a product opens its detail screen. Page changes call selectTab, which scrolls the
 * chosen tab toward the middle of the screen and marks it and its underline selected.
 */
package com.brarovia.ncb.activity.main.situation.view.variety;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.ProductDetailActivity;
import com.brarovia.ncb.activity.main.situation.adapter.MyPagerAdapter;
import com.brarovia.ncb.activity.main.situation.adapter.VarietyRecAdapter;
import com.brarovia.ncb.activity.main.situation.presenter.VarietyRecommendPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ScreenUtils;
import com.brarovia.ncb.widget.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 品种推荐界面
 */
public class VarietyRecommendActivity extends BaseActivity<VarietyRecommendPresenter> {
	
	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/**
	 * Holds one inflated column view per tab, in tab order; selectTab looks children up by page
	 * position.
	 */
	LinearLayout mRadioGroup_content;
	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;
	/** 请求CODE */
	public final static int CHANNELREQUEST = 1;
	/** 调整返回的RESULTCODE */
	public final static int CHANNELRESULT = 10;
	/**
	 * The number of labels sets how many columns initTabColumn builds.
	 */
	private String[] tabStr = new String[] { "玉米", "小麦","水稻", "高粱", "大豆" };
	RelativeLayout rl_column;
	public ImageView shade_left;
	public ImageView shade_right;
	/** 左右滑动的ViewPager */
	private ViewPager mViewPager;
	/**
	 * Result entries from the presenter, each carrying its own products JSON.
	 */
	private List<Map<Object,Object>> mList;
	/**
	 * Products of the first result entry; the item click listener reads it by row position, so it
	 * must match the adapter's list.
	 */
	private List<Map<Object,Object>> mList1;
	private ListView varietyListView1;
	private VarietyRecommendPresenter varietyRecommendPresenter;
	/**
	 * Filled by initViewPager; the getVariety callback reads index 0, so the pager must be built
	 * before the reply arrives.
	 */
	private List<ListView> viewList = new ArrayList<ListView>();
	Handler handler = new Handler();
	private List<View> listViews;


	@Override
	public void initData() {
		mList = new ArrayList<Map<Object, Object>>();
		mList1 = new ArrayList<Map<Object, Object>>();
		getVariety();
	}

	private void getVariety() {
		varietyRecommendPresenter.getVariety(new BasePresenter.OnUIThreadListener<Map<Object,Object>>() {
			
			@Override
			public void onResult(Map<Object, Object> map) {
				try {
					// The result value is itself JSON text, parsed here into a list of maps.
					mList = JSONUtils.toArrayList(map.get("result").toString());
					// An empty result leaves the list without an adapter or click listener.
					if (mList.size() > 0) {
						// Only the first entry's products are shown, matching the single enabled
						// tab and single page.
						mList1 = JSONUtils.toArrayList(mList.get(0).get("products").toString());
						viewList.get(0).setAdapter(new VarietyRecAdapter(VarietyRecommendActivity.this, mList1));
						viewList.get(0).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								Intent intent = new Intent(VarietyRecommendActivity.this, ProductDetailActivity.class);
								// arg2 is the tapped row position in mList1; YS_Product_ID must
								// parse as an integer, or valueOf throws NumberFormatException.
								intent.putExtra("product_Id", Integer.valueOf(mList1.get(arg2).get("YS_Product_ID").toString()));
								intent.putExtra("orderType", "1");//货物类型
								intent.putExtra("productTypeClass", 1);
								startActivity(intent);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setChangelView() {
		initTabColumn();
		initViewPager();
	}

	/**
	 * 初始化Column栏目项
	 * */
	private void initTabColumn() {
		// Clearing first lets the row be rebuilt without duplicate columns.
		mRadioGroup_content.removeAllViews();
		int count = tabStr.length;
		// 设置栏目滚动参数及左右阴影控件
		mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
		for (int i = 0; i < count; i++) {
			// Each column is one fifth of the screen wide with 15 pixels of margin on each side;
			// on a 1080-pixel screen five columns take 5 × (216 + 30) = 1230 pixels, more than the
			// width, so the row scrolls.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth ,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 15;
			params.rightMargin = 15;
			View columnView = LayoutInflater.from(this).inflate(R.layout.tab_column_layout, null);
			TextView columnTextView = (TextView) columnView.findViewById(R.id.column_text);
			columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(0, 5, 0, 5);
			// Each text view's ID equals its tab index.
			columnTextView.setId(i);
			columnTextView.setText(tabStr[i]);
			TextView columnLineView = (TextView) columnView.findViewById(R.id.column_line);
			columnLineView.setBackgroundResource(R.drawable.column_line_bg);
			// Only the first tab gets the state-list colour and is clickable; the rest get a fixed
			// grey and stay unselected.
			if (i == 0) {
				columnTextView.setTextColor(getResources().getColorStateList(R.drawable.top_category_scroll_text_color_day));
				columnTextView.setClickable(true);
				if (columnSelectIndex == i) {
					columnTextView.setSelected(true);
					columnLineView.setSelected(true);
				}
			} else {
				columnTextView.setTextColor(getResources().getColor(R.color.mine_item_select_b3b3b3));
				columnTextView.setSelected(false);
				columnTextView.setClickable(false);
				columnLineView.setSelected(false);
			}
			// Adding at index i keeps child order equal to tab order, which selectTab relies on.
			mRadioGroup_content.addView(columnView, i, params);
		}
	}

	private void initViewPager() {
		listViews = new ArrayList<View>();
		// The pager holds this single page, so index 0 is the only position it reports.
		View varietyList1 = LayoutInflater.from(this).inflate(R.layout.variety_recommend_list, null);
		listViews.add(varietyList1);
		mViewPager.setAdapter(new MyPagerAdapter(listViews));
		mViewPager.setCurrentItem(0);
		// Keeps the tab row in step when the page changes.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		//把view中的listview放上去
		varietyListView1 = (ListView) varietyList1.findViewById(R.id.variety_listView);
		viewList.add(varietyListView1);
	}

	@Override
	public int getContentView() {
		return R.layout.variety_recommendation_layout;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("品种推荐");
		mScreenWidth = ScreenUtils.getScreenWidth(this);
		// Integer division, so a 1080-pixel screen gives 216 and any remainder is dropped.
		mItemWidth = mScreenWidth / 5;// 一个Item宽度为屏幕的1/5
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		// Must run after the views above are found, because the tab and pager setup uses them.
		setChangelView();
	}

	@Override
	public VarietyRecommendPresenter bindPresenter() {
		varietyRecommendPresenter = new VarietyRecommendPresenter(this);
		return varietyRecommendPresenter;
	}
	
	/**
	 * ViewPager切换监听方法
	 * */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// Same steps as MyOnPageChangeListener.onPageSelected.
		@Override
		public void onPageSelected(int position) {
			// 页面改变
			mViewPager.setCurrentItem(position);
			// 把标签改变
			selectTab(position);
		}
	};

	/**
	 * 选择的Column里面的Tab
	 * */
	private void selectTab(int tab_postion) {
		// initTabColumn reads this index when it rebuilds the row.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// Scroll offset that puts the tab's centre at the screen's centre; for a tab with left
			// 507 and width 216 on a 1080-pixel screen it is 507 + 108 - 540 = 75.
			int i2 = l + k / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}

		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			// Each child must be a LinearLayout inflated from tab_column_layout, with the text at
			// position 0 and the underline at position 1, or the cast and lookups below fail.
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			((LinearLayout) checkView).getChildAt(0).setSelected(ischeck);
			((LinearLayout) checkView).getChildAt(1).setSelected(ischeck);
		}
	}
	
	/** ViewPager页面切换监听 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Selecting the already shown page leaves the pager where it is; the tab row is then
			// updated to match.
			mViewPager.setCurrentItem(index);
			selectTab(index);
		}
	};

}
