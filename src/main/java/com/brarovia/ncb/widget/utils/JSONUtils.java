/*
 * Converts between JSON text and plain Java maps and lists. Every object-to-map path ends in
 * jsonObjectToHashMap(JSONObject), which copies only top-level entries. toArrayList applies it to
 * each array element, and toTwoArrayList and Convert2DDoubleArrayToJson turn coordinate arrays one
 * way and back. map2String2Map is separate: it parses Map.toString() text, not JSON.
 */
package com.brarovia.ncb.widget.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shallow conversions: numbers stay numbers, JSON null stays JSONObject.NULL (prints "null"), and
 * nested arrays and objects stay as values that print back as JSON.
 */
public class JSONUtils {

	public static Map<Object, Object> jsonObjectToHashMap(JSONObject jsonObject) throws JSONException {
		Map<Object, Object> map = new HashMap<Object, Object>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jsonObject.get(key));
		}
		return map;
	}

	public static Map<Object, Object> jsonObjectToHashMap(String json) throws JSONException {
		return jsonObjectToHashMap(new JSONObject(json));
	}

	public static Map<Object, Object> toMap(String json) throws JSONException {
		return jsonObjectToHashMap(new JSONObject(json));
	}

	public static List<Map<Object, Object>> toArrayList(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<Map<Object, Object>> list = new ArrayList<Map<Object, Object>>();
		for (int i = 0; i < array.length(); i++) {
			// Every element must be a JSON object; any other element makes getJSONObject throw
			// JSONException.
			list.add(jsonObjectToHashMap(array.getJSONObject(i)));
		}
		return list;
	}

	/** [[lng,lat],…] 转为坐标列表 */
	public static List<List<Double>> toTwoArrayList(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<List<Double>> list = new ArrayList<List<Double>>();
		for (int i = 0; i < array.length(); i++) {
			JSONArray point = array.getJSONArray(i);
			List<Double> row = new ArrayList<Double>();
			for (int j = 0; j < point.length(); j++) {
				// getDouble also accepts numeric strings; inner arrays may differ in length, and
				// each row keeps its own.
				row.add(point.getDouble(j));
			}
			list.add(row);
		}
		return list;
	}

	public static String toJSONString(List<?> list) {
		return new JSONArray(list).toString();
	}

	public static String Convert2DDoubleArrayToJson(double[][] points) throws JSONException {
		JSONArray array = new JSONArray();
		for (double[] point : points) {
			JSONArray row = new JSONArray();
			for (double value : point) {
				// put(double) throws JSONException for NaN or infinite values, which is why this
				// method declares it.
				row.put(value);
			}
			array.put(row);
		}
		return array.toString();
	}

	/**
	 * Reads the text of Map.toString(), "{k=v, k2=v2}"; a value may hold brackets or braces, and
	 * every value is kept as text.
	 */
	public static Map<Object, Object> map2String2Map(String text) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		String body = text.trim();
		if (body.startsWith("{") && body.endsWith("}")) {
			body = body.substring(1, body.length() - 1);
		}
		int depth = 0;
		int start = 0;
		for (int i = 0; i <= body.length(); i++) {
			// A comma is fed in after the last character so the final entry is flushed by the same
			// branch as the others.
			char c = i < body.length() ? body.charAt(i) : ',';
			if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				depth--;
			} else if (c == ',' && depth == 0 && (i == body.length() || body.startsWith(", ", i))) {
				String entry = body.substring(start, i);
				int eq = entry.indexOf('=');
				// The split is at the first '=', so values may contain '='; entries with no key or
				// no '=' are dropped, and empty input yields an empty map.
				if (eq > 0) {
					map.put(entry.substring(0, eq).trim(), entry.substring(eq + 1));
				}
				start = i + 2;
			}
		}
		return map;
	}
}
