/*
 * Tests the signed-in user's own page and another user's page: which posts they list, the header
 * with the nickname, friend requests and likes. The own page's list counts a header row before the
 * posts, so one post gives a count of 2. Another user's page is built from otherUserId and
 * otherUserGuid extras. Its add button is awaited as enabled before use, and its posts are read
 * only after a further second of main-looper time.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

public class HomePageActivityTest extends CircleTestCase {

	@Test
	public void myPageShowsMeAndMyPostsOnly() {
		post(me, "我的地");
		post(other, "他的地");
		MainActivity main = openCircle();
		// The personal-page link on the main screen starts HomePageActivity, which the test then
		// builds from that intent.
		main.findViewById(R.id.personal_page_ll).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
		ListView shown = ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		// Count 2 is the header row plus the one post of mine; the other user's post is not
		// listed.
		waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2);
		pullUp(home.findViewById(R.id.pull_to_refresh));
		waitFor(() -> "没有更多记录了".equals(ShadowToast.getTextOfLatestToast()));

		ListView list = list(home.getWindow().getDecorView());
		// Child 0 is the header, with my nickname and its empty-state view hidden because a post
		// exists.
		assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.personal_nickname_txt)).getText().toString());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.no_dynamic_ll).getVisibility());
		assertNotNull(row(list, "我的地"));
		assertNull(row(list, "他的地"));

		home.findViewById(R.id.dynamic_publish_btn).performClick();
		assertEquals(SendFarmCircleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myPageOpenedAfterAPostShowsItOnce() {
		post(me, "我的地");
		// a post just sent sets the reload flag before the page is first opened
		HomePageActivity.isHomePageRefresh = true;
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView shown = ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() >= 2);
		// Half a second more is allowed after the list reaches two items. A reload started by the
		// flag thus has time to add a duplicate before the count is checked as exactly 2.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(2, shown.getAdapter().getCount());
	}

	@Test
	public void anotherUsersPageOffersToAddThem() {
		post(other, "他的地");
		OtherHomePageActivty page = Robolectric.buildActivity(OtherHomePageActivty.class, new Intent()
				.putExtra("otherUserId", String.valueOf(other.get("user_Id")))
				.putExtra("otherUserGuid", other.get("users_guid").toString())).setup().get();
		TextView add = (TextView) page.findViewById(R.id.add_friends_txt);
		waitFor(add::isEnabled);
		assertEquals("李四", ((TextView) page.findViewById(R.id.personal_nickname_txt)).getText().toString());
		// Posts on this page are read only after the main looper is advanced by a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(row(list(page.getWindow().getDecorView()), "他的地"));

		add.performClick();
		waitFor(() -> "申请成功，请等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// With no earlier request, the tap stores a new friends row from me and the button reads
		// 等待验证.
		assertEquals("等待验证", add.getText().toString());
		assertNotNull(server.store.find("friends", "user_Id", me.get("user_Id")));
	}

	@Test
	public void aQuickDoubleTapOnLikeSendsOneLike() {
		// The handler records each like request's likeinfoid and stores nothing.
		List<String> likes = new CopyOnWriteArrayList<String>();
		server.route("PublishInfo/GetPublishInfoLike", r -> {
			likes.add(r.param("likeinfoid"));
			return StubServer.ok();
		});
		post(other, "他的地");
		OtherHomePageActivty page = Robolectric.buildActivity(OtherHomePageActivty.class, new Intent()
				.putExtra("otherUserId", String.valueOf(other.get("user_Id")))
				.putExtra("otherUserGuid", other.get("users_guid").toString())).setup().get();
		waitFor(((TextView) page.findViewById(R.id.add_friends_txt))::isEnabled);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View row = row(list(page.getWindow().getDecorView()), "他的地");
		// Two taps back to back, before either answer is handled, must still send exactly one
		// request once drainAnswers has run.
		row.findViewById(R.id.like_ll).performClick();
		row.findViewById(R.id.like_ll).performClick();
		drainAnswers();
		assertEquals(1, likes.size());
	}

	@Test
	public void addingSomeoneWhoAskedMeMakesUsFriends() {
		// other's request to me is stored with state "2". Adding other back moves that row to
		// state "3" and labels the button 已添加.
		addFriendRequest(other, me);
		OtherHomePageActivty page = Robolectric.buildActivity(OtherHomePageActivty.class, new Intent()
				.putExtra("otherUserId", String.valueOf(other.get("user_Id")))
				.putExtra("otherUserGuid", other.get("users_guid").toString())).setup().get();
		TextView add = (TextView) page.findViewById(R.id.add_friends_txt);
		waitFor(add::isEnabled);
		add.performClick();
		waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已添加", add.getText().toString());
		assertEquals("3", server.store.find("friends", "user_Id", other.get("user_Id")).get("state"));
	}

	@Test
	public void myOwnPageHasNoAddButton() {
		OtherHomePageActivty page = Robolectric.buildActivity(OtherHomePageActivty.class, new Intent()
				.putExtra("otherUserId", String.valueOf(me.get("user_Id")))
				.putExtra("otherUserGuid", me.get("users_guid").toString())).setup().get();
		// On the signed-in user's own page, the whole add-friend area is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.add_friend_ll).getVisibility());
	}
}
