package com.brarovia.ncb.activity.main.circle.view.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DynamicFragmentTest extends CircleTestCase {

	@Test
	public void theFeedShowsFivePostsAPageNewestFirst() {
		for (int i = 1; i <= 7; i++) {
			post(i % 2 == 0 ? me : other, "第" + i + "条");
		}
		MainActivity main = openCircle();
		waitFor(() -> list(main.findViewById(R.id.id_fragment)).getChildCount() == 5);
		ListView feed = list(main.findViewById(R.id.id_fragment));
		assertNotNull(row(feed, "第7条"));
		assertNull(row(feed, "第2条"));

		pullUp(main.findViewById(R.id.pull_to_refresh));
		waitFor(() -> list(main.findViewById(R.id.id_fragment)).getChildCount() == 7);
		pullUp(main.findViewById(R.id.pull_to_refresh));
		waitFor(() -> "已经是最后一页了！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anEmptyFeedOffersToPublish() {
		MainActivity main = openCircle();
		waitFor(() -> main.findViewById(R.id.no_dynamic_ll).isShown());
		assertEquals(View.GONE, main.findViewById(R.id.pull_to_refresh).getVisibility());
	}
}
