/*
 * Shows a paged list of suggested friends under a header row, with search, pull-down reload,
 * pull-up paging and per-row add or accept buttons. queryData sends the current searchText and
 * pageIndex to the presenter. Its callback appends the results to newFriendsList and advances
 * pageIndex, but drops responses whose captured page or search no longer match. Search, pull-down
 * and onResume (when the static flag is set) each reset pageIndex to 1 and clear the list before
 * querying. The adapter picks each row's buttons from User_Friends_State; addFriend and
 * confirmFriend change that state in place and redraw.
 */
package com.brarovia.ncb.activity.main.circle.view.friends;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.presenter.FriendsPresenter;
import com.brarovia.ncb.activity.main.circle.view.dynamic.OtherHomePageActivty;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The activity is its own refresh listener and search-key listener; initContentView registers it
 * for both.
 */
public class NewFriendsActivity extends BaseActivity<FriendsPresenter> implements PullToRefreshBase.OnRefreshListener<ListView>, TextView.OnEditorActionListener{

	private PullToRefreshListView pull_to_refresh;
	private ListView newFriendsListView;
    /**新的朋友列表**/
	private List<Object> newFriendsList = new ArrayList<>();
	private FriendsPresenter friendsPresenter;
	private NewFriendsAdapter adapter;
	/**页码**/
	private int pageIndex = 1;
	/**每页条数**/
	private int pageSize = 10;
	/**搜索内容**/
	private String searchText = "";
	/**
	 * Stays true until the first query result arrives, so only queries made before that show the
	 * loading dialog.
	 */
	private boolean FLAG = true;
	/**
	 * Static, so it lasts beyond this instance; when true, onResume reloads from page 1, and every
	 * query result sets it back to false.
	 */
	public static boolean isRefreshNewFriend = false;

	@Override
	public int getContentView() {
		return R.layout.new_friends_layout;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("新的圈友");
		EditText search = (EditText) findViewById(R.id.search);
		search.setOnEditorActionListener(this);
		pull_to_refresh = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
		pull_to_refresh = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
		// Pull-up loading is on and scroll loading is off, so the next page loads only on an
		// explicit pull-up.
		pull_to_refresh.setPullLoadEnabled(true);
		pull_to_refresh.setScrollLoadEnabled(false);
		pull_to_refresh.setOnRefreshListener(this);
		newFriendsListView = pull_to_refresh.getRefreshableView();
		newFriendsListView.setSelector(R.color.transparent);
		// The adapter reads newFriendsList directly, so each change to that list must be followed
		// by notifyDataSetChanged.
		adapter = new NewFriendsAdapter();
		newFriendsListView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		queryData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same reset as pull-down: start over at page 1 with an empty list, then query.
		if(isRefreshNewFriend){
			pageIndex = 1;
			newFriendsList.clear();
			adapter.notifyDataSetChanged();
			queryData();
		}
	}

	/**
	 * 查询新的朋友数据
	 */
	private void queryData(){
		if(FLAG) {
			ProgressDialog.showProgressDialog(this, "好友加载中，请稍候...");
		}

		// Pull-up paging is turned off while a search term is set, so a search shows only its
		// first page.
		if (TextUtils.isEmpty(searchText)){
			pull_to_refresh.setPullLoadEnabled(true);
		}else{
			pull_to_refresh.setPullLoadEnabled(false);
		}
		// The page and search are captured at send time so that a late response can be recognised
		// as stale. Example: page 3 is in flight when the user pulls down, so pageIndex becomes 1;
		// page 3's result then fails 3 != 1 and is dropped.
		final int requestedPage = pageIndex;
		final String requestedSearch = searchText;
		friendsPresenter.getNewFriends(searchText,pageIndex,pageSize, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> map) {
				// Both flags are cleared before the stale check, so a discarded response clears
				// them too.
				NewFriendsActivity.this.FLAG = false;
				isRefreshNewFriend = false;
				if (requestedPage != pageIndex || !requestedSearch.equals(searchText)) {
					return;
				}
				try {
					List<?> info = JSONUtils.toArrayList(map.get("results").toString());
					// The toast shows only past page 1, so an empty first page just leaves the
					// header row.
					if (info.size() <= 0 && pageIndex > 1) {
						Toast.makeText(NewFriendsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
					}
					NewFriendsActivity.this.newFriendsList.addAll(info);
					NewFriendsActivity.this.adapter.notifyDataSetChanged();
					// pageIndex is advanced only after a result is accepted, so the next pull-up
					// asks for the following page.
					pageIndex++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 添加好友
	 */
	private void addFriend(final Map<String, Object> maps, final TextView hint_txt, final TextView add_or_accept_txt, final TextView reminder_txt) {
		// On success the row is marked "2" (request sent), and the adapter redraws it as waiting
		// for verification.
		ProgressDialog.showProgressDialog(this, "添加中，请稍候...");
		friendsPresenter.addFriends(maps.get("Users_Id").toString(), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> map) {
				ToastUtils.showToastS(NewFriendsActivity.this,"申请成功，请等待对方验证");
				maps.put("User_Friends_State","2");
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * 接收好友
	 */
	private void confirmFriend(final Map<String, Object> maps, final TextView hint_txt, final TextView add_or_accept_txt, final TextView reminder_txt) {
		// On success the row is marked "3" (already friends), and a broadcast with the action
		// below goes to any registered receivers.
		ProgressDialog.showProgressDialog(this,"添加中，请稍候...");
		friendsPresenter.confirmFriend(maps.get("Users_Id").toString(), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {//接收好友
			@Override
			public void onResult(Map<Object, Object> map) {
				ToastUtils.showToastS(NewFriendsActivity.this,"您已成功添加对方为好友");
				maps.put("User_Friends_State","3");
				adapter.notifyDataSetChanged();
				Intent intent = new Intent("com.example.broadcasttest.FRIEND_BROADCAST");

				sendBroadcast(intent);
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search key is handled; the term is stored, the field is cleared and the list
		// restarts from page 1. Returning false lets normal key handling go on.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchText = v.getText().toString();
			pageIndex = 1;
			newFriendsList.clear();
			adapter.notifyDataSetChanged();
			v.setText("");
			queryData();
		}
		return false;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clears the list and pages and reloads page 1 with the current searchText.
		pageIndex = 1;
		newFriendsList.clear();
		adapter.notifyDataSetChanged();
		queryData();
		refreshView.onPullDownRefreshComplete();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex already points at the first page not yet loaded, so this call fetches the next
		// page.
		queryData();
		refreshView.onPullUpRefreshComplete();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, the keyboard is hidden if it lands outside the focused text field; other
		// events go to the window first.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				getApplicationContext();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

			return super.dispatchTouchEvent(ev);
		}

		return getWindow().superDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	// 点击位置在当前输入框之外时需要隐藏软键盘
	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// The touch point is tested against the field's window bounds, with edges excluded.
		// Example: a field at left 20, top 100, 300 wide and 50 high keeps the keyboard for a tap
		// at (50,120) and hides it for (50,200).
		if (v != null && (v instanceof EditText)) {
			int leftTop[] = {0, 0};
			// 获取输入框在窗口中的左上角坐标
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框本身，保留键盘
				return false;
			} else {
				return true;
			}
		}
		// 焦点不在输入框上，不处理
		return false;
	}

	@Override
	public FriendsPresenter bindPresenter() {
		// The presenter is also kept in a field, because queryData, addFriend and confirmFriend
		// call it directly.
		friendsPresenter = new FriendsPresenter(this);
		return friendsPresenter;
	}

	/**
	 * Row 0 is a fixed header with contacts and WeChat invite entries; row n shows newFriendsList
	 * entry n-1.
	 */
	class NewFriendsAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			// One extra slot for the header, so an empty list still shows one row.
			return newFriendsList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : newFriendsList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View itemView;
			// The recycled view is ignored and a fresh layout is inflated each time, so header and
			// item layouts can never be swapped by reuse.
			if (position == 0) {
				itemView = LayoutInflater.from(NewFriendsActivity.this).inflate(R.layout.activity_new_friends_header, null);
				RelativeLayout rel_new_friends = (RelativeLayout) itemView.findViewById(R.id.rel_new_friends);
				rel_new_friends.setOnClickListener(this);
				RelativeLayout rel_wechat_new_friends = (RelativeLayout) itemView.findViewById(R.id.rel_wechat_new_friends);
				rel_wechat_new_friends.setOnClickListener(this);
			} else {
				itemView = LayoutInflater.from(NewFriendsActivity.this).inflate(R.layout.activity_new_friends_item, null);
				RelativeLayout rel_item = (RelativeLayout) itemView.findViewById(R.id.rel_item);
				RoundImageViewByXfermode personal_portrait_sdv = (RoundImageViewByXfermode) itemView.findViewById(R.id.personal_portrait_sdv);
				TextView nickname_txt = (TextView) itemView.findViewById(R.id.nickname_txt);
				final TextView hint_txt = (TextView) itemView.findViewById(R.id.hint_txt);
				final TextView add_or_accept_txt = (TextView) itemView.findViewById(R.id.add_or_accept_txt);
				final TextView reminder_txt = (TextView) itemView.findViewById(R.id.reminder_txt);
				// Each list entry is treated as a string-keyed map, and the click handlers below
				// hold this same map so they can change its state.
				final Map<String, Object> map = (Map<String, Object>) newFriendsList.get(position - 1);
				PictureLoader.getInstance().loadImage(map.get("User_Icon_Path").toString(), personal_portrait_sdv, R.drawable.person_page_img);
				rel_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(NewFriendsActivity.this, OtherHomePageActivty.class);
						intent.putExtra("otherUserId", (map.get("Users_Id").toString()));
						intent.putExtra("otherUserGuid", map.get("Users_Guid").toString());
						startActivity(intent);
					}
				});
				// State codes: empty or "0" none, "1" they asked you, "2" you asked them, "3"
				// friends. Other values leave the row as the layout defines it.
				if (TextUtils.isEmpty(map.get("User_Friends_State").toString()) || map.get("User_Friends_State").toString().equals("0")) {//无好友状态
					add_or_accept_txt.setVisibility(View.VISIBLE);
					reminder_txt.setVisibility(View.GONE);
					add_or_accept_txt.setText("添加");
					hint_txt.setText("添加对方为圈友");
					add_or_accept_txt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Refuses a request whose target guid matches the logged-in user.
							if (UserInfo.userGuid.equals(map.get("Users_Guid").toString())) {
								Toast.makeText(NewFriendsActivity.this, "不能添加自己为好友", Toast.LENGTH_SHORT).show();
							} else {
								addFriend(map, hint_txt, add_or_accept_txt, reminder_txt);
							}

						}
					});
				} else if (map.get("User_Friends_State").toString().equals("1")) {//待确认好友
					add_or_accept_txt.setVisibility(View.VISIBLE);
					reminder_txt.setVisibility(View.GONE);
					add_or_accept_txt.setText("接受");
					hint_txt.setText("对方添加您为圈友");
					add_or_accept_txt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmFriend(map, hint_txt, add_or_accept_txt, reminder_txt);
						}
					});
				} else if (map.get("User_Friends_State").toString().equals("2")) {//好友请求中
					reminder_txt.setVisibility(View.VISIBLE);
					add_or_accept_txt.setVisibility(View.GONE);
					reminder_txt.setText("等待验证");
					hint_txt.setText("等待对方验证");
				} else if (map.get("User_Friends_State").toString().equals("3")) {//已经是好友
					reminder_txt.setVisibility(View.VISIBLE);
					add_or_accept_txt.setVisibility(View.GONE);
					reminder_txt.setText("已添加");
					hint_txt.setText("你们已经是好友了");
				}
				// An empty Users_Staffname is replaced with a placeholder nickname.
				if (TextUtils.isEmpty(map.get("Users_Staffname").toString())) {
					nickname_txt.setText("对方未设置昵称");
				} else {
					nickname_txt.setText(map.get("Users_Staffname").toString());
				}
			}

			return itemView;
		}

		@Override
		public void onClick(View v) {
			// Handles only the two header entries; item rows have their own listeners.
			switch (v.getId()){
				case R.id.rel_new_friends://添加手机通讯录
					startActivity(new Intent(NewFriendsActivity.this,ContactsActivity.class));
					break;
				case R.id.rel_wechat_new_friends://邀请微信好友
					// The same progress dialog is passed to the share library through
					// Config.dialog.
					ProgressDialog.setDialog(NewFriendsActivity.this,"加载中...");
					Config.dialog = ProgressDialog.getDialog();
					// The share panel offers only WeChat.
					SHARE_MEDIA[] displaylist = new SHARE_MEDIA[1];
					displaylist[0] = SHARE_MEDIA.WEIXIN;
					UMImage image = new UMImage(NewFriendsActivity.this, BitmapFactory.decodeResource(getResources(),R.drawable.logo4));

					String url = "http://invite.example/?parentId=";
					String pid = "";
					// A parent id of "0" counts as none, so the link ends with an empty parentId;
					// for example, "57" gives parentId=57.
					if (!"0".equals(UserInfo.userParentId)){
						pid= UserInfo.userParentId;
					}
					new ShareAction(NewFriendsActivity.this)
							.setDisplayList(displaylist)
							.withTitle("农场帮，帮农场")
							.withText("定位服务农业，旨在为农户、农场主等终端客户提供农业相关信息服务，如农情气象服务、农情土壤信息服务、农情作物推荐服务以及作物生长期预测、灾害预警等服务，并对接农资公司等农产品服务机构，提供如种子购买、租赁农机、打包、打药等便利服务。")
							.withTargetUrl(url+pid)
							.withMedia(image)
							.setListenerList(new UMShareListener() {
								@Override
								public void onResult(SHARE_MEDIA share_media) {
									Toast.makeText(NewFriendsActivity.this," 分享成功啦",Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									Toast.makeText(NewFriendsActivity.this," 分享失败啦",Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
									Toast.makeText(NewFriendsActivity.this," 分享取消啦",Toast.LENGTH_SHORT).show();
								}
							}).open();
					break;
			}
		}
	}
}
