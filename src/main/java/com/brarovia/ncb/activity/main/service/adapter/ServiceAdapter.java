/*
 * Feeds a list whose first row is an auto-rotating image banner and whose remaining rows show one
 * message each. The constructor starts a background timer that posts to a Handler every three
 * seconds, and the Handler advances the banner's ViewPager. Swipes report back through
 * MyPagerChangeListener, so the dot indicators follow and the timer continues from the page the
 * user chose. The banner view is built on first request and cached. Its pages come from the first
 * three topLogs entries or from local placeholders, and stopBanner ends the timer.
 */
package com.brarovia.ncb.activity.main.service.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.UserService;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;
import com.brarovia.ncb.widget.view.dialog.RelatedSuperiorDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServiceAdapter extends BaseAdapter{
	
	private Activity context;
	/**
	 * Message rows; the constructor stores the caller's list itself, so updateListView appends to
	 * that same list.
	 */
	private List<Map<Object,Object>> list = new ArrayList<Map<Object,Object>>();
	/**
	 * Banner source entries; only the first three are read, and only when there are at least
	 * three.
	 */
	private List<Map<Object,Object>> list2 = new ArrayList<Map<Object,Object>>();
	private MyPagerAdapter pageAdaper;//创建适配器
	/**
	 * Banner pages; empty until getTopView first builds the header, then holding three views
	 * shared by the pager adapter and the timer.
	 */
	private List<ImageView> images;//图片组
	private ImageView imageView;
	/**
	 * Dot indicators, one per banner page, in the same order as images.
	 */
	private ImageView [] imageViews;//圆点组
	//包裹滑动图片LinearLayout
	private ViewGroup group;
	private ViewPager topViewPager;
	private ScheduledExecutorService scheduledExecutorService;
	// 异步加载UI
	private Handler handler = new Handler() { // 切换新的焦点图片
		@Override
		public void handleMessage(Message msg) {
			// The timer starts in the constructor, before the header exists, so ticks that arrive
			// while images is empty are ignored.
			if (images.isEmpty()) {
				return;
			}
			// Wraps around: with three pages the sequence is 0, 1, 2, 0.
			currentItem = (currentItem + 1) % images.size();
			topViewPager.setCurrentItem(currentItem); // 切换显示的图片
		}
	};
	/**
	 * Index of the banner page shown; the handler advances it and onPageSelected overwrites it.
	 */
	private int currentItem; // 焦点图片currentItem
	public ServiceAdapter(Activity context, List<Map<Object,Object>> logs, List<Map<Object,Object>> topLogs){
		this.context = context;
		list = logs;
		list2 = topLogs;
		pageAdaper = new MyPagerAdapter();
		images = new ArrayList<ImageView>();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after 3 seconds, then 3 seconds after each run finishes, until
		// stopBanner shuts the executor down.
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 3, 3,
				TimeUnit.SECONDS);  //定时线程池，  不断重复执行轮播图
	}
	/** 停止轮播图的定时线程，之后不再使用本适配器 */
	public void stopBanner() {
		scheduledExecutorService.shutdown();
	}
	/**
	 * Appends to the existing rows rather than replacing them, then refreshes the list.
	 */
	public void updateListView(List<Map<Object, Object>> newlogs) {
		list.addAll(newlogs);
		ServiceAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the banner header at position 0.
		return list.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Position 0 is the cached banner; other positions map to list[position - 1], e.g. row 1
		// shows the first message.
		if(position == 0){
			view = getTopView(convertView, parent);
		}else{
			// Message rows are inflated fresh on every call, and convertView is not reused.
			view = LayoutInflater.from(context).inflate(R.layout.service_item,parent, false);
			TextView tv_info_item_title = (TextView) view.findViewById(R.id.info_item_title);
			RoundImageViewByXfermode iv_info_item_img = (RoundImageViewByXfermode) view.findViewById(R.id.info_item_img);
			TextView tv_info_item_summary = (TextView) view.findViewById(R.id.info_item_summary);
			Map<Object,Object> map = list.get(position-1);
			// The title reads as the type in square brackets followed by the title, e.g. type A
			// and title B give [A]B.
			tv_info_item_title.setText("["+map.get("MESSAGE_TYPE").toString()+"]"+map.get("M_TITLE").toString());
			PictureLoader.getInstance().loadImImage(map.get("M_IMAGE").toString(), iv_info_item_img);
			// The summary is optional and is rendered from HTML when present.
			if(map.get("M_SUMMARY") != null){
				tv_info_item_summary.setText(Html.fromHtml(map.get("M_SUMMARY").toString()));
			}
		}
		return view;
	}

	/**
	 * 显示关联上级会员对话框
	 */
	@SuppressLint("NewApi")
	private void showRelatedSuperiorDialog(final int tag) {
		// Shows a dialog whose back callback opens RelatedSuperiorActivity for a result using tag
		// as the request code, so the hosting activity receives it in onActivityResult.
		final Dialog dialog = new RelatedSuperiorDialog(context, R.style.MyDialog, new OnCustomDialogListener() {
			@Override
			public void back() {
				//跳转到关联上级页面
				Intent intent = new Intent(context,RelatedSuperiorActivity.class);
				context.startActivityForResult(intent,tag);
			}

			@Override
			public void back(String str) {
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		//设定Dialog的宽度
		WindowManager wm = context.getWindowManager();
		Display d = wm.getDefaultDisplay();
		Point p = new Point();
		d.getSize(p);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog width is 85% of the display width, e.g. 1080 px gives 918 px; it is applied
		// after show().
		lp.width = (int) (p.x * 0.85);
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Cached banner header; it is built only once, so its button visibility reflects the login
	 * state at first build.
	 */
	private View viewPage;
	private View getTopView(View convertView, ViewGroup parent){
		if(viewPage == null){
			viewPage = LayoutInflater.from(context).inflate(R.layout.service_viewpager, parent, false);
			Button btn_wurenji = (Button) viewPage.findViewById(R.id.wurenji_btn);
			// The button shows only for a logged-in user whose isUav flag is the string 1.
			if (UserService.isLogin() && TextUtils.equals("1", UserInfo.isUav)) {
				btn_wurenji.setVisibility(View.VISIBLE);
			} else {
				btn_wurenji.setVisibility(View.GONE);
			}
			// The sizes below are dp values converted to pixels by this density.
			float a = context.getResources().getDisplayMetrics().density;
			int view_Hight = (int) (150 * a);//View高度
			int tg = (int) (18 * a);//TabHost高度和边距
			
			topViewPager = (ViewPager) viewPage.findViewById(R.id.topViewPager); //lunbo Viewpager
			
			// With three or more entries, each of the first three becomes a clickable network
			// image; otherwise three non-clickable local placeholders are used, so the banner has
			// three pages in both cases.
			if(list2.size()>=3){
				Map<Object,Object> map1 = list2.get(0);
				Map<Object,Object> map2 = list2.get(1);
				Map<Object,Object> map3 = list2.get(2);
				RoundImageViewByXfermode iv01 = new RoundImageViewByXfermode(context);
				iv01.setmBorderRadius(0);
				iv01.setType(1);
				PictureLoader.getInstance().loadImImage(map1.get("Image_Manage_URL").toString(), iv01);//加载网络图片
				iv01.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// All three pages follow the same click rules. A guest goes to
							// LoginActivity with request code 1002, and group 5 users with parent
							// id 0 or 888 get the related-superior dialog with code 1003. Anyone
							// else opens the activity whose class name is in Image_Manage_Path.
							if(!UserService.isLogin()){
					        	Intent intent = new Intent(context,LoginActivity.class);
					        	context.startActivityForResult(intent, 1002);
							}else {
								if (TextUtils.equals("5", UserInfo.userGroupId)&&(TextUtils.equals("0", UserInfo.userParentId)||TextUtils.equals("888", UserInfo.userParentId))) {
									showRelatedSuperiorDialog(1003);
								} else {
									// Class.forName resolves the page target from server data; an
									// unknown name only prints a stack trace and nothing opens.
									context.startActivity(new Intent(context,Class.forName(map1.get("Image_Manage_Path").toString())));
								}
							}

						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
				RoundImageViewByXfermode iv02 = new RoundImageViewByXfermode(context);
				iv02.setmBorderRadius(0);
				iv02.setType(1);
				
				PictureLoader.getInstance().loadImImage(map2.get("Image_Manage_URL").toString(), iv02);//加载网络图片
				iv02.setOnClickListener(new View.OnClickListener() {
					

					public void onClick(View v) {
						try {
							if(!UserService.isLogin()){
					        	Intent intent = new Intent(context,LoginActivity.class);
					        	context.startActivityForResult(intent, 1002);
							}else {
								if (TextUtils.equals("5", UserInfo.userGroupId)&&(TextUtils.equals("0", UserInfo.userParentId)||TextUtils.equals("888", UserInfo.userParentId))) {
									showRelatedSuperiorDialog(1003);
								} else {
									Intent intent = new Intent(context,Class.forName(map2.get("Image_Manage_Path").toString()));   
									context.startActivity(intent); 
								}
							}
				        
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
				RoundImageViewByXfermode iv03 = new RoundImageViewByXfermode(context);
				iv03.setmBorderRadius(0);
				iv03.setType(1);
				PictureLoader.getInstance().loadImImage(map3.get("Image_Manage_URL").toString(), iv03);//加载网络图片
				iv03.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							if(!UserService.isLogin()){
					        	Intent intent = new Intent(context,LoginActivity.class);
					        	context.startActivityForResult(intent, 1002);
							}else {
								if (TextUtils.equals("5", UserInfo.userGroupId)&&(TextUtils.equals("0", UserInfo.userParentId)||TextUtils.equals("888", UserInfo.userParentId))) {
									showRelatedSuperiorDialog(1003);
								} else {
									Intent intent = new Intent(context,Class.forName(map3.get("Image_Manage_Path").toString()));   
									context.startActivity(intent); 
								}
							}
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
				images.add(iv01);
				images.add(iv02);
				images.add(iv03);
			}else{
				ImageView iv01 = new ImageView(context);
				iv01.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv01.setBackgroundResource(R.drawable.logo4);//添加本地图片
				ImageView iv02 = new ImageView(context);
				iv02.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv02.setBackgroundResource(R.drawable.logo4);//添加本地图片
				ImageView iv03 = new ImageView(context);
				iv03.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv03.setBackgroundResource(R.drawable.logo4);//添加本地图片
				images.add(iv01);
				images.add(iv02);
				images.add(iv03);
			}

			group = (ViewGroup) viewPage.findViewById(R.id.viewGroup);
			// One dot per page.
			imageViews = new ImageView[images.size()];
			for (int i = 0; i < images.size(); i++) {
				// 热点布局
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (8 * a), (int) (8 * a));

				int left = (int) (9 * a);//圆点左边距
				// The top margin puts each dot near the bottom of the 150 dp banner: 150 - 18 =
				// 132 dp, e.g. 264 px at density 2.
				int top = view_Hight - tg;//圆点上边距

				params.setMargins(left, top, 0, 0);
				imageView = new ImageView(context);
				// These 10-by-10 params are replaced by the LinearLayout params passed to addView
				// below.
				imageView.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
				imageViews[i] = imageView;
				// Dot 0 starts filled to match page 0, which is selected just after.
				if (i == 0) {
					// 圆点控件
					imageViews[i].setBackgroundResource(R.drawable.service_dot_real);
				} else {
					// 圆点控件
					imageViews[i].setBackgroundResource(R.drawable.service_dot_empty);
				}
				group.addView(imageViews[i], params);
			}
			
			topViewPager.setAdapter(pageAdaper);
			topViewPager.setCurrentItem(0);
			// Lets swipes update the dots and currentItem.
			topViewPager.setOnPageChangeListener(new MyPagerChangeListener());
		}
		return viewPage;
	}
	
	public class MyPagerAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the view itself, since instantiateItem returns the view it added.
			return arg0 == arg1;
		}
		@Override
		public int getCount() {
			return images.size();
		}
		
		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		
		@Override
		public void startUpdate(View container) {
		}
		
		@Override
		public void finishUpdate(View container) {
		}
		
		/**
		 * destroyItem removes the page's view from the pager, and instantiateItem adds the view at
		 * that position and returns it as the page key.
		 */
		@Override  
	    public void destroyItem(View container, int position, Object object) {  
		      ((ViewPager) container).removeView(images.get(position));  
	    }  
	  
	  
	    @Override  
	    public Object instantiateItem(View container, int position) {  
	  
	         ((ViewPager)container).addView(images.get(position));  
	           return images.get(position);  
	    } 
		
	}
	
	//滑动选图片
		private class MyPagerChangeListener implements ViewPager.OnPageChangeListener{
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int vposition) {
				//选中的圆点高亮，其余圆点设为未选中
				for(int i=0;i < imageViews.length;i++){
					// Marks the selected dot filled and sets every other dot to empty.
					imageViews[vposition].setBackgroundResource(R.drawable.service_dot_real);
					if (vposition != i) {
						imageViews[i].setBackgroundResource(R.drawable.service_dot_empty);
					}
				}
				// Syncing currentItem makes the next timer tick continue from here, e.g. after a
				// swipe to page 2 the tick moves to page 0.
				currentItem = vposition;
			}
		}
		private class ViewPagerTask implements Runnable {
			public void run() {
				// Runs on the timer thread and only posts an empty message; the page change itself
				// happens in the handler.
				handler.obtainMessage().sendToTarget();
			}
		}
}
