/*
 * Checks, under Robolectric, how JSONUtils turns JSON into maps and lists and back, how it parses
 * a map's toString text, and that MD5 gives lowercase hex.
 */
package com.brarovia.ncb.widget.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric gives the test working org.json classes, while the android.jar that plain local
 * tests use has only placeholders that throw.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

	@Test
	public void conversionIsShallowAndKeepsNumbersAndNull() throws Exception {
		Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(
				new JSONObject("{\"AREA_ID\":7,\"Price\":2.5,\"Name\":\"玉米\",\"Note\":null,\"Orders\":[{\"id\":1},{\"id\":2}]}"));
		// The cast throws ClassCastException unless the integer stays an Integer rather than
		// becoming a Long or a Double.
		assertEquals(7, (int) (Integer) map.get("AREA_ID"));
		assertEquals(2.5, (Double) map.get("Price"), 0);
		// A JSON null must come back as a non-null value that prints "null", or the toString call
		// would throw.
		assertEquals("null", map.get("Note").toString());
		// The nested array is not converted into a list here, so its text is parsed again.
		List<Map<Object, Object>> orders = JSONUtils.toArrayList(map.get("Orders").toString());
		assertEquals(2, orders.size());
		assertTrue(orders.get(1) instanceof HashMap);
		// The literal 2 boxes to an Integer, so an id held as a Long would fail this check.
		assertEquals(2, orders.get(1).get("id"));
	}

	@Test
	public void pointsConvertBothWays() throws Exception {
		String json = JSONUtils.Convert2DDoubleArrayToJson(new double[][]{{116.5, 39.25}, {116.75, 39.5}});
		List<List<Double>> points = JSONUtils.toTwoArrayList(json);
		assertEquals(Arrays.asList(116.75, 39.5), points.get(1));
	}

	@Test
	public void listsPrintAsJson() throws Exception {
		Map<String, String> contact = new LinkedHashMap<String, String>();
		contact.put("Name", "张三");
		contact.put("Tel", "13900000000");
		String json = JSONUtils.toJSONString(Arrays.asList(contact));
		assertEquals("张三", JSONUtils.toArrayList(json).get(0).get("Name"));
	}

	@Test
	public void mapTextIsReadBackWithNestedValues() {
		Map<String, Object> original = new LinkedHashMap<String, Object>();
		original.put("ncbOrder", "1");
		original.put("Orders_Productactiveid", "[{a=1, b=2}]");
		original.put("YS_Order_Number", "YS2026");
		Map<Object, Object> map = JSONUtils.map2String2Map(original.toString());
		// The bracketed value holds ", " but must not be split there, and the size check confirms
		// exactly three keys.
		assertEquals("[{a=1, b=2}]", map.get("Orders_Productactiveid"));
		assertEquals("YS2026", map.get("YS_Order_Number"));
		assertEquals(3, map.size());
	}

	@Test
	public void md5IsLowerCaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMessageDigest("abc".getBytes()));
	}
}
