/*
 * Checks the two-list crop picker: the type list loads from the server, tapping a type narrows the
 * variety list, and tapping a variety finishes the picker with RESULT_OK and the variety's id,
 * name and type name as extras.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.situation.SituationTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecommendCropActivityTest extends SituationTestCase {

	@Test
	public void aCropIsPickedByTypeThenVariety() {
		signInFarmer();
		RecommendCropActivity picker = Robolectric.buildActivity(RecommendCropActivity.class).setup().get();
		ListView crops = (ListView) picker.findViewById(R.id.crop_list);
		ListView varieties = (ListView) picker.findViewById(R.id.variety_list);
		waitFor(() -> crops.getAdapter().getCount() == 3);
		assertEquals("玉米", crops.getAdapter().getItem(0));
		// Before any tap the variety list already holds three entries; tapping type 1 narrows it
		// to a single variety.
		assertEquals(3, varieties.getAdapter().getCount());
		shadowOf(crops).performItemClick(1);
		assertEquals(1, varieties.getAdapter().getCount());
		assertEquals("吉粳88", varieties.getAdapter().getItem(0));
		shadowOf(varieties).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// The variety id comes back as a string extra, "3", not as an int.
		assertEquals("3", result.getStringExtra("Data_Variety_ID"));
		assertEquals("吉粳88", result.getStringExtra("Data_Variety_Name"));
		assertEquals("水稻", result.getStringExtra("Data_VarietyType_Name"));
	}
}
