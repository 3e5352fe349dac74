/*
 * Opens the comment screen on a post stored through CircleTestCase and checks three things. An
 * empty send is refused. A written comment is stored for the signed-in user and raises the feed's
 * reload flag. Cancelling written text goes through a confirm dialog and stores nothing.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;
import com.brarovia.ncb.widget.view.dialog.CancelCommentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AddCommentActivityTest extends CircleTestCase {

	/**
	 * Ids are turned into strings with String.valueOf before they go into the intent, next to
	 * fixed commenttype "0" and commentgrade "1".
	 */
	private AddCommentActivity open(Map<String, Object> post) {
		Intent intent = new Intent().putExtra("infoid", String.valueOf(post.get("Publish_Info_Id")))
				.putExtra("userinfoid", String.valueOf(post.get("Publish_Info_Userid")))
				.putExtra("commenttype", "0").putExtra("commentgrade", "1");
		return Robolectric.buildActivity(AddCommentActivity.class, intent).setup().get();
	}

	@Test
	public void aCommentIsStored() {
		Map<String, Object> post = post(other, "施肥");
		AddCommentActivity add = open(post);
		// Sending before any text is typed only shows a toast; the stored comment is later looked
		// up by its text.
		add.findViewById(R.id.send_comment_txt).performClick();
		assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_comment_edt)).setText("用什么肥？");
		add.findViewById(R.id.send_comment_txt).performClick();
		waitFor(add::isFinishing);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> stored = server.store.find("comments", "Publish_Comment_Content", "用什么肥？");
		assertEquals(post.get("Publish_Info_Id"), stored.get("Publish_Comment_Infoid"));
		assertEquals(me.get("user_Id"), stored.get("Publish_Comment_Userid"));
		// The flag was reset to false in signInFarmers, so true here means this send set it.
		assertTrue(DynamicFragment.isDynamicRefresh);
	}

	@Test
	public void cancellingWrittenTextAsksFirst() {
		Map<String, Object> post = post(other, "除草");
		AddCommentActivity add = open(post);
		((EditText) add.findViewById(R.id.add_comment_edt)).setText("写了一半");
		add.findViewById(R.id.cancel_comment_txt).performClick();
		// With text present, the cancel tap opens CancelCommentDialog instead of finishing; only
		// its confirm button ends the screen.
		assertFalse(add.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof CancelCommentDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertTrue(add.isFinishing());
		assertTrue(server.store.where("comments", "Publish_Comment_Infoid", post.get("Publish_Info_Id")).isEmpty());
	}
}
