/*
 * Opens the large-picture pager at index 1 of three URLs. It checks the one-based page label,
 * paging, and that a tap closes the screen.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class LookBigPicActivityTest extends CircleTestCase {

	@Test
	public void theTappedPictureShowsLargeAndTheOthersSwipeIn() {
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://ncb-api.example:8090/1.jpg",
				"http://ncb-api.example:8090/2.jpg", "http://ncb-api.example:8090/3.jpg"));
		LookBigPicActivity big = Robolectric.buildActivity(LookBigPicActivity.class,
				new Intent().putExtra("index", 1).putStringArrayListExtra("urlList", urls)).setup().get();
		ViewPager pager = (ViewPager) big.findViewById(R.id.view_pager);
		TextView page = (TextView) big.findViewById(R.id.page_text);
		assertEquals(1, pager.getCurrentItem());
		// Index 1 shows as 2/3; after moving to item 2, the label reads 3/3.
		assertEquals("2/3", page.getText().toString());
		pager.setCurrentItem(2);
		assertEquals("3/3", page.getText().toString());
		// A tap on a page view finishes the activity.
		pager.getChildAt(0).performClick();
		assertTrue(big.isFinishing());
	}
}
