/*
 * Shows another user's profile screen: a header with avatar, nickname and an add-friend button
 * above a pull-to-refresh list of that user's posts. Each load goes through getOtherPage, which
 * asks DynamicPresenter for the page in pageIndex. Its callback fills the header, parses the posts
 * into mList and posts a delayed message to mHandler, which replaces the adapter's rows for page
 * one and appends them for later pages. Pull down, onResume with the static refresh flag set,
 * liking and deleting all restart from page one, while pull up advances pageIndex. The inner
 * adapter binds each post and launches the forward, comment, detail, picture and delete flows.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter.OnUIThreadListener;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.adapter.DynamicGridAdapter;
import com.brarovia.ncb.activity.main.circle.presenter.DynamicPresenter;
import com.brarovia.ncb.activity.main.circle.presenter.FriendsPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.BaseViewHolder;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.MyGridView;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;
import com.brarovia.ncb.widget.view.dialog.DeleteDynamicDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OtherHomePageActivty extends BaseActivity<DynamicPresenter> implements
		OnRefreshListener<ListView> {

	private ImageView backImg;
	private RoundImageViewByXfermode portraitSdv;
	private TextView nickNameTxt;
	private PullToRefreshListView pullToRefresh;
	private ListView mListView;
	/**
	 * Holds the most recently parsed page. It starts as the same list the adapter was built with,
	 * but each response assigns a newly parsed list, so from then on it and the adapter's rows are
	 * separate lists.
	 */
	private List<Map<Object, Object>> mList;
	private DynamicAdapter mAdapter;
	/**
	 * Both ids come from intent extras in initData. The guid is compared with the current user,
	 * and the id is sent with the add-friend request.
	 */
	private String otherUserId = "";
	private String otherUserGuid = "";
	/**
	 * 1-based page to request next. Pull down and refreshData reset it to 1, and pull up
	 * increments it before loading.
	 */
	private int pageIndex = 1;
	private DynamicPresenter dynamicPresenter;
	/**
	 * Is 0 only until the first refresh, so only the initial load shows the progress dialog. Every
	 * refresh path sets it to 1, which skips the dialog.
	 */
	private int FLAG = 0;
	private FriendsPresenter friendsPresenter;
	private LinearLayout addFriendLl;
	private LinearLayout noDynamicLl;
	private TextView addFriendsTxt;
	/**
	 * Static, so it is shared by every instance. When it is true at onResume the page reloads from
	 * page one, and every load response sets it back to false.
	 */
	public static boolean isOtherPageRefresh = false;
	Handler handler = new Handler();

	@Override
	public int getContentView() {
		return R.layout.others_homepage_layout;
	}

	@Override
	public void initContentView() {

		noDynamicLl = (LinearLayout) findViewById(R.id.no_dynamic_ll);

		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
		// Pull up loads the next page. Scroll loading is off, so further pages load only on an
		// explicit pull up.
		pullToRefresh.setPullLoadEnabled(true);
		pullToRefresh.setScrollLoadEnabled(false);
		pullToRefresh.setOnRefreshListener(this);
		mListView = pullToRefresh.getRefreshableView();
		mListView.setSelector(R.color.transparent);

		// The header is added before setAdapter, which older Android versions require for ListView
		// header views.
		View view = LayoutInflater.from(this).inflate(
				R.layout.homepage_list_head_view, null);
		mListView.addHeaderView(view);

		backImg = (ImageView) view.findViewById(R.id.back_iv);
		portraitSdv = (RoundImageViewByXfermode) view
				.findViewById(R.id.personal_portrait_sdv);
		nickNameTxt = (TextView) view.findViewById(R.id.personal_nickname_txt);
		addFriendLl = (LinearLayout) view.findViewById(R.id.add_friend_ll);
		addFriendsTxt = (TextView) view.findViewById(R.id.add_friends_txt);
		// Stays disabled until a load response reports a state that allows adding.
		addFriendsTxt.setEnabled(false);

		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addFriendsTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				addFriends();

			}
		});

	}

	@Override
	public void initData() {

		Intent intent = getIntent();
		otherUserId = intent.getStringExtra("otherUserId");
		otherUserGuid = intent.getStringExtra("otherUserGuid");

		// On one's own page the add-friend row is hidden entirely. UserInfo.userGuid must be
		// non-null here, since equals is called on it.
		if (UserInfo.userGuid.equals(otherUserGuid)) {
			addFriendLl.setVisibility(View.GONE);
		} else {
			addFriendLl.setVisibility(View.VISIBLE);
		}

		mList = new ArrayList<Map<Object, Object>>();
		mAdapter = new DynamicAdapter(mList);
		mListView.setAdapter(mAdapter);

		// FLAG is still 0 here, so this first load shows the progress dialog.
		getOtherPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isOtherPageRefresh) {
			refreshData();
		}
	}

	/**
	 * @describe 此函数功能描述：获取他人主页
	 */
	private void getOtherPage() {
		if (FLAG != 1) {
			ProgressDialog.showProgressDialog(this, "数据加载中，请稍候...");
		}
		// Captures the page at request time, so the callback chooses between replacing and
		// appending by the page it asked for, even if pageIndex changes before the response
		// arrives.
		final int reqPage = pageIndex;
		dynamicPresenter.getOtherHomePage(otherUserId, otherUserGuid,
				pageIndex, 5, 1, new OnUIThreadListener<Map<Object, Object>>() {
					@Override
					public void onResult(Map<Object, Object> map) {
						isOtherPageRefresh = false;
						PictureLoader.getInstance().loadImage(
								map.get("User_Icon_Path").toString(),
								portraitSdv,
								R.drawable.dynamic_personal_head_bg);
						// An empty name shows a placeholder text instead.
						if (TextUtils.isEmpty(map.get("Users_Staffname")
								.toString())) {
							nickNameTxt.setText("对方未设置昵称");
						} else {
							nickNameTxt.setText(map.get("Users_Staffname")
									.toString());
						}

						// States 0 and 1 both show the add label with the button enabled. State 2
						// shows pending verification and state 3 shows already added, both
						// disabled. Any other value leaves the label and enabled state unchanged.
						if (TextUtils.equals("0", map.get("state").toString())) {
							addFriendsTxt.setText("加圈友");
							addFriendsTxt.setEnabled(true);
						} else if (TextUtils.equals("1", map.get("state")
								.toString())) {
							addFriendsTxt.setText("加圈友");
							addFriendsTxt.setEnabled(true);
						} else if (TextUtils.equals("2", map.get("state")
								.toString())) {
							addFriendsTxt.setText("等待验证");
							addFriendsTxt.setEnabled(false);
						} else if (TextUtils.equals("3", map.get("state")
								.toString())) {
							addFriendsTxt.setText("已添加");
							addFriendsTxt.setEnabled(false);
						}

						try {
							// Replaces the field with the parsed post list and does not modify the
							// adapter's list.
							mList = JSONUtils.toArrayList(map
									.get("publishInfo").toString());
							// Page one shows the list, hides the empty view and sends message 2 to
							// replace the rows. Later pages send message 1 to append. Both
							// messages are handled after a one-second delay.
							if (reqPage == 1) {
								pullToRefresh.setVisibility(View.VISIBLE);
								noDynamicLl.setVisibility(View.GONE);
								mHandler.sendEmptyMessageDelayed(2, 1000);
							} else if (reqPage > 1) {
								mHandler.sendEmptyMessageDelayed(1, 1000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse failure both refresh indicators are stopped so the list
							// does not stay in its loading state. The rows shown before are kept.
							pullToRefresh.onPullDownRefreshComplete();
							pullToRefresh.onPullUpRefreshComplete();
							ToastUtils.showToastS(OtherHomePageActivty.this, "动态加载失败，请稍后重试！");
						}
					}
				});

	}

	/**
	 * @describe 此函数功能描述：更新列表数据
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread after the delayed load message. What 1 appends the parsed page
		// and what 2 replaces all rows with it.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// An empty later page shows the last-page toast, stops only the pull-up indicator
				// and returns. pageIndex keeps its incremented value.
				if (mList.size() == 0) {
					Toast.makeText(OtherHomePageActivty.this, "已经是最后一页了！",
							Toast.LENGTH_SHORT).show();
					pullToRefresh.onPullUpRefreshComplete();
					return;
				} else {
					mAdapter.addData(mList);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// Clears the adapter's own list, copies the parsed page into it and scrolls back
				// to the first row. The case falls through to default.
				mAdapter.clearData();
				mAdapter.addData(mList);
				mAdapter.notifyDataSetChanged();
				mListView.smoothScrollToPosition(0);
			default:
				break;
			}
			// Both indicators are stopped, whichever gesture started the load.
			pullToRefresh.onPullDownRefreshComplete();
			pullToRefresh.onPullUpRefreshComplete();
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		FLAG = 1;
		pageIndex = 1;
		// Before the first response this also empties the adapter's list. After it, only the last
		// parsed page is cleared, and the visible rows stay until message 2 replaces them.
		mList.clear();
		getOtherPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		FLAG = 1;
		// The page is advanced before the request, so the callback sees a reqPage above 1 and
		// appends.
		pageIndex++;
		getOtherPage();
	}

	private void addFriends() {
		ProgressDialog.showProgressDialog(this, "正在添加...");
		friendsPresenter.addFriends(otherUserId,
				new OnUIThreadListener<Map<Object, Object>>() {
					@Override
					public void onResult(Map<Object, Object> map) {
						// This broadcast is sent on every result, before the returned state is
						// checked.
						Intent intent = new Intent(
								"com.example.broadcasttest.NEW_FRIENDS_BROADCAST");
						sendBroadcast(intent);
						// State 2 means the request awaits the other user's approval and 3 means
						// the friend was added. Both disable the button. Any other state changes
						// nothing on screen.
						if (TextUtils.equals("2", map.get("UserFriendStates")
								.toString())) {
							ToastUtils.showToastS(OtherHomePageActivty.this,
									"申请成功，请等待对方验证");
							addFriendsTxt.setText("等待验证");
							addFriendsTxt.setEnabled(false);
						} else if (TextUtils.equals("3",
								map.get("UserFriendStates").toString())) {
							ToastUtils
									.showToastS(OtherHomePageActivty.this, "添加成功！");
							addFriendsTxt.setText("已添加");
							addFriendsTxt.setEnabled(false);
						}
					}
				});
	}

	// 适配器
	public class DynamicAdapter extends BaseAdapter {
		/**
		 * The list created in initData. addData and clearData modify it, and getCount reads its
		 * size.
		 */
		private List<Map<Object, Object>> mList;

		public DynamicAdapter(List<Map<Object, Object>> mList) {
			this.mList = mList;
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
			// Recycled rows are reused. Because of that, every view and listener below is set
			// again on each bind so no values from an earlier post remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(OtherHomePageActivty.this)
						.inflate(R.layout.dynamic_list_item, parent, false);
			}

			RoundImageViewByXfermode portraitSdv = BaseViewHolder.get(
					convertView, R.id.portrait_ri);
			TextView nicknametxt = BaseViewHolder.get(convertView,
					R.id.nickname_txt);
			TextView publicTimeTxt = BaseViewHolder.get(convertView,
					R.id.public_time_txt);
			TextView dynamicContentTxt = BaseViewHolder.get(convertView,
					R.id.dynamic_content_txt);
			MyGridView dynamicGridview = BaseViewHolder.get(convertView,
					R.id.dynamic_gridview);
			final LinearLayout forwardLl = BaseViewHolder.get(convertView,
					R.id.forward_ll);
			TextView forwardNumTxt = BaseViewHolder.get(convertView,
					R.id.forward_num_txt);
			final LinearLayout likeLl = BaseViewHolder.get(convertView,
					R.id.like_ll);
			final ImageView likeImg = BaseViewHolder.get(convertView,
					R.id.like_img);
			final TextView likeNumTxt = BaseViewHolder.get(convertView,
					R.id.like_num_txt);
			final LinearLayout commentLl = BaseViewHolder.get(convertView,
					R.id.comment_ll);
			TextView commentNumTxt = BaseViewHolder.get(convertView,
					R.id.comment_num_txt);
			final TextView focusAreaTxt = BaseViewHolder.get(convertView,
					R.id.focus_area_txt);
			LinearLayout arrowDownLl = BaseViewHolder.get(convertView,
					R.id.arrow_down_ll);
			TextView dynamicAtTxt = BaseViewHolder.get(convertView,
					R.id.dynamic_at_txt);

			final Map<Object, Object> map = mList.get(position);

			PictureLoader.getInstance().loadImage(
					map.get("User_Icon_Path").toString(), portraitSdv,
					R.drawable.dynamic_head_portrait_bg);

			nicknametxt.setText(map.get("Users_Staffname").toString());

			String time = map.get("Publish_Info_Time").toString();
			// Keeps the text between the first '-' and the first 'T'. For example, a value shaped
			// yyyy-MM-ddTHH:mm:ss shows as MM-dd. The value must contain a 'T'.
			publicTimeTxt.setText(time.subSequence(time.indexOf("-") + 1,
					time.indexOf("T")));

			// The focus-area line appears only when the area name is non-empty.
			if (TextUtils.isEmpty(map.get("Area_FullName").toString())) {
				focusAreaTxt.setVisibility(View.GONE);
			} else {
				focusAreaTxt.setVisibility(View.VISIBLE);
				focusAreaTxt.setText("关注区域：" + map.get("Area_FullName").toString());
			}
			forwardNumTxt.setText(map.get("Publish_Info_Countret").toString());
			likeNumTxt.setText(map.get("Publish_Info_CountLike").toString());
			commentNumTxt.setText(map.get("Publish_Info_CountComment")
					.toString());

			if ("0".equals(map.get("IsLike").toString())) {
				likeImg.setImageResource(R.drawable.dynamic_like_normal_img);
			} else {
				likeImg.setImageResource(R.drawable.dynamic_like_selected_img);
			}

			// Posts by the current user show the delete arrow and hide forwarding. Other users'
			// posts show forwarding and hide the arrow.
			if (UserInfo.userGuid.equals(map.get("Publish_Info_Userguid")
					.toString())) {
				arrowDownLl.setVisibility(View.VISIBLE);
				forwardLl.setVisibility(View.GONE);
			} else {
				arrowDownLl.setVisibility(View.GONE);
				forwardLl.setVisibility(View.VISIBLE);
			}

			final List<String> urlList = new ArrayList<String>();

			// Collects image URLs from the nine para keys in order, skipping missing or empty
			// values. For example, if only img1 and img3 are set, the list has two entries and
			// grid index 1 is img3.
			for (int i = 0; i < para.length; i++) {
				if (map.get(para[i]) != null) {
					if (!TextUtils.isEmpty(map.get(para[i]).toString())) {
						urlList.add(map.get(para[i]).toString());
					}
				}
			}

			// The grid is shown only when at least one image exists.
			if (urlList.size() > 0) {
				dynamicGridview.setVisibility(View.VISIBLE);
				dynamicGridview.setAdapter(new DynamicGridAdapter(
						OtherHomePageActivty.this, urlList));
			} else {
				dynamicGridview.setVisibility(View.GONE);
			}

			// The click opens the picture viewer at the tapped index. The cast holds because
			// urlList was created as an ArrayList above.
			dynamicGridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(OtherHomePageActivty.this,
							LookBigPicActivity.class);
					intent.putExtra("index", position);
					intent.putStringArrayListExtra("urlList",
							(ArrayList<String>) urlList);
					startActivity(intent);
				}
			});

			// Source 1 marks a forwarded post. The forwarder's remark goes in dynamicAtTxt, and
			// the content line starts with a clickable @name of the root author followed by the
			// original content.
			if ("1".equals(map.get("Publish_Info_Source").toString())) {

				dynamicContentTxt.setVisibility(View.VISIBLE);
				dynamicAtTxt.setVisibility(View.VISIBLE);

				dynamicAtTxt.setText(map.get("Publish_Info_Retcontent")
						.toString());
				// The span covers the whole @name. Tapping it opens another instance of this
				// activity for the root author's guid and id.
				String rootName = "@" + map.get("RootUsers_Staffname").toString();

				SpannableString sp = new SpannableString(rootName);

				sp.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#51D25C"));
						ds.setUnderlineText(false); // 去掉下划线
					}

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(OtherHomePageActivty.this,
								OtherHomePageActivty.class);
						intent.putExtra("otherUserGuid",
								map.get("RootUsers_Guid").toString());
						intent.putExtra("otherUserId",
								map.get("RootUsers_Id").toString());
						startActivity(intent);
					}
				}, 0, rootName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				// A highlight color of 0 is transparent, so tapping the span does not paint a
				// highlight behind it.
				dynamicContentTxt.setHighlightColor(0);

				dynamicContentTxt.setText(sp);
				// Appending after setText keeps the span on the name and adds the ':' and content
				// as plain text.
				dynamicContentTxt.append(":"
						+ map.get("Publish_Info_Content").toString());
				// Without LinkMovementMethod the ClickableSpan would not receive touches.
				dynamicContentTxt.setMovementMethod(LinkMovementMethod
						.getInstance());

			} else {
				// For non-forwarded posts the content line is hidden when the content is empty,
				// and the @ line is always hidden.
				if (TextUtils.isEmpty(map.get("Publish_Info_Content")
						.toString())) {
					dynamicContentTxt.setVisibility(View.GONE);
				} else {
					dynamicContentTxt.setVisibility(View.VISIBLE);
				}
				dynamicAtTxt.setVisibility(View.GONE);
				dynamicContentTxt.setText(map.get("Publish_Info_Content")
						.toString());
			}

			// The no-argument back callback of the dialog deletes the post. The string variant
			// does nothing.
			arrowDownLl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialog = new DeleteDynamicDialog(
							OtherHomePageActivty.this, R.style.MyDialog,
							new OnCustomDialogListener() {
								@Override
								public void back(String value) {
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

			// Tapping the content opens the detail screen with the whole post map.
			dynamicContentTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OtherHomePageActivty.this,
							MainBodyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("dynamic_map",
							(Serializable) map);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			forwardLl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickFoward(map, urlList);
				}
			});

			likeLl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts only on a post not yet liked. The flag is set before the request, so
					// repeated taps while it is pending do not send it again.
					if ("0".equals(map.get("IsLike").toString())) {
						map.put("IsLike", "1");
						clickLike(likeImg, likeNumTxt, map);
					}
				}
			});

			commentLl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickComment(map);
				}
			});

			return convertView;
		}

		// 转发
		protected void clickFoward(Map<?, ?> map, List<String> list) {
			Intent intent = new Intent(OtherHomePageActivty.this,
					FowardActivity.class);
			intent.putExtra("infoId", map.get("Publish_Info_Id").toString());
			intent.putExtra("infoUserId", map.get("Publish_Info_Userid")
					.toString());
			intent.putExtra("staffName", map.get("Users_Staffname").toString());
			intent.putExtra("content", map.get("Publish_Info_Content")
					.toString());
			// The first image of the post is used as the preview when one exists. Otherwise the
			// author's avatar is used.
			if (list.size() > 0) {
				intent.putExtra("iconPath", list.get(0));
			} else {
				intent.putExtra("iconPath", map.get("User_Icon_Path").toString());
			}
			intent.putExtra("rootInfoId", map.get("Publish_Info_Infoid")
					.toString());
			startActivity(intent);
		}

		// 点赞
		protected void clickLike(final ImageView likeIg, final TextView likeTxt,
				final Map<?, ?> infoMap) {
			dynamicPresenter.clickLike(infoMap.get("Publish_Info_Id")
					.toString(), new OnUIThreadListener<Map<Object, Object>>() {
				@Override
				public void onResult(Map<Object, Object> jsonEntity) {
					// The stored count is not updated, so the label shows the stored value plus
					// one, for example "4" becomes "5". The page then reloads from page one.
					Integer num = Integer.valueOf(infoMap.get(
							"Publish_Info_CountLike").toString());
					likeTxt.setText(num + 1 + "");
					likeIg.setImageResource(R.drawable.dynamic_like_selected_img);
					refreshData();
				}
			});
		}

		private void clickComment(final Map<?, ?> map) {
			// A post with no comments opens the add-comment screen directly. Otherwise the detail
			// screen opens.
			if (TextUtils.equals(map.get("Publish_Info_CountComment")
					.toString(), "0")) {
				Intent i = new Intent(OtherHomePageActivty.this,
						AddCommentActivity.class);
				i.putExtra("infoid", map.get("Publish_Info_Id").toString());
				i.putExtra("userinfoid", map.get("Publish_Info_Userid")
						.toString());
				i.putExtra("commenttype", "0");
				i.putExtra("commentgrade", "1");
				startActivity(i);
			} else {
				Intent intent = new Intent(OtherHomePageActivty.this,
						MainBodyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("dynamic_map",
						(Serializable) map);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		/**
		 * @describe 此函数功能描述：删除消息
		 */
		private void deleteDynamic(Map<?, ?> map) {
			dynamicPresenter.deletePublish(map.get("Publish_Info_Id")
					.toString(), new OnUIThreadListener<Map<Object, Object>>() {
				@Override
				public void onResult(Map<Object, Object> map) {
					// Reloads page one so the deleted post disappears from the list.
					refreshData();
					ToastUtils.showToastS(OtherHomePageActivty.this, "删除成功!");
				}
			});
		}

		/**
		 * The rows are copied into the adapter's list, so later changes to the source list do not
		 * affect it.
		 */
		public void addData(List<Map<Object, Object>> list) {
			this.mList.addAll(list);
		}

		public void clearData() {
			this.mList.clear();
		}

	}

	/**
	 * Keys for up to nine images of a post, read in this order in getView.
	 */
	private String[] para = { "Publish_Info_img1", "Publish_Info_img2",
			"Publish_Info_img3", "Publish_Info_img4", "Publish_Info_img5",
			"Publish_Info_img6", "Publish_Info_img7", "Publish_Info_img8",
			"Publish_Info_img9" };

	/**
	 * Restarts loading from page one without the progress dialog, the same as a pull down.
	 */
	private void refreshData() {
		mList.clear();
		FLAG = 1;
		pageIndex = 1;
		getOtherPage();
	}

	@Override
	public DynamicPresenter bindPresenter() {
		// Creates both presenters. This must run before initData, because getOtherPage and
		// addFriends use these fields. Only dynamicPresenter is returned as the activity's
		// presenter.
		dynamicPresenter = new DynamicPresenter(this);
		friendsPresenter = new FriendsPresenter(this);
		return dynamicPresenter;
	}
}
