/*
 * Follows a forward from a feed row to the stored post and the refreshed feed. FowardActivity is
 * built from the intent the row started.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class FowardActivityTest extends CircleTestCase {

	@Test
	public void aForwardCarriesTheRootPostAndShowsInTheFeed() {
		Map<String, Object> root = post(other, "收割机到了");
		MainActivity main = openCircle();
		waitFor(() -> row(list(main.findViewById(R.id.id_fragment)), "收割机到了") != null);
		row(list(main.findViewById(R.id.id_fragment)), "收割机到了").findViewById(R.id.forward_ll).performClick();
		FowardActivity forward = Robolectric.buildActivity(FowardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The author's staff name, set on other in signInFarmers, is shown with an @ prefix.
		assertEquals("@李四", ((TextView) forward.findViewById(R.id.some_body_txt)).getText().toString());
		// The forward is sent with nothing typed. The stored post then carries 转发消息 as its text,
		// Source "1", the root post's id as Infoid and the signed-in user as author.
		forward.findViewById(R.id.send_foward_txt).performClick();
		waitFor(forward::isFinishing);
		assertEquals("转发成功！", ShadowToast.getTextOfLatestToast());

		Map<String, Object> stored = server.store.find("posts", "Publish_Info_Retcontent", "转发消息");
		assertEquals("1", stored.get("Publish_Info_Source"));
		assertEquals(root.get("Publish_Info_Id"), stored.get("Publish_Info_Infoid"));
		assertEquals(me.get("user_Id"), stored.get("Publish_Info_Userid"));

		assertTrue(DynamicFragment.isDynamicRefresh);
		// Pausing and resuming the main screen with the reload flag raised refetches the feed. The
		// forward then shows as @name: plus the root text, and the root's forward count reads 1.
		mainScreen.pause().resume();
		waitFor(() -> row(list(main.findViewById(R.id.id_fragment)), "@李四:收割机到了") != null);
		assertNotNull(row(list(main.findViewById(R.id.id_fragment)), "转发消息"));
		assertEquals("1", ((TextView) row(list(main.findViewById(R.id.id_fragment)), "收割机到了")
				.findViewById(R.id.forward_num_txt)).getText().toString());
	}
}
