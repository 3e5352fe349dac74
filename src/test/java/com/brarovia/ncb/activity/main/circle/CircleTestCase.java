package com.brarovia.ncb.activity.main.circle;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.circle.view.dynamic.DynamicFragment;
import com.brarovia.ncb.activity.main.circle.view.dynamic.HomePageActivity;
import com.brarovia.ncb.activity.main.circle.view.dynamic.OtherHomePageActivty;
import com.brarovia.ncb.activity.main.circle.view.friends.FriendsFragment;
import com.brarovia.ncb.activity.main.circle.view.friends.NewFriendsActivity;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A farmer with a superior signed in ("me") and another farmer ("other"); posts are stored as
 * PublishInfo/AddPublishInfo stores them.
 */
public abstract class CircleTestCase extends AppTestCase {

	protected Map<String, Object> me;
	protected Map<String, Object> other;
	/** The main screen openCircle built, to pause and resume it. */
	protected ActivityController<MainActivity> mainScreen;

	@Before
	public void signInFarmers() {
		// the pages' reload flags are static: the receivers set them
		DynamicFragment.isDynamicRefresh = false;
		HomePageActivity.isHomePageRefresh = false;
		OtherHomePageActivty.isOtherPageRefresh = false;
		FriendsFragment.isRefreshFriend = false;
		NewFriendsActivity.isRefreshNewFriend = false;
		other = addUser("13900000002", "secret2", 5);
		other.put("users_Staffname", "李四");
		me = addUser("13800000001", "secret1", 5);
		me.put("users_parentid", 9);
		me.put("users_Staffname", "张三");
		signIn("13800000001", "secret1");
	}

	/** A content provider of the device that only answers queries (gallery, contacts). */
	public abstract static class DeviceProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Stores a post by the user, with pictures at these URLs. */
	protected Map<String, Object> post(Map<String, Object> user, String content, String... pictures) {
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		post.put("Publish_Info_Userid", user.get("user_Id"));
		post.put("Publish_Info_Time", "2026-12-16T10:00:00");
		post.put("Publish_Info_Content", content);
		post.put("Publish_Info_Retcontent", "");
		post.put("Publish_Info_Source", "0");
		for (int i = 1; i <= 9; i++) {
			post.put("Publish_Info_img" + i, i <= pictures.length ? pictures[i - 1] : "");
		}
		server.store.insert("posts", "Publish_Info_Id", post);
		post.put("Publish_Info_Infoid", post.get("Publish_Info_Id"));
		post.put("Publish_Info_Parentid", post.get("Publish_Info_Id"));
		return post;
	}

	/** Opens the main screen on the farm-circle tab; its feed is loading. */
	protected MainActivity openCircle() {
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.id_tab_bottom_farmcircle).performClick();
		waitFor(() -> main.findViewById(R.id.pull_to_refresh) != null);
		return main;
	}

	/** Stores a comment by the user on the post, as PublishInfo/AddPublishComment does. */
	protected Map<String, Object> comment(Map<String, Object> user, Map<String, Object> post, String content) {
		Map<String, Object> comment = new LinkedHashMap<String, Object>();
		comment.put("Publish_Comment_Infoid", post.get("Publish_Info_Id"));
		comment.put("Publish_Comment_Infouserid", post.get("Publish_Info_Userid"));
		comment.put("Publish_Comment_Userid", user.get("user_Id"));
		comment.put("Publish_Comment_Content", content);
		comment.put("Publish_Comment_Time", "2026-12-16T11:00:00");
		comment.put("Publish_Comment_Grade", 1);
		comment.put("Publish_Comment_Parentid", 0);
		comment.put("Publish_Comment_Commentuserid", user.get("user_Id"));
		return server.store.insert("comments", "Publish_Comment_Commentid", comment);
	}

	/** Stores a friend request from user to friend, as UserFriends/AddFriends does. */
	protected Map<String, Object> addFriendRequest(Map<String, Object> user, Map<String, Object> friend) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_Id", user.get("user_Id"));
		row.put("friend_Id", friend.get("user_Id"));
		row.put("state", "2");
		server.store.table("friends").add(row);
		return row;
	}

	/** Opens the feed and taps the post's text: the intent of the post's page. */
	protected Intent openPost(String content) {
		MainActivity main = openCircle();
		waitFor(() -> row(list(main.findViewById(R.id.id_fragment)), content) != null);
		findText(row(list(main.findViewById(R.id.id_fragment)), content), content).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The list under the pull-to-refresh view with this id, laid out. */
	protected static ListView list(View root) {
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		return list;
	}

	/** The row of the list that shows this text, or null. */
	protected static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
