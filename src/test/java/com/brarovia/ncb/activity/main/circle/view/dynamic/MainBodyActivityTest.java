/*
 * Tests the single-post page MainBodyActivity, opened with the intent that tapping the post's text
 * in the feed starts. It checks the post's header, the comment list and its counter label, likes,
 * and deleting one's own post. It also checks the toast for a post removed after that intent was
 * made.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

public class MainBodyActivityTest extends CircleTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Passes waitFor a condition that already holds, then advances the main looper by a second, so
	 * the comment list is filled before it is read.
	 */
	private static void loadComments() {
		waitFor(() -> true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aPostShowsWithItsComments() {
		Map<String, Object> post = post(other, "下雨了");
		comment(me, post, "好雨");
		MainBodyActivity body = Robolectric.buildActivity(MainBodyActivity.class, openPost("下雨了")).setup().get();
		// The counter label is 评论 followed by two spaces and the count.
		waitFor(() -> "评论  1".equals(text(body, R.id.comment_txt)));
		loadComments();
		assertEquals("李四", text(body, R.id.nickname_txt));
		// The stored post time is shown as month and day only.
		assertEquals("12-16", text(body, R.id.public_time_txt));
		ListView comments = (ListView) body.findViewById(R.id.dynamic_listview);
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals("好雨", ((Map<?, ?>) comments.getAdapter().getItem(0)).get("Publish_Comment_Content"));
		assertEquals(View.GONE, body.findViewById(R.id.no_comment_txt).getVisibility());
	}

	@Test
	public void aLikeAndACommentAreCountedAgain() {
		post(other, "插秧");
		MainBodyActivity body = Robolectric.buildActivity(MainBodyActivity.class, openPost("插秧")).setup().get();
		waitFor(() -> body.findViewById(R.id.no_comment_txt).isShown());
		body.findViewById(R.id.comment_ll).performClick();
		// The comment button starts the comment screen for result with request code 1008. The
		// comment is written to the store directly and an OK result delivered, after which the
		// page reloads its count.
		ShadowActivity.IntentForResult add = shadowOf(body).getNextStartedActivityForResult();
		assertEquals(1008, add.requestCode);
		comment(me, server.store.find("posts", "Publish_Info_Content", "插秧"), "加油");
		shadowOf(body).receiveResult(add.intent, Activity.RESULT_OK, null);
		waitFor(() -> "评论  1".equals(text(body, R.id.comment_txt)));

		body.findViewById(R.id.like_ll).performClick();
		waitFor(() -> "1".equals(text(body, R.id.like_num_txt)));
		assertEquals(1, server.store.table("likes").size());
	}

	@Test
	public void aSecondTapOnLikeSendsNoSecondLike() {
		List<String> likes = new CopyOnWriteArrayList<String>();
		server.route("PublishInfo/GetPublishInfoLike", r -> {
			likes.add(r.param("likeinfoid"));
			return StubServer.ok();
		});
		post(other, "插秧");
		MainBodyActivity body = Robolectric.buildActivity(MainBodyActivity.class, openPost("插秧")).setup().get();
		waitFor(() -> body.findViewById(R.id.no_comment_txt).isShown());
		// The first like is awaited and its answer handled before the second tap, which must send
		// no second request.
		body.findViewById(R.id.like_ll).performClick();
		waitFor(() -> likes.size() == 1);
		drainAnswers();
		body.findViewById(R.id.like_ll).performClick();
		drainAnswers();
		assertEquals(1, likes.size());
	}

	@Test
	public void myPostIsDeletedFromItsPage() {
		post(me, "卖玉米");
		MainBodyActivity body = Robolectric.buildActivity(MainBodyActivity.class, openPost("卖玉米")).setup().get();
		assertEquals(View.GONE, body.findViewById(R.id.forward_ll).getVisibility());
		body.findViewById(R.id.arrow_down_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_dynamic_txt).performClick();
		waitFor(body::isFinishing);
		// This page's success toast ends in an ASCII exclamation mark, while the feed's delete
		// toast uses a full-width one.
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.table("posts").isEmpty());
	}

	@Test
	public void aDeletedPostSaysSo() {
		post(other, "旧闻");
		// The intent is taken while the post exists. The table is cleared before the page is
		// built, so its load finds no post.
		android.content.Intent intent = openPost("旧闻");
		server.store.table("posts").clear();
		Robolectric.buildActivity(MainBodyActivity.class, intent).setup();
		waitFor(() -> "该动态已删除".equals(ShadowToast.getTextOfLatestToast()));
	}
}
