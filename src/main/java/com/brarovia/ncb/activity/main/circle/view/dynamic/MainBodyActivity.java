/*
 * Shows one post in full, with its author, time, text, up to nine images and its comment list, and
 * lets the viewer like, forward, comment on or delete it. initData fills the header, text and
 * image grid from the map passed in the intent, then calls getMainBody, which asks
 * DynamicPresenter for fresh counts and comments. The comment rows reach the adapter through
 * mHandler after a short delay. The like, forward and comment actions all end in another quiet
 * getMainBody call, either directly or through onActivityResult, and FLAG keeps those reloads from
 * showing the progress dialog.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.adapter.DynamicGridAdapter;
import com.brarovia.ncb.activity.main.circle.adapter.MainBodyListAdapter;
import com.brarovia.ncb.activity.main.circle.presenter.DynamicPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.MyGridView;
import com.brarovia.ncb.widget.view.MyListView;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;
import com.brarovia.ncb.widget.view.dialog.DeleteDynamicDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 查看动态正文
 */
public class MainBodyActivity extends BaseActivity<DynamicPresenter> implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/** 头像 */
	private RoundImageViewByXfermode portraitSdv;
	/** 用户名 */
	private TextView nickNameTxt;
	/** 发表时间 */
	private TextView publicTimeTxt;
	/** 发表内容@内容 */
	private TextView dynamicAtTxt;
	/** 发表内容 */
	private TextView dynamicContentTxt;
	/** 九宫格 */
	private MyGridView myGridView;
	/** 评论 */
	private TextView commentTxt;
	/** 关注区域 */
	private TextView focusAreaTxt;
	/** 转发数目 */
	private TextView fowardNumTxt;
	/** 点赞数目 */
	private TextView likeNumTxt;
	/** 评论数目 */
	private TextView commentNumTxt;
	/** 评论列表 */
	private MyListView dynamicListview;
	/** 转发 */
	private LinearLayout forwardLl;
	/** 赞 */
	private LinearLayout likeLl;
	/** 评论 */
	private LinearLayout commentLl;
	/** 箭头按钮 */
	private LinearLayout arrowDownLl;
	/** 点赞图片 */
	private ImageView likeImg;
	/**
	 * Shown in place of the comment list when the server returns no comments.
	 */
	private TextView noCommentTxt;
	private MainBodyListAdapter mAdapter;
	private List<Map<Object, Object>> mList;
	Handler handler = new Handler();
	/**
	 * 0 until the first reload caused by a like or a returning screen; once set to 1, getMainBody
	 * no longer shows the progress dialog.
	 */
	private int FLAG = 0;
	/**
	 * Post fields passed in the intent under "dynamic_map"; initData reads every key it needs from
	 * here.
	 */
	private HashMap<String, Object> mMap = new HashMap<String, Object>();
	/**
	 * Latest detail returned by getPublishDetail, replaced on each load; clickLike reads the like
	 * count from it.
	 */
	private Map<Object, Object> mMap2 = new HashMap<Object, Object>();
	/** 动态presenter */
	private DynamicPresenter dynamicPresenter;
	/** 发表id */
	private String publishId;
	/** 头像路径 */
	private String iconPath;
	/** 用户名 */
	private String staffName;
	/** 时间 */
	private String publicTime;
	/** 发表内容 */
	private String content;
	/** 关注区域 */
	private String focusArea;
	/** 是否点赞 */
	private String isLike;
	/** userGuid */
	private String userGuid;
	/** 信息用户id */
	private String infoUserId;
	/** 源信息id */
	private String rootInfoId;
	/** 图片的url */
	private List<String> urlList;

	/** 动态图片key值 */
	private String[] para = new String[] { "Publish_Info_img1",
			"Publish_Info_img2", "Publish_Info_img3", "Publish_Info_img4",
			"Publish_Info_img5", "Publish_Info_img6", "Publish_Info_img7",
			"Publish_Info_img8", "Publish_Info_img9" };

	@Override
	public int getContentView() {
		return R.layout.main_body_layout;
	}

	/**
	 * Finds each view and routes taps on the avatar, name, forward, like, comment and arrow views
	 * to onClick.
	 */
	@Override
	public void initContentView() {
		setHeaderTitle("正文");
		portraitSdv = (RoundImageViewByXfermode) this
				.findViewById(R.id.portrait_sdv);
		portraitSdv.setOnClickListener(this);
		nickNameTxt = (TextView) this.findViewById(R.id.nickname_txt);
		nickNameTxt.setOnClickListener(this);
		publicTimeTxt = (TextView) this.findViewById(R.id.public_time_txt);
		dynamicAtTxt = (TextView) this.findViewById(R.id.dynamic_at_txt);
		dynamicContentTxt = (TextView) this
				.findViewById(R.id.dynamic_content_txt);
		myGridView = (MyGridView) this.findViewById(R.id.dynamic_gridview);
		commentTxt = (TextView) this.findViewById(R.id.comment_txt);
		focusAreaTxt = (TextView) this.findViewById(R.id.focus_area_txt);
		fowardNumTxt = (TextView) this.findViewById(R.id.forward_num_txt);
		likeNumTxt = (TextView) this.findViewById(R.id.like_num_txt);
		commentNumTxt = (TextView) this.findViewById(R.id.comment_num_txt);
		dynamicListview = (MyListView) this.findViewById(R.id.dynamic_listview);
		dynamicListview.setSelector(R.color.transparent);
		forwardLl = (LinearLayout) this.findViewById(R.id.forward_ll);
		forwardLl.setOnClickListener(this);
		likeLl = (LinearLayout) this.findViewById(R.id.like_ll);
		likeLl.setOnClickListener(this);
		commentLl = (LinearLayout) this.findViewById(R.id.comment_ll);
		commentLl.setOnClickListener(this);
		likeImg = (ImageView) this.findViewById(R.id.like_img);
		arrowDownLl = (LinearLayout) this.findViewById(R.id.arrow_down_ll);
		arrowDownLl.setOnClickListener(this);
		noCommentTxt = (TextView) this.findViewById(R.id.no_comment_txt);

	}

	@Override
	public void initData() {
		mList = new ArrayList<Map<Object, Object>>();
		mAdapter = new MainBodyListAdapter(this, mList);
		dynamicListview.setAdapter(mAdapter);
		dynamicListview.setOnItemClickListener(this);
		// Each key read below must be present with a non-null value, because every value is turned
		// into text with toString().
		mMap = (HashMap<String, Object>) this.getIntent().getExtras()
				.getSerializable("dynamic_map");
		publishId = mMap.get("Publish_Info_Id").toString();
		iconPath = mMap.get("User_Icon_Path").toString();
		staffName = mMap.get("Users_Staffname").toString();
		publicTime = mMap.get("Publish_Info_Time").toString();
		content = mMap.get("Publish_Info_Content").toString();
		focusArea = mMap.get("Area_FullName").toString();
		isLike = mMap.get("IsLike").toString();
		userGuid = mMap.get("Publish_Info_Userguid").toString();
		infoUserId = mMap.get("Publish_Info_Userid").toString();
		rootInfoId = mMap.get("Publish_Info_Infoid").toString();
		
		PictureLoader.getInstance().loadImage(iconPath, portraitSdv,
				R.drawable.dynamic_head_portrait_bg);
		nickNameTxt.setText(staffName);
		// Keeps the text between the first '-' and the first 'T'. A value shaped
		// year-month-dayThh:mm:ss shows as month-day.
		publicTimeTxt.setText(publicTime.subSequence(
				publicTime.indexOf("-") + 1, publicTime.indexOf("T")));

		// An empty area hides the line instead of showing an empty label.
		if (TextUtils.isEmpty(focusArea)) {
			focusAreaTxt.setVisibility(View.GONE);
		} else {
			focusAreaTxt.setVisibility(View.VISIBLE);
			focusAreaTxt.setText("关注区域：" + focusArea);
		}
		commentTxt.setText("评论");
		//是否点赞
		if ("0".equals(isLike)) {
			likeImg.setImageResource(R.drawable.dynamic_like_normal_img);
		} else {
			likeImg.setImageResource(R.drawable.dynamic_like_selected_img);
		}
		//判断是否为自己的动态
		//是——》转发按钮变成删除栏
		if (UserInfo.userGuid.equals(userGuid)) {
			arrowDownLl.setVisibility(View.VISIBLE);
			forwardLl.setVisibility(View.GONE);
		} else {
			arrowDownLl.setVisibility(View.GONE);
			forwardLl.setVisibility(View.VISIBLE);
		}

		// 加载图片九宫格
		urlList = new ArrayList<String>();
		// Keeps the non-empty image keys in order and skips blanks. If img1 and img3 are set and
		// img2 is empty, urlList holds two URLs at positions 0 and 1.
		for (int i = 0; i < para.length; i++) {
			if (!TextUtils.isEmpty((mMap.get(para[i]).toString()))) {
				urlList.add(mMap.get(para[i]).toString());
			}
		}
		if (urlList.size() > 0) {
			myGridView.setVisibility(View.VISIBLE);
			myGridView.setAdapter(new DynamicGridAdapter(this, urlList));
		} else {
			myGridView.setVisibility(View.GONE);
		}
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid adapter is built from urlList, so the tapped position is also the index
				// of that picture in the list passed on.
				Intent intent = new Intent(MainBodyActivity.this,
						LookBigPicActivity.class);
				intent.putExtra("index", position);
				intent.putStringArrayListExtra("urlList",
						(ArrayList<String>) urlList);
				startActivity(intent);
			}
		});

		// Source "1" marks a forwarded post. dynamicAtTxt shows Publish_Info_Retcontent, and
		// dynamicContentTxt shows the original author as a tappable "@name" followed by ":" and
		// the content.
		if ("1".equals(mMap.get("Publish_Info_Source").toString())) {
			dynamicContentTxt.setVisibility(View.VISIBLE);
			dynamicAtTxt.setVisibility(View.VISIBLE);
			dynamicAtTxt.setText(mMap.get("Publish_Info_Retcontent").toString());
			final String rootName = "@"
					+ mMap.get("RootUsers_Staffname").toString();
			SpannableString sp = new SpannableString(rootName);
			// The span covers the whole "@name", from 0 to its length, and draws it green with no
			// underline. A tap opens that author's home page.
			sp.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#51D25C"));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(MainBodyActivity.this,
							OtherHomePageActivty.class);
					intent.putExtra("otherUserGuid", mMap
							.get("RootUsers_Guid").toString());
					intent.putExtra("otherUserId", mMap.get("RootUsers_Id")
							.toString());
					startActivity(intent);
				}
			}, 0, rootName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			// A transparent highlight stops the text from being tinted while the name is pressed.
			dynamicContentTxt.setHighlightColor(Color.TRANSPARENT);
			dynamicContentTxt.setText(sp);
			dynamicContentTxt.append(":"
					+ mMap.get("Publish_Info_Content").toString());
			// Without LinkMovementMethod the ClickableSpan would not receive taps.
			dynamicContentTxt.setMovementMethod(LinkMovementMethod
					.getInstance());
		} else {
			// A plain post hides the content view when its text is empty.
			if (TextUtils.isEmpty(mMap.get("Publish_Info_Content").toString())) {
				dynamicContentTxt.setVisibility(View.GONE);
			} else {
				dynamicContentTxt.setVisibility(View.VISIBLE);
			}
			dynamicAtTxt.setVisibility(View.GONE);
			dynamicContentTxt.setText(mMap.get("Publish_Info_Content")
					.toString());
		}

		getMainBody();
	}

	@Override
	public DynamicPresenter bindPresenter() {
		// Kept in dynamicPresenter because getMainBody, clickLike and deleteDynamic call it
		// directly.
		dynamicPresenter = new DynamicPresenter(this);
		return dynamicPresenter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	// 获取正文
	private void getMainBody() {
		// Only the first load shows "加载中..."; reloads after a like or a returning screen run
		// silently.
		if (FLAG != 1) {
			ProgressDialog.showProgressDialog(MainBodyActivity.this, "加载中...");
		}
		dynamicPresenter.getPublishDetail(userGuid, publishId,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

					@Override
					public void onResult(Map<Object, Object> result) {
						// The counts below are read as text from this map, and each needed key
						// must be present.
						mMap2 = result;
						commentTxt.setText("评论  "
								+ mMap2.get("Publish_Info_CountComment")
										.toString());
						fowardNumTxt.setText(mMap2.get("Publish_Info_Countret")
								.toString());
						likeNumTxt.setText(mMap2.get("Publish_Info_CountLike")
								.toString());
						commentNumTxt.setText(mMap2.get(
								"Publish_Info_CountComment").toString());
						try {
							// mList is set to a new list parsed from the CommentList JSON. The
							// adapter still holds the list it was built with, so it is refilled
							// through message 2 rather than seeing the new list.
							mList = JSONUtils.toArrayList(mMap2
									.get("CommentList").toString());
							// With zero comments the list is hidden, and its old rows are left in
							// the adapter.
							if (mList.size()==0) {
								dynamicListview.setVisibility(View.GONE);
								noCommentTxt.setVisibility(View.VISIBLE);
							}else {
								dynamicListview.setVisibility(View.VISIBLE);
								noCommentTxt.setVisibility(View.GONE);
								// The rows are copied into the adapter one second later by
								// mHandler's case 2.
								mHandler.sendEmptyMessageDelayed(2, 1000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Created on the thread that builds the activity, so messages run there. Case 2 copies mList
	 * into the adapter. Case 1 shows a toast and returns early when mList is empty. Any other case
	 * reaches notifyDataSetChanged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mList.size() == 0) {
					Toast.makeText(MainBodyActivity.this, "已经是最后一页了！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				break;
			case 2:
				mAdapter.clearData();
				mAdapter.addData(mList);
				break;
			}
			mAdapter.notifyDataSetChanged();

		}
	};

	// 转发
	protected void clickFoward() {
		Intent intent = new Intent(MainBodyActivity.this, FowardActivity.class);
		intent.putExtra("infoId", publishId);
		intent.putExtra("infoUserId", infoUserId);
		intent.putExtra("staffName", staffName);
		intent.putExtra("content", content);
		// The forward screen shows the first post image as its thumbnail, and falls back to the
		// author's avatar when the post has none.
		if (urlList.size() > 0) {
			intent.putExtra("iconPath", urlList.get(0));
		} else {
			intent.putExtra("iconPath", iconPath);
		}
		intent.putExtra("rootInfoId", rootInfoId);
		// Request code 1007 makes onActivityResult reload the detail when that screen returns.
		startActivityForResult(intent, 1007);
	}

	// 点赞
	protected void clickLike() {
		dynamicPresenter.clickLike(publishId,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

					@Override
					public void onResult(Map<Object, Object> result) {
						// Shows the previous server count plus one right away. A count of 4 in
						// mMap2 shows "5" until the reload below replaces it.
						likeNumTxt.setText(Integer
								.valueOf(mMap2.get("Publish_Info_CountLike")
										.toString()) + 1
								+ "");
						likeImg.setImageResource(R.drawable.dynamic_like_selected_img);
						// Setting isLike to "1" stops onClick from sending another like for this
						// post.
						isLike = "1";
						// The reload after a like runs without the progress dialog.
						FLAG = 1;
						getMainBody();
					}
				});
	}

	//点击评价
	private void clickComment() {
		Intent intent = new Intent(MainBodyActivity.this,
				AddCommentActivity.class);
		// infoid：动态Id，userinfoid:动态发布者id，commenttype:动态评论，
		// commentgrade：评论的级别
		intent.putExtra("infoid", publishId);
		intent.putExtra("userinfoid", infoUserId);
		// "0" marks a comment on a post, and "1" marks a first-level comment.
		intent.putExtra("commenttype", "0");
		intent.putExtra("commentgrade", "1");
		// Request code 1008 makes onActivityResult reload the comments when the comment screen
		// returns.
		startActivityForResult(intent, 1008);
	}

	//进入个人中心页
	private void goToHomePage() {
		// Opens the post author's home page using the id and guid read in initData.
		Intent intent = new Intent(MainBodyActivity.this,
				OtherHomePageActivty.class);
		intent.putExtra("otherUserId", infoUserId);
		intent.putExtra("otherUserGuid", userGuid);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.portrait_sdv:
		case R.id.nickname_txt:
			goToHomePage();
			break;
		case R.id.forward_ll:
			clickFoward();
			break;
		case R.id.like_ll:
			// The IsLike value, taken from the intent and updated after a like succeeds, decides
			// whether a like is sent; a like is sent only when it is "0".
			if ("0".equals(isLike)) {
				clickLike();
			}
			break;
		case R.id.comment_ll:
			clickComment();
			break;
		case R.id.arrow_down_ll:// 删除
			// Only back() acts, by deleting the post once the dialog confirms; back(String) does
			// nothing.
			Dialog dialog = new DeleteDynamicDialog(this, R.style.MyDialog,
					new OnCustomDialogListener() {

						@Override
						public void back() {
							deleteDynamic();
						}

						@Override
						public void back(String str) {

						}
					});
			// Keeps a tap outside the dialog from closing it, so the dialog ends only through its
			// own controls.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		}

	}

	//删除动态
	private void deleteDynamic() {
		dynamicPresenter.deletePublish(publishId,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

					@Override
					public void onResult(Map<Object, Object> result) {
						// The activity closes once the server answers, and the toast still shows
						// because it uses the activity context it was given.
						finish();
						ToastUtils.showToastS(MainBodyActivity.this,"删除成功!");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//重新加载数据
		switch (requestCode) {
		case 1006:
		case 1007: // 转发
		case 1008:// 添加评论
			// These request codes reload the detail quietly whatever resultCode is, so a cancelled
			// screen also triggers a refresh.
			FLAG = 1;
			getMainBody();
			break;
		}
	}

}
