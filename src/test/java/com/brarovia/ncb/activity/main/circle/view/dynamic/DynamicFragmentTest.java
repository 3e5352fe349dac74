/*
 * Covers the farm-circle feed inside MainActivity: paging, likes, deleting, the intents a row
 * starts, a recreated activity, and the empty and unknown-user cases. Posts are written into the
 * stub server's store before openCircle, so the first load already sees them. Rows are found by
 * their text through list() and row(); list() measures and lays the list out again on each call,
 * so every lookup reads the views shown at that moment.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class DynamicFragmentTest extends CircleTestCase {

	@Test
	public void theFeedShowsFivePostsAPageNewestFirst() {
		// Even i goes to me and odd i to other, stored in order 1 to 7. The first page holds five,
		// 第7条 down to 第3条, and the first pull up adds the last two.
		for (int i = 1; i <= 7; i++) {
			post(i % 2 == 0 ? me : other, "第" + i + "条");
		}
		MainActivity main = openCircle();
		ListView feed = ((PullToRefreshListView) main.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		waitFor(() -> feed.getAdapter().getCount() == 5);
		assertEquals("第7条", ((Map<?, ?>) feed.getAdapter().getItem(0)).get("Publish_Info_Content"));
		assertEquals("第3条", ((Map<?, ?>) feed.getAdapter().getItem(4)).get("Publish_Info_Content"));

		pullUp(main.findViewById(R.id.pull_to_refresh));
		waitFor(() -> feed.getAdapter().getCount() == 7);
		// A third page has nothing left, so the feed shows the last-page toast and keeps its seven
		// items.
		pullUp(main.findViewById(R.id.pull_to_refresh));
		waitFor(() -> "已经是最后一页了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, feed.getAdapter().getCount());
	}

	/**
	 * Waits until a laid-out row shows the text, then returns the list laid out again for the
	 * caller.
	 */
	private ListView feedWith(MainActivity main, String text) {
		waitFor(() -> row(list(main.findViewById(R.id.id_fragment)), text) != null);
		return list(main.findViewById(R.id.id_fragment));
	}

	@Test
	public void aLikeIsStoredAndCounted() {
		post(other, "小麦返青了");
		MainActivity main = openCircle();
		// The row is looked up afresh on each check, so the like count is read from the view the
		// list shows at that moment.
		row(feedWith(main, "小麦返青了"), "小麦返青了").findViewById(R.id.like_ll).performClick();
		waitFor(() -> server.store.table("likes").size() == 1);
		waitFor(() -> "1".equals(((TextView) row(list(main.findViewById(R.id.id_fragment)), "小麦返青了")
				.findViewById(R.id.like_num_txt)).getText().toString()));
	}

	@Test
	public void myOwnPostCanBeDeletedButNotForwarded() {
		post(other, "别人的");
		post(me, "我的");
		MainActivity main = openCircle();
		View mine = row(feedWith(main, "我的"), "我的");
		// The forward button hides on the signed-in user's own post, and the menu arrow hides on
		// another user's post.
		assertEquals(View.GONE, mine.findViewById(R.id.forward_ll).getVisibility());
		assertEquals(View.GONE, row(list(main.findViewById(R.id.id_fragment)), "别人的").findViewById(R.id.arrow_down_ll).getVisibility());
		mine.findViewById(R.id.arrow_down_ll).performClick();
		// The arrow opens a dialog whose delete entry removes the post from the store and, after
		// the success toast, from the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_dynamic_txt).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.store.find("posts", "Publish_Info_Content", "我的"));
		waitFor(() -> row(list(main.findViewById(R.id.id_fragment)), "我的") == null);
	}

	@Test
	public void aRowOpensThePostTheForwardTheCommentAndTheAuthor() {
		// Two of the nine picture slots are filled and seven are stored as empty strings. The
		// large-picture intent therefore carries a two-URL list, and the forward intent takes the
		// first URL as its icon.
		Map<String, Object> post = post(other, "秋收", "http://ncb-api.example:8090/a.jpg", "http://ncb-api.example:8090/b.jpg");
		MainActivity main = openCircle();
		View row = row(feedWith(main, "秋收"), "秋收");
		findText(row, "秋收").performClick();
		// Each tap starts an activity from the main screen; getNextStartedActivity returns them in
		// tap order.
		Intent body = shadowOf(main).getNextStartedActivity();
		assertEquals(MainBodyActivity.class.getName(), body.getComponent().getClassName());
		assertEquals("秋收", ((Map<?, ?>) body.getSerializableExtra("dynamic_map")).get("Publish_Info_Content"));

		row.findViewById(R.id.forward_ll).performClick();
		Intent forward = shadowOf(main).getNextStartedActivity();
		assertEquals(String.valueOf(post.get("Publish_Info_Id")), forward.getStringExtra("rootInfoId"));
		assertEquals("http://ncb-api.example:8090/a.jpg", forward.getStringExtra("iconPath"));

		row.findViewById(R.id.comment_ll).performClick();
		Intent comment = shadowOf(main).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("0", comment.getStringExtra("commenttype"));

		row.findViewById(R.id.portrait_ri).performClick();
		Intent author = shadowOf(main).getNextStartedActivity();
		assertEquals(OtherHomePageActivty.class.getName(), author.getComponent().getClassName());
		assertEquals(other.get("users_guid"), author.getStringExtra("otherUserGuid"));

		GridView grid = (GridView) row.findViewById(R.id.dynamic_gridview);
		// Tapping grid position 1 passes index 1 along with the URL list.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent big = shadowOf(main).getNextStartedActivity();
		assertEquals(1, big.getIntExtra("index", 0));
		assertEquals(2, big.getStringArrayListExtra("urlList").size());
	}

	/** How many of the container's children show. */
	private static int shown(MainActivity main, int containerId) {
		ViewGroup container = (ViewGroup) main.findViewById(containerId);
		int count = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void turningThePhoneShowsOneTabAndOneFeed() {
		post(other, "小麦返青了");
		feedWith(openCircle(), "小麦返青了");
		// After recreate, exactly one child of id_content must be visible. Reopening the tab must
		// still leave one visible there and one visible child in id_fragment.
		mainScreen.recreate();
		MainActivity main = mainScreen.get();
		assertEquals(1, shown(main, R.id.id_content));
		main.findViewById(R.id.id_tab_bottom_farmcircle).performClick();
		feedWith(main, "小麦返青了");
		assertEquals(1, shown(main, R.id.id_content));
		assertEquals(1, shown(main, R.id.id_fragment));
	}

	@Test
	public void anUnknownUserIsSentToSignIn() {
		// With the signed-in user removed from the users table, opening the feed shows the
		// sign-in-first toast and starts LoginActivity.
		server.store.table("users").remove(me);
		MainActivity main = openCircle();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmptyFeedOffersToPublish() {
		// With no posts stored, the feed hides its list and shows the empty view no_dynamic_ll
		// instead.
		MainActivity main = openCircle();
		waitFor(() -> main.findViewById(R.id.no_dynamic_ll).isShown());
		assertEquals(View.GONE, main.findViewById(R.id.pull_to_refresh).getVisibility());
	}
}
