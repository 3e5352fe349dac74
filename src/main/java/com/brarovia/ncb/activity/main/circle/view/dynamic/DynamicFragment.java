/*
 * Shows a paged feed of circle posts in a pull-to-refresh list and handles the actions on each
 * post. initContentView finds the views, and initData wires an adapter and a DynamicPresenter
 * before the first request. getDynamicList then asks for a page of five and hands the parsed page
 * to mHandler, which replaces the adapter's rows for page 1 or appends them for later pages.
 * Pull-down, a successful like and a delete restart from page 1 through refreshData, and onResume
 * does the same when isDynamicRefresh is set; pull-up advances page. The fields page, FLAG and
 * mList are shared by the request callback, the handler and these refresh paths.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.circle.adapter.DynamicGridAdapter;
import com.brarovia.ncb.activity.main.circle.presenter.DynamicPresenter;
import com.brarovia.ncb.activity.main.circle.util.Bimp;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.BaseViewHolder;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.utils.UserService;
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

/**
 * 动态
 * 
 */
public class DynamicFragment extends BaseFragment<DynamicPresenter> implements
		PullToRefreshBase.OnRefreshListener<ListView> ,View.OnClickListener {

	private ListView mListView;
	private DynamicAdapter mAdapter;
	/**
	 * Until the first response this is the adapter's own list; each response then reassigns it to
	 * the freshly parsed page, so from then on it holds only the latest page, not the whole feed
	 * the adapter shows.
	 */
	private List<Map<Object, Object>> mList;
	/**
	 * 1-based page number sent with the next request; every full reload resets it to 1 and each
	 * pull-up increments it.
	 */
	private int page = 1;
	Handler handler = new Handler();
	private PullToRefreshListView pullToRefresh;
	private DynamicPresenter dynamicPresenter;
	
	private LinearLayout noDynamicLl; //暂无动态
	private Button publishBtn; //发布动态
	
	/**
	 * Stays 0 until the first response, or until a pull or refreshData sets it to 1; while it is
	 * 0, getDynamicList shows a blocking progress dialog, so the dialog appears only for loads
	 * started before that.
	 */
	private int FLAG = 0;
	
	/**
	 * Static flag shared across instances; when true, onResume reloads from page 1, and every
	 * response clears it again.
	 */
	public static boolean isDynamicRefresh =false;

	@Override
	public int getContentView() {
		return R.layout.dynamic_fragment_layout;
	}

	@Override
	public void initContentView(View contentView) {
		// 下拉刷新
		pullToRefresh = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_to_refresh);
		// Pull-up triggers onPullUpToRefresh for the next page; scroll-to-bottom loading is off,
		// so more posts load only on an explicit pull.
		pullToRefresh.setPullLoadEnabled(true);
		pullToRefresh.setScrollLoadEnabled(false);
		pullToRefresh.setOnRefreshListener(this);
		// 动态列表
		mListView = pullToRefresh.getRefreshableView();
		mListView.setSelector(R.color.transparent);
		
		
		//没有动态
		noDynamicLl = (LinearLayout) contentView.findViewById(R.id.no_dynamic_ll);
		publishBtn = (Button) contentView.findViewById(R.id.dynamic_publish_btn); 
		publishBtn.setOnClickListener(this);
		// Must run after the list and the empty-state views are found, because the first request's
		// callback touches them.
		initData();
		
	}

	private void initData() {
		mList = new ArrayList<Map<Object, Object>>();
		mAdapter = new DynamicAdapter(mList);
		mListView.setAdapter(mAdapter);
		dynamicPresenter = new DynamicPresenter(getActivity());
		getDynamicList();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloads only for a logged-in user and only when isDynamicRefresh is true; otherwise
		// returning to the screen keeps the current list and page.
		if(UserService.isLogin()){
			if(isDynamicRefresh){//发布动态后刷新
				page = 1;
				getDynamicList();
			}
		}
	}

	private void getDynamicList() {
		if(FLAG !=1){
			ProgressDialog.showProgressDialog(getActivity(), "动态加载中，请稍候...");
		}
		// Captures the page at request time, because a pull-up or refresh can change page before
		// this response arrives; the branch below uses the requested page, not the current one.
		final int reqPage = page;
		dynamicPresenter.getPublishList(page, 5, new BasePresenter.OnUIThreadListener<Map<Object, Object>>(){

			@Override
			public void onResult(Map<Object, Object> map) {
				FLAG = 1;
				isDynamicRefresh = false;
				try {
					// A missing publishInfo key makes toString throw here instead of reaching the
					// JSONException handler below.
					mList = JSONUtils.toArrayList(map.get("publishInfo").toString());
					if (reqPage == 1) {
						// An empty first page hides the list and shows the publish prompt instead;
						// an empty later page is still sent as message 1, where the handler
						// reports the last page.
						if(mList.size() ==0){
							pullToRefresh.setVisibility(View.GONE);
							noDynamicLl.setVisibility(View.VISIBLE);
						}else{
							pullToRefresh.setVisibility(View.VISIBLE);
							noDynamicLl.setVisibility(View.GONE);
							mHandler.sendEmptyMessage(2);
						}
					} else if(reqPage>1){
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Both indicators are stopped because the failed request may have come from
					// either a pull-down or a pull-up.
					pullToRefresh.onPullDownRefreshComplete();
					pullToRefresh.onPullUpRefreshComplete();
					ToastUtils.showToastS(getActivity(), "动态加载失败，请稍后重试！");
				}
			}
			
		});
	
	}

	/**
	 * Bound to the thread that created the fragment. Message 1 appends mList to the adapter and
	 * message 2 replaces its rows; both then fall through to stop the refresh indicators.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 刷新停止
			switch (msg.what) {
			case 1:
				// page was already incremented by onPullUpToRefresh and is not lowered here, so
				// the next pull-up asks for the page after the empty one. Example: pages 1 and 2
				// are loaded, a pull-up requests 3 and gets nothing, and the next pull-up requests
				// 4.
				if (mList.size() == 0) {
					Toast.makeText(getActivity(), "已经是最后一页了！", Toast.LENGTH_SHORT).show();
					pullToRefresh.onPullUpRefreshComplete();
					return;
				}
				mAdapter.addData(mList);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				mAdapter.clearData();
				mAdapter.addData(mList);
				mAdapter.notifyDataSetChanged();
				// A fresh first page is shown from the top, even if the list had been scrolled
				// down.
				mListView.smoothScrollToPosition(0);
				break;
			default:
				break;
			}
			pullToRefresh.onPullDownRefreshComplete();
			pullToRefresh.onPullUpRefreshComplete();

		}

	};

	/**
	 * Keys for the up to nine images of a post, read in this order into the grid.
	 */
	private String[] para = { "Publish_Info_img1", "Publish_Info_img2",
			"Publish_Info_img3", "Publish_Info_img4", "Publish_Info_img5",
			"Publish_Info_img6", "Publish_Info_img7", "Publish_Info_img8",
			"Publish_Info_img9" };

	/**
	 * Keeps the list reference it was given by initData and changes it only through addData and
	 * clearData, so its rows stay intact when the fragment's mList is reassigned.
	 */
	public class DynamicAdapter extends BaseAdapter {
		Handler handler = new Handler();
		private List<Map<Object, Object>> mList;

		public DynamicAdapter(List<Map<Object, Object>> mList) {
			super();
			this.mList = mList;
		}

		public void addData(List<Map<Object, Object>> list) {
			mList.addAll(list);
		}

		public void clearData() {
			mList.clear();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so each visibility below is set in both branches; a reused row
			// therefore never keeps state from the post it showed before.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.dynamic_list_item, parent, false);
			}
			// 头像
			RoundImageViewByXfermode portraitRi = BaseViewHolder.get(
					convertView, R.id.portrait_ri);
			// 昵称
			TextView nicknametxt = BaseViewHolder.get(convertView,
					R.id.nickname_txt);
			// 时间
			TextView publicTimeTxt = BaseViewHolder.get(convertView,
					R.id.public_time_txt);
			// 内容
			TextView dynamicContentTxt = BaseViewHolder.get(convertView,
					R.id.dynamic_content_txt);
			// 九宫格
			MyGridView dynamicGridview = BaseViewHolder.get(convertView,
					R.id.dynamic_gridview);
			// 转发
			LinearLayout forwardLl = BaseViewHolder.get(convertView,
					R.id.forward_ll);
			// 转发数
			TextView forwardNumTxt = BaseViewHolder.get(convertView,
					R.id.forward_num_txt);
			// 点赞
			LinearLayout likeLl = BaseViewHolder.get(convertView, R.id.like_ll);
			// 点赞图片
			ImageView likeImg = BaseViewHolder.get(convertView, R.id.like_img);
			// 点赞数
			TextView likeNumTxt = BaseViewHolder.get(convertView,
					R.id.like_num_txt);
			// 评论
			LinearLayout commentLl = BaseViewHolder.get(convertView,
					R.id.comment_ll);
			// 评论数
			TextView commentNumTxt = BaseViewHolder.get(convertView,
					R.id.comment_num_txt);
			// 关注区域
			TextView focusAreaTxt = BaseViewHolder.get(convertView,
					R.id.focus_area_txt);
			// 底部、我的动态编辑
			LinearLayout arrowDownLl = BaseViewHolder.get(convertView,
					R.id.arrow_down_ll);
			TextView dynamicAtTxt = BaseViewHolder.get(convertView,
					R.id.dynamic_at_txt);
			// Every key read below must be present and non-null, since each value is converted
			// with toString.
			final Map<Object, Object> map = mList.get(position);
			final List<String> urlList = new ArrayList<String>();
			if (!TextUtils.isEmpty(map.get("User_Icon_Path").toString())) {
				PictureLoader.getInstance().loadImage(
						map.get("User_Icon_Path").toString(), portraitRi,
						R.drawable.dynamic_head_portrait_bg);// 头像
			} else {
				portraitRi.setImageResource(R.drawable.dynamic_head_portrait_bg);
			}
			nicknametxt.setText(map.get("Users_Staffname").toString());// 昵称
			// Shows the text between the first '-' and the 'T', so a value shaped
			// YYYY-MM-DDThh:mm:ss displays as MM-DD; the value must contain both characters in
			// that order.
			String time = map.get("Publish_Info_Time").toString();
			publicTimeTxt.setText(time.subSequence(time.indexOf("-") + 1,
					time.indexOf("T")));// 时间
			if (TextUtils.isEmpty(map.get("Area_FullName").toString())) {
				focusAreaTxt.setVisibility(View.GONE);
			} else {
				focusAreaTxt.setVisibility(View.VISIBLE);
				focusAreaTxt.setText("关注区域："
						+ map.get("Area_FullName").toString());// 关注区域
			}
			forwardNumTxt
					.setText(map.get("Publish_Info_Countret").toString());// 转发数
			likeNumTxt.setText(map.get("Publish_Info_CountLike").toString());// 点赞数
			commentNumTxt.setText(map.get("Publish_Info_CountComment")
					.toString());// 评论数
			// 是否点赞
			if ("0".equals(map.get("IsLike").toString())) {
				likeImg.setImageResource(R.drawable.dynamic_like_normal_img);
			} else {
				likeImg.setImageResource(R.drawable.dynamic_like_selected_img);
			}
			// 判断是否自己的动态
			if ((UserInfo.userGuid).equals(map.get("Publish_Info_Userguid")
					.toString())) {
				// The current user is the poster, so the delete arrow replaces the forward button
				// for this row.
				arrowDownLl.setVisibility(View.VISIBLE);
				forwardLl.setVisibility(View.GONE);
			} else {
				arrowDownLl.setVisibility(View.GONE);
				forwardLl.setVisibility(View.VISIBLE);
			}
			// 九宫格图片显示
			for (int i = 0; i < para.length; i++) {
				// Blank keys are skipped, so urlList keeps the order of the non-empty images; with
				// only img1 and img3 set, urlList has two entries and grid position 1 is img3.
				if (!TextUtils.isEmpty(map.get(para[i]).toString()))
					urlList.add((map.get(para[i]).toString()));
			}
			if(urlList.size()>0){
				dynamicGridview.setVisibility(View.VISIBLE);
				dynamicGridview.setAdapter(new DynamicGridAdapter(getActivity(), urlList));
			}else{
				dynamicGridview.setVisibility(View.GONE);
			}
			dynamicGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(getActivity(),
							LookBigPicActivity.class);
					intent.putExtra("index", position);
					// The cast holds because urlList is created as an ArrayList above; the viewer
					// receives the whole list and the tapped index.
					intent.putStringArrayListExtra("urlList",(ArrayList<String>) urlList);
					getActivity().startActivity(intent);
				}

			});
			// 判断是否转发动态
			if ("1".equals(map.get("Publish_Info_Source").toString())) {// 转发动态
				// Forwarded post: the content line becomes a clickable "@name" followed by ':' and
				// this post's own text, while dynamicAtTxt shows the original post's text.
				dynamicContentTxt.setVisibility(View.VISIBLE);

				dynamicAtTxt.setVisibility(View.VISIBLE);
				dynamicAtTxt.setText((map.get("Publish_Info_Retcontent")
						.toString()));// 源内容
				final String rootName = "@"
						+ map.get("RootUsers_Staffname").toString();
				SpannableString sp = new SpannableString(rootName);
				// 设置高亮颜色
				sp.setSpan(new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#51D25C"));
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
						// 判断是否为自己的id
						if (UserInfo.userGuid.equals(map.get("RootUsers_Guid")
								.toString())) {
							Intent intent = new Intent(getActivity(),
									HomePageActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									OtherHomePageActivty.class);
							intent.putExtra("otherUserId",
									map.get("RootUsers_Id").toString());
							intent.putExtra("otherUserGuid",
									map.get("RootUsers_Guid").toString());
							startActivity(intent);
						}
					}
				}, 0, rootName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// Hides the click highlight over the span; the LinkMovementMethod set below is
				// what lets the span receive clicks at all.
				dynamicContentTxt.setHighlightColor(Color.TRANSPARENT);
				dynamicContentTxt.setText(sp);
				// Appending after setText keeps the span on the name only, so the appended text
				// stays plain.
				dynamicContentTxt.append(":"
						+ map.get("Publish_Info_Content").toString());// 评论内容
				dynamicContentTxt.setMovementMethod(LinkMovementMethod
						.getInstance());
			} else {// 原创动态
				if (TextUtils.isEmpty(map.get("Publish_Info_Content")
						.toString())) {
					// An original post with no text hides the content line; the text is still set
					// below, so a recycled row does not show old content.
					dynamicContentTxt.setVisibility(View.GONE);
				} else {
					dynamicContentTxt.setVisibility(View.VISIBLE);
				}
				dynamicAtTxt.setVisibility(View.GONE);
				dynamicContentTxt.setText(map.get("Publish_Info_Content")
						.toString());
			}

			// The avatar and the name apply the same own-or-other profile choice as the "@name"
			// span, but use the poster's id and guid.
			portraitRi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 判断是否为自己的id
					if ((UserInfo.userGuid).equals(map
							.get("Publish_Info_Userguid").toString())) {
						Intent intent = new Intent(getActivity(),
								HomePageActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								OtherHomePageActivty.class);
						intent.putExtra("otherUserId",
								map.get("Publish_Info_Userid").toString());
						intent.putExtra("otherUserGuid",
								map.get("Publish_Info_Userguid").toString());
						startActivity(intent);
					}
				}

			});
			nicknametxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 判断是否为自己的id
					if ((UserInfo.userGuid).equals(map
							.get("Publish_Info_Userguid").toString())) {
						Intent intent = new Intent(getActivity(),
								HomePageActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								OtherHomePageActivty.class);
						intent.putExtra("otherUserId",
								map.get("Publish_Info_Userid").toString());
						intent.putExtra("otherUserGuid",
								map.get("Publish_Info_Userguid").toString());
						startActivity(intent);
					}
				}

			});

			dynamicContentTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the detail screen with the whole row map, which must be Serializable
					// for this cast to succeed.
					Intent intent = new Intent(getActivity(),
							MainBodyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("dynamic_map",(Serializable)map);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			});

						//转发动态
						forwardLl.setOnClickListener(new View.OnClickListener() {

					@Override 
					public void onClick(View v) {
						clickFoward(map,urlList);
					}
				});
						//点赞
						likeLl.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// IsLike is set to "1" in the row map before the request is sent,
								// so further taps on the same row do nothing, even while that
								// request is still pending.
								if("0".equals(map.get("IsLike").toString())){
									map.put("IsLike", "1");
									clickLike(likeImg,likeNumTxt,map);
								}
							}
						});
						//评论
						commentLl.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								clickComment(map);
							}
						});
						//删除
						arrowDownLl.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The post is deleted only when the dialog calls back(); a touch
								// outside does not dismiss the dialog.
								Dialog dialog = new DeleteDynamicDialog(getActivity(), R.style.MyDialog,
										new OnCustomDialogListener() {
											@Override
											public void back() {
												deleteDynamic(map);
											}

											@Override
											public void back(String str) {

											}

										});
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}
						});
			return convertView;
		}
		/**
		 * Passes the post's fields to the forward screen; the icon sent is the first grid image,
		 * or the poster's avatar when the post has no images.
		 */
		protected void clickFoward(Map<?, ?> map,List<String> list) {
			Intent intent = new Intent(getActivity(), FowardActivity.class);

			intent.putExtra("infoId", map.get("Publish_Info_Id").toString());
			intent.putExtra("infoUserId", map.get("Publish_Info_Userid").toString());
			intent.putExtra("staffName", map.get("Users_Staffname").toString());
			intent.putExtra("content", map.get("Publish_Info_Content").toString());
			if(list.size()>0){
				intent.putExtra("iconPath", list.get(0));
			}else{
				intent.putExtra("iconPath", map.get("User_Icon_Path").toString());
			}
			intent.putExtra("rootInfoId", map.get("Publish_Info_Infoid").toString());
			startActivity(intent);
		}
		
		/**
		 * 点击评论按钮 	如果评论数为0则直接进入评论添加页面 如果大于零则显示所有的评论
		 * 
		 * @param map
		 */
		private void clickComment(final Map<?, ?> map) {
			// The count is compared as text, so only the exact string "0" opens the add-comment
			// screen.
			if (TextUtils.equals(map.get("Publish_Info_CountComment")
					.toString(), "0")) {
				Intent intent = new Intent(getActivity(),
						AddCommentActivity.class);
				intent.putExtra("infoid", map.get("Publish_Info_Id").toString());
				intent.putExtra("userinfoid", map.get("Publish_Info_Userid")
						.toString());
				intent.putExtra("commenttype", "0");
				intent.putExtra("commentgrade", "1");
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						MainBodyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("dynamic_map",(Serializable)map);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
		
		/**
		 * 点赞
		 * 
		 * @param map
		 */
		protected void clickLike(final ImageView likeIg,final TextView likeTxt,final Map<?, ?> map1) {
			// The count shown is the stored count plus one, taken from the row map rather than the
			// response; a stored "4" displays "5", and a non-numeric value makes Integer.valueOf
			// throw. refreshData then reloads page 1, which replaces the row with server data.
			dynamicPresenter.clickLike(map1.get("Publish_Info_Id")
					.toString(), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

				@Override
				public void onResult(Map<Object, Object> map) {
					Integer num = Integer.valueOf(map1
							.get("Publish_Info_CountLike").toString());
					likeTxt.setText(num + 1 + "");
					likeIg.setImageResource(R.drawable.dynamic_like_selected_img);
					refreshData();
				}
			});
		}
		
		/**
		 * 删除自己的动态
		 * 
		 * @param map
		 */
		private void deleteDynamic(Map<?, ?> map) {
			dynamicPresenter.deletePublish(map.get("Publish_Info_Id")
					.toString(), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

				@Override
				public void onResult(Map<Object, Object> map) {
					// Reloads from page 1 so the deleted post disappears, then confirms with a
					// toast.
					refreshData();
					ToastUtils.showToastS(getActivity(), "删除成功！");
				}
			});
		}

		
	}

	/**
	 * Full reload shared by pull-down, a like and a delete. Setting FLAG to 1 suppresses the
	 * progress dialog, and the response arrives with reqPage 1, so mHandler message 2 replaces the
	 * adapter's rows. The clear acts on the fragment's mList, which after the first response is
	 * the last fetched page rather than the adapter's list.
	 */
	private void refreshData() {
		mList.clear();
		FLAG = 1;
		page = 1;
		getDynamicList();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is advanced before the request, so the response carries reqPage above 1 and is
		// appended to the existing rows.
		FLAG  =1;
		page++;
		getDynamicList();
	}
	
	private void showRelatedSuperiorDialog() {
		Dialog dialog = new RelatedSuperiorDialog(getActivity(), R.style.MyDialog,
				new OnCustomDialogListener() {

					@Override
					public void back() {//关联上级
						Intent intent = new Intent(getActivity(),RelatedSuperiorActivity.class);
						startActivity(intent);
					}

					@Override
					public void back(String str) {

					}

				});
		// Unlike the delete dialog, this one closes on a touch outside it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// The width is applied after show() as 85% of the display width, so 1080 px gives 918; the
		// height keeps whatever the dialog's attributes already held.
		lp.width = (int) (size.x * 0.85);
		dialog.getWindow().setAttributes(lp);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dynamic_publish_btn://发布动态
			if(TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) ||
					TextUtils.equals("888", UserInfo.userParentId))){//经过了认证但没有关联上级
				showRelatedSuperiorDialog();
			}else{
				// Empties the shared Bimp.tempSelectBitmap collection, so bitmaps held there are
				// not carried into the publish screen.
				Bimp.tempSelectBitmap.clear();
				Intent intent = new Intent(getActivity(),SendFarmCircleActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

}
