/*
 * Shows one user's profile header and a paged feed of their posts in a pull-to-refresh list, with
 * likes, comments, deletion of the viewer's own posts and an entry point for publishing. queryData
 * asks DynamicPresenter.getUserHomePage for the page in pageIndex, appends the parsed posts to
 * dynamicList and advances pageIndex. The result for page 1 also fills the header fields and
 * installs a fresh DynamicAdapter. Every refresh path clears the list and resets pageIndex to 1
 * before querying: pull-down, onResume with isHomePageRefresh set, a like, or a delete. Pull-up
 * queries the next page instead. DynamicAdapter reads dynamicList and the header fields directly,
 * placing the header at position 0 and post i at position i+1.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.adapter.DynamicGridAdapter;
import com.brarovia.ncb.activity.main.circle.presenter.DynamicPresenter;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.BaseViewHolder;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.MyGridView;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;
import com.brarovia.ncb.widget.view.dialog.DeleteDynamicDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;
import com.brarovia.ncb.widget.view.dialog.RelatedSuperiorDialog;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class HomePageActivity extends BaseActivity<DynamicPresenter> implements PullToRefreshBase.OnRefreshListener<ListView> {
	private DynamicPresenter dynamicPresenter;
	private RoundImageViewByXfermode personal_portrait_sdv;
	private String personal_portrait_url = "";
	private String personal_nickname_str;
	/**
	 * Posts loaded so far, one map per post, kept in the order the pages arrived. Each refresh
	 * clears it, each accepted query result appends to it, and the adapter indexes it at position
	 * minus one.
	 */
	private List<Map<Object, Object>> dynamicList = new ArrayList<Map<Object, Object>>();
	private DynamicAdapter adapter;
	private ListView dynamicListView;
	private PullToRefreshListView pull_to_refresh;
	/**
	 * Next page to request, starting at 1. It is incremented only after a result parses, so a JSON
	 * failure leaves the same page to be requested again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private ImageView backImg;
	private TextView personal_nickname_txt;
	private LinearLayout no_dynamic_ll;
	/**
	 * Starts at 0 and is set to 1 by every refresh and pull-up, and never reset. As a result, only
	 * the initial load from initData shows the progress dialog.
	 */
	private int FLAG = 0;
	/**
	 * Static flag that makes the next onResume reload from page 1. queryData clears it whenever a
	 * result arrives, even a stale one that is then dropped.
	 */
	public static boolean isHomePageRefresh = false;
	/**
	 * Keys of the nine optional image URLs in a post map. getView collects the non-empty ones in
	 * this order for the picture grid.
	 */
	private String[] para = { "Publish_Info_img1", "Publish_Info_img2", "Publish_Info_img3", "Publish_Info_img4", "Publish_Info_img5", "Publish_Info_img6", "Publish_Info_img7",
			"Publish_Info_img8", "Publish_Info_img9" };

	@Override
	public int getContentView() {
		return R.layout.personal_homepage_layout;
	}

	@Override
	public void initContentView() {
		pull_to_refresh = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
		pull_to_refresh.setPullLoadEnabled(true);
		// The next page loads only on an explicit pull-up, not when scrolling reaches the end of
		// the list.
		pull_to_refresh.setScrollLoadEnabled(false);
		pull_to_refresh.setOnRefreshListener(this);

		dynamicListView = pull_to_refresh.getRefreshableView();
		dynamicListView.setSelector(R.color.transparent);
	}

	@Override
	public void initData() {
		queryData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isHomePageRefresh) {
			refreshData();
		}
	}

	private void queryData() {
		if (FLAG != 1) {
			ProgressDialog.showProgressDialog(this, "数据加载中，请稍候...");
		}
		// The requested page is captured so the callback can tell whether pageIndex moved while
		// the request was pending. Example: a pull-up asks for page 3, then a pull-down resets
		// pageIndex to 1. The page-3 result sees 3 != 1 and is dropped instead of being appended
		// to the new list. Two pull-ups that both ask for page 2 behave alike: the first result
		// raises pageIndex to 3, so the second is ignored.
		final int requestedPage = pageIndex;
		dynamicPresenter.getUserHomePage(requestedPage, pageSize, 0, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> results) {
				isHomePageRefresh = false;
				if (requestedPage != pageIndex) {
					return;
				}
				try {
					// The posts arrive as JSON text under publishInfo. A JSONException here skips
					// both the append and the pageIndex increment, and shows a failure toast.
					List<Map<Object, Object>> data = JSONUtils.toArrayList(results.get("publishInfo").toString());
					dynamicList.addAll(data);
					// Only page 1 sets the header. A blank nickname falls back to a fixed text,
					// while a blank portrait URL keeps its previous value. A new adapter is then
					// set, so the header row is rebuilt.
					if (pageIndex == 1) {
						if (TextUtils.isEmpty(results.get("Users_Staffname").toString())) {
							personal_nickname_str = "对方未设置昵称";
						} else {
							personal_nickname_str = results.get("Users_Staffname").toString();
						}
						if (!TextUtils.isEmpty(results.get("User_Icon_Path").toString())) {
							personal_portrait_url = results.get("User_Icon_Path").toString();
						}
						adapter = new DynamicAdapter();
						dynamicListView.setAdapter(adapter);
					} else {// 加载更多
						// An empty later page only shows a toast, yet pageIndex still increases,
						// so the next pull-up asks for the page after it.
						if (data.size() <= 0) {
							Toast.makeText(HomePageActivity.this, "没有更多记录了", Toast.LENGTH_SHORT).show();
						} else {
							adapter.notifyDataSetChanged();
						}
					}
					pageIndex++;
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToastS(HomePageActivity.this, "数据加载失败");
				}
			}
		});
	}

	/**
	 * Clears the list and notifies any existing adapter before querying, so only the header shows
	 * until page 1 returns.
	 */
	private void refreshData() {
		FLAG = 1;
		pageIndex = 1;
		dynamicList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		queryData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
		// The pull indicator is closed as soon as the request is issued, without waiting for the
		// result callback.
		refreshView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		FLAG = 1;
		queryData();
		refreshView.onPullUpRefreshComplete();
	}

	/**
	 * Adapter with one extra header row at position 0 above the posts. It inflates a new view on
	 * every getView call without reusing convertView, and each row's click handlers capture that
	 * row's post map.
	 */
	public class DynamicAdapter extends BaseAdapter {
		Handler handler = new Handler();

		@Override
		public int getCount() {
			// One more than the number of posts, so the header always appears; an empty list gives
			// a count of 1.
			return dynamicList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : dynamicList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// The header row reassigns the activity's header view fields each time it is built,
			// using personal_portrait_url and personal_nickname_str from the page-1 result.
			if (position == 0) {
				view = LayoutInflater.from(HomePageActivity.this).inflate(R.layout.personal_homepage_layout_header, parent, false);
				personal_portrait_sdv = (RoundImageViewByXfermode) view.findViewById(R.id.personal_portrait_sdv);
				backImg = (ImageView) view.findViewById(R.id.back_iv);
				personal_nickname_txt = (TextView) view.findViewById(R.id.personal_nickname_txt);
				no_dynamic_ll = (LinearLayout) view.findViewById(R.id.no_dynamic_ll);
				RelativeLayout personal_rel = (RelativeLayout) view.findViewById(R.id.personal_rel);
				// With no posts, the empty-state block is stretched to fill the screen below the
				// header.
				if (dynamicList.size() <= 0) {
					no_dynamic_ll.setVisibility(View.VISIBLE);
					WindowManager wm = (WindowManager) HomePageActivity.this.getSystemService(Context.WINDOW_SERVICE);// 获取屏幕的宽和高
					DisplayMetrics outMetrics = new DisplayMetrics();
					wm.getDefaultDisplay().getMetrics(outMetrics);

					// 获取status_bar_height资源的ID
					int statusHeight = -1;
					try {
						Class<?> clazz = Class.forName("com.android.internal.R$dimen");
						Object object = clazz.newInstance();
						// Reads the platform's internal status_bar_height resource id by
						// reflection, then resolves it to pixels through this activity's
						// resources.
						int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
						statusHeight = getResources().getDimensionPixelSize(height);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Measuring with unspecified specs gives the header part its natural height
					// before it has been laid out.
					int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					personal_rel.measure(w, h);
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) no_dynamic_ll.getLayoutParams();
					// Remaining height is screen height minus status bar minus measured header.
					// Example: a 1920 px screen with a 72 px status bar and a 600 px header gives
					// 1248 px.
					linearParams.height = outMetrics.heightPixels - statusHeight - personal_rel.getMeasuredHeight();
					no_dynamic_ll.setLayoutParams(linearParams);
				} else {
					no_dynamic_ll.setVisibility(View.GONE);
				}

				PictureLoader.getInstance().loadImage(personal_portrait_url, personal_portrait_sdv, R.drawable.dynamic_personal_head_bg);
				personal_nickname_txt.setText(personal_nickname_str);
				backImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return view;
			}
			view = LayoutInflater.from(HomePageActivity.this).inflate(R.layout.dynamic_list_item, parent, false);
			RoundImageViewByXfermode portraitSdv = BaseViewHolder.get(view, R.id.portrait_ri);
			TextView nicknametxt = BaseViewHolder.get(view, R.id.nickname_txt);
			TextView publicTimeTxt = BaseViewHolder.get(view, R.id.public_time_txt);
			TextView dynamicContentTxt = BaseViewHolder.get(view, R.id.dynamic_content_txt);
			MyGridView dynamicGridview = BaseViewHolder.get(view, R.id.dynamic_gridview);

			LinearLayout forwardLl = BaseViewHolder.get(view, R.id.forward_ll);
			TextView forwardNumTxt = BaseViewHolder.get(view, R.id.forward_num_txt);

			LinearLayout likeLl = BaseViewHolder.get(view, R.id.like_ll);
			final ImageView likeImg = BaseViewHolder.get(view, R.id.like_img);
			final TextView likeNumTxt = BaseViewHolder.get(view, R.id.like_num_txt);

			LinearLayout commentLl = BaseViewHolder.get(view, R.id.comment_ll);
			TextView commentNumTxt = BaseViewHolder.get(view, R.id.comment_num_txt);

			TextView focusAreaTxt = BaseViewHolder.get(view, R.id.focus_area_txt);
			final LinearLayout arrowDownLl = BaseViewHolder.get(view, R.id.arrow_down_ll);

			TextView dynamicAtTxt = BaseViewHolder.get(view, R.id.dynamic_at_txt);

			// Post rows are shifted by one for the header, so position 1 shows dynamicList[0].
			final Map<Object, Object> map = dynamicList.get(position - 1);

			PictureLoader.getInstance().loadImage(map.get("User_Icon_Path").toString(), portraitSdv, R.drawable.dynamic_head_portrait_bg);
			nicknametxt.setText(map.get("Users_Staffname").toString());
			String time = map.get("Publish_Info_Time").toString();
			// Shows the text after the first hyphen up to the first 'T'. The value needs a 'T' at
			// or after that point, otherwise subSequence throws.
			publicTimeTxt.setText(time.subSequence(time.indexOf("-") + 1, time.indexOf("T")));
			if (TextUtils.isEmpty(map.get("Area_FullName").toString())) {
				focusAreaTxt.setVisibility(View.GONE);
			} else {
				focusAreaTxt.setVisibility(View.VISIBLE);
				focusAreaTxt.setText("关注区域：" + map.get("Area_FullName").toString());
			}

			forwardNumTxt.setText(map.get("Publish_Info_Countret").toString());
			likeNumTxt.setText(map.get("Publish_Info_CountLike").toString());
			commentNumTxt.setText(map.get("Publish_Info_CountComment").toString());

			// IsLike "0" means not yet liked; any other value shows the selected icon.
			if ("0".equals(map.get("IsLike").toString())) {
				likeImg.setImageResource(R.drawable.dynamic_like_normal_img);
			} else {
				likeImg.setImageResource(R.drawable.dynamic_like_selected_img);
			}

			// The viewer's own posts show the delete arrow and hide forwarding; other users' posts
			// show forwarding instead.
			if (UserInfo.userGuid.equals(map.get("Publish_Info_Userguid").toString())) {
				arrowDownLl.setVisibility(View.VISIBLE);
				forwardLl.setVisibility(View.GONE);
			} else {
				arrowDownLl.setVisibility(View.GONE);
				forwardLl.setVisibility(View.VISIBLE);
			}
			final List<String> urlList = new ArrayList<String>();
			// Blank image slots are skipped, so the grid gets only the URLs present, still in slot
			// order. With none, the grid is hidden.
			for (int i = 0; i < para.length; i++) {
				if (!TextUtils.isEmpty(map.get(para[i]).toString()))
					urlList.add(map.get(para[i]).toString());
			}

			if (urlList.size() > 0) {
				dynamicGridview.setVisibility(View.VISIBLE);
				dynamicGridview.setAdapter(new DynamicGridAdapter(HomePageActivity.this, urlList));
			} else {
				dynamicGridview.setVisibility(View.GONE);
			}

			// The listener is set even when the grid is hidden. Its position is the tapped image's
			// index in urlList, and LookBigPicActivity receives it along with the whole list.
			dynamicGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Intent intent = new Intent(HomePageActivity.this, LookBigPicActivity.class);
					intent.putExtra("index", position);
					intent.putStringArrayListExtra("urlList", (ArrayList<String>) urlList);
					startActivity(intent);
				}
			});

			// For a forwarded post, the forwarding text goes in dynamicAtTxt. The content line
			// starts with the root author's name as a clickable "@name", then ":" and the content.
			if ("1".equals(map.get("Publish_Info_Source").toString())) {// 转发的
				dynamicContentTxt.setVisibility(View.VISIBLE);
				dynamicAtTxt.setVisibility(View.VISIBLE);
				dynamicAtTxt.setText(map.get("Publish_Info_Retcontent").toString());
				String rootName = "@" + map.get("RootUsers_Staffname").toString();
				SpannableString sp = new SpannableString(rootName);
				/* 对SpannableString的字符串设置点击事件 */
				sp.setSpan(new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {// 改变字体颜色
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#51D25C"));
						/* 去掉下划线 */
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(HomePageActivity.this, OtherHomePageActivty.class);
						intent.putExtra("otherUserGuid", map.get("RootUsers_Guid").toString());
						intent.putExtra("otherUserId", map.get("RootUsers_Id").toString());
						startActivity(intent);
					}
				}, 0, rootName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				dynamicContentTxt.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
				dynamicContentTxt.setText(sp);
				dynamicContentTxt.append(":" + map.get("Publish_Info_Content").toString());
				// LinkMovementMethod routes touches to the ClickableSpan; without it, the name
				// would not respond.
				dynamicContentTxt.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
			} else {// 原创的
				// Non-forwarded posts hide the content line when its text is empty.
				if (TextUtils.isEmpty(map.get("Publish_Info_Content").toString())) {
					dynamicContentTxt.setVisibility(View.GONE);
				} else {
					dynamicContentTxt.setVisibility(View.VISIBLE);
				}
				dynamicAtTxt.setVisibility(View.GONE);
				dynamicContentTxt.setText(map.get("Publish_Info_Content").toString());
			}
			dynamicContentTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(HomePageActivity.this, MainBodyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("dynamic_map", (Serializable) map);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			/**
			 * 点赞
			 */
			likeLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// IsLike is set to "1" in the map before the request, so further taps before
					// the server answers send nothing.
					if ("0".equals(map.get("IsLike").toString())) {
						map.put("IsLike", "1");
						clickLike(likeImg, likeNumTxt, map);
					}

				}
			});
			/**
			 * 进入评论主体页
			 */
			commentLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickComment(map);
				}
			});

			/**
			 * 删除
			 */
			arrowDownLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the listener's no-argument back() deletes; back(String) does nothing.
					// Touching outside the dialog does not dismiss it.
					Dialog dialog = new DeleteDynamicDialog(HomePageActivity.this, R.style.MyDialog, new OnCustomDialogListener() {

						@Override
						public void back(String name) {

						}

						@Override
						public void back() {
							deleteDynamic(map);
						}
					});
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();

				}
			});
			return view;
		}

		/**
		 * Posts whose comment count is "0" go straight to AddCommentActivity with the post and
		 * author ids. Other posts open MainBodyActivity with the whole post map.
		 */
		private void clickComment(Map<Object, Object> map) {
			if (TextUtils.equals(map.get("Publish_Info_CountComment").toString(), "0")) {
				Intent intent = new Intent(HomePageActivity.this, AddCommentActivity.class);
				intent.putExtra("infoid", map.get("Publish_Info_Id").toString());
				intent.putExtra("userinfoid", map.get("Publish_Info_Userid").toString());
				intent.putExtra("commenttype", "0");
				intent.putExtra("commentgrade", "1");
				startActivity(intent);
			} else {
				Intent intent = new Intent(HomePageActivity.this, MainBodyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("dynamic_map", (Serializable) map);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		/**
		 * On a result, the row shows the map's stored count plus one and the selected icon. The
		 * adapter's refreshData then reloads page 1, so the row is rebuilt from server data.
		 */
		protected void clickLike(final ImageView likeIg, final TextView likeTxt, final Map<Object, Object> map) {
			dynamicPresenter.clickLike(map.get("Publish_Info_Id").toString(), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
				@Override
				public void onResult(Map<Object, Object> results) {
					Integer num = Integer.valueOf(map.get("Publish_Info_CountLike").toString());
					likeTxt.setText(String.valueOf(num + 1));
					likeIg.setImageResource(R.drawable.dynamic_like_selected_img);
					refreshData();
				}
			});

		}

		/**
		 * Calls made inside the adapter, including its callbacks, resolve to this method rather
		 * than the activity's. The page-1 result installs a new DynamicAdapter, so this instance
		 * is replaced once the reload finishes.
		 */
		private void refreshData() {
			FLAG = 1;
			pageIndex = 1;
			dynamicList.clear();
			notifyDataSetChanged();
			queryData();
		}

		/**
		 * After the server confirms the deletion, the feed is reloaded from page 1 rather than the
		 * row being removed locally.
		 */
		private void deleteDynamic(Map<?, ?> map) {
			dynamicPresenter.deletePublish(map.get("Publish_Info_Id").toString(), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

				@Override
				public void onResult(Map<Object, Object> results) {
					refreshData();
					ToastUtils.showToastS(HomePageActivity.this, "删除成功！");
				}
			});
		}
	}

	/**
	 * Confirming starts RelatedSuperiorActivity with request code 1012, and onActivityResult
	 * handles its return.
	 */
	private void showRelatedSuperiorDialog() {
		Dialog dialog = new RelatedSuperiorDialog(this, R.style.MyDialog, new OnCustomDialogListener() {

			@Override
			public void back(String name) {

			}

			@Override
			public void back() {
				Intent intent = new Intent(HomePageActivity.this, RelatedSuperiorActivity.class);
				startActivityForResult(intent, 1012);
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager manager = getWindowManager();

		Display display = manager.getDefaultDisplay();// 为获取屏幕宽、高
		Point outSize = new Point();
		display.getSize(outSize);// 获得屏幕大小

		android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is set after show(), to 85% of the screen width: for example, 1080 px gives
		// 918 px.
		lp.width = (int) (outSize.x * 0.85); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		/* 关联上级返回 */
		case 1012:
			// Re-checks the condition from onClick when the linking screen returns. If the user's
			// group and parent ids still match it, nothing opens; otherwise the publish screen
			// starts.
			if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {

			} else {
				Intent intent = new Intent(this, SendFarmCircleActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Handles the publish button by view id. Users matching the group and parent condition see the
	 * linking dialog; everyone else goes straight to SendFarmCircleActivity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dynamic_publish_btn:// 发布动态
			if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {
				showRelatedSuperiorDialog();
			} else {
				Intent intent = new Intent(this, SendFarmCircleActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public DynamicPresenter bindPresenter() {
		// This is the only assignment of the field that queryData and the adapter call, so it must
		// run before initData triggers the first query.
		dynamicPresenter = new DynamicPresenter(this);
		return dynamicPresenter;
	}
}
