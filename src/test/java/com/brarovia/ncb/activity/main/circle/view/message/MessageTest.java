/*
 * Tests the circle's message screens against posts, comments and forwards seeded on the stub
 * server: the forwards list with paging, liking and commenting, and the comments list with
 * replies, reloads and own comments. Each case opens the message tab, clicks one row and builds
 * the screen from the intent that row started. Replies run as a result flow: the reply screen is
 * built from the started intent and its result is handed back to the list screen.
 */
package com.brarovia.ncb.activity.main.circle.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;
import com.brarovia.ncb.activity.main.circle.view.dynamic.AddCommentActivity;
import com.brarovia.ncb.activity.main.circle.view.dynamic.MainBodyActivity;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MessageTest extends CircleTestCase {

	/** The message tab's row with this id: the intent it starts. */
	private Intent openMessages(int rowId) {
		MainActivity main = openCircle();
		main.findViewById(R.id.message_txt).performClick();
		// The row is awaited because the tab's content appears only after the click is processed.
		waitFor(() -> main.findViewById(rowId) != null);
		main.findViewById(rowId).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Text of the TextView with this id inside the given row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void forwardsOfMyPostsAreListed() {
		Map<String, Object> mine = post(me, "新买的农机");
		Map<String, Object> forward = post(other, "新买的农机");
		// Source "1" with both ids pointing at my post makes this a forward of it; the unrelated
		// post must not be listed.
		forward.put("Publish_Info_Source", "1");
		forward.put("Publish_Info_Retcontent", "真不错");
		forward.put("Publish_Info_Infoid", mine.get("Publish_Info_Id"));
		forward.put("Publish_Info_Parentid", mine.get("Publish_Info_Id"));
		post(other, "别的事");

		NotificationMeActivity page = Robolectric.buildActivity(NotificationMeActivity.class,
				openMessages(R.id.rel_notification_me)).setup().get();
		ListView shown = ((PullToRefreshListView) page.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		// Only the one forward of my post is listed.
		waitFor(() -> shown.getAdapter().getCount() == 1);
		pullUp(page.findViewById(R.id.pull_to_refresh));
		// Pulling up with no further page shows the end-of-data toast.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

		View row = row(list(page.getWindow().getDecorView()), "李四");
		// The message joins the forward's own text, the original poster's name and a fixed suffix
		// with "//".
		assertEquals("真不错//@张三//转发消息", text(row, R.id.message));
		row.findViewById(R.id.like_ll).performClick();
		// The like is written to the server's likes table.
		waitFor(() -> server.store.table("likes").size() == 1);
		row.findViewById(R.id.comment_ll).performClick();
		assertEquals(AddCommentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commentsOnMyPostsAreRepliedTo() {
		Map<String, Object> mine = post(me, "西瓜熟了");
		comment(other, mine, "多少钱一斤");
		CommentMeActivity page = Robolectric.buildActivity(CommentMeActivity.class,
				openMessages(R.id.rel_my_comment)).setup().get();
		waitFor(() -> row(list(page.getWindow().getDecorView()), "西瓜熟了") != null);
		View row = row(list(page.getWindow().getDecorView()), "西瓜熟了");
		assertEquals("@李四:多少钱一斤", text(row, R.id.end_publish_content));

		row.findViewById(R.id.reply_txt).performClick();
		ShadowActivity.IntentForResult start = shadowOf(page).getNextStartedActivityForResult();
		// The reply screen is started for a result with request code 1001.
		assertEquals(1001, start.requestCode);
		ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, start.intent).setup().get();
		assertEquals("西瓜熟了", text(reply.getWindow().getDecorView(), R.id.content));
		reply.findViewById(R.id.reply_txt).performClick();
		// An empty reply only shows a toast and keeps the screen open.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.reply_content)).setText("两块");
		reply.findViewById(R.id.reply_txt).performClick();
		waitFor(reply::isFinishing);
		assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> stored = server.store.find("comments", "Publish_Comment_Content", "两块");
		// The stored reply has grade 2 and names the commenter 李四 as the person replied to.
		assertEquals(2, stored.get("Publish_Comment_Grade"));
		assertEquals(other.get("user_Id"), stored.get("Publish_Comment_Commentuserid"));

		// Only after the result reaches the list does the reply row appear.
		shadowOf(page).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		waitFor(() -> row(list(page.getWindow().getDecorView()), "回复@李四:两块") != null);
	}

	@Test
	public void aReplyAfterTwoPagesReloadsFromTheFirst() {
		// Eleven posts, each with one comment, so a first page of 10 leaves one for a second page.
		for (int i = 1; i <= 11; i++) {
			comment(other, post(me, "第" + i + "块地"), "问" + i);
		}
		CommentMeActivity page = Robolectric.buildActivity(CommentMeActivity.class,
				openMessages(R.id.rel_my_comment)).setup().get();
		ListView shown = ((PullToRefreshListView) page.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		waitFor(() -> shown.getAdapter().getCount() == 10);
		pullUp(page.findViewById(R.id.pull_to_refresh));
		waitFor(() -> shown.getAdapter().getCount() == 11);

		row(list(page.getWindow().getDecorView()), "第11块地").findViewById(R.id.reply_txt).performClick();
		ShadowActivity.IntentForResult start = shadowOf(page).getNextStartedActivityForResult();
		// An OK result reloads from the first page, dropping the second page already shown.
		shadowOf(page).receiveResult(start.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> shown.getAdapter().getCount() > 0);
		assertEquals(10, shown.getAdapter().getCount());
		// The 11 items shrink to the first page's 10, and item 0 is 第11块地, the last post created.
		assertEquals("第11块地", ((Map<?, ?>) shown.getAdapter().getItem(0)).get("Publish_Info_Content"));
	}

	@Test
	public void aRowKeepsItsCommentsAfterOpeningThePostAndTheReply() {
		comment(other, post(me, "西瓜熟了"), "多少钱一斤");
		CommentMeActivity page = Robolectric.buildActivity(CommentMeActivity.class,
				openMessages(R.id.rel_my_comment)).setup().get();
		waitFor(() -> row(list(page.getWindow().getDecorView()), "西瓜熟了") != null);
		View row = row(list(page.getWindow().getDecorView()), "西瓜熟了");
		row.findViewById(R.id.comment_ll).performClick();
		assertEquals(MainBodyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.reply_txt).performClick();
		assertEquals(1001, shadowOf(page).getNextStartedActivityForResult().requestCode);

		// back without replying: the row is drawn anew
		ListView shown = ((PullToRefreshListView) page.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		// A row drawn from scratch after both clicks must still show the comment, so neither click
		// may clear the row's data.
		View drawn = shown.getAdapter().getView(0, null, shown);
		assertEquals("@李四:多少钱一斤", text(drawn, R.id.end_publish_content));
	}

	@Test
	public void myOwnCommentsOnlyOfferNoReply() {
		Map<String, Object> mine = post(me, "自言自语");
		comment(me, mine, "补充一句");
		CommentMeActivity page = Robolectric.buildActivity(CommentMeActivity.class,
				openMessages(R.id.rel_my_comment)).setup().get();
		waitFor(() -> row(list(page.getWindow().getDecorView()), "自言自语") != null);
		View row = row(list(page.getWindow().getDecorView()), "自言自语");
		// For my own comment the forward action is hidden and reply starts nothing.
		assertFalse(row.findViewById(R.id.forward_ll).isShown());
		row.findViewById(R.id.reply_txt).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
