package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's memory: named tables of rows (maps from the app's key names to values), each
 * row with a numeric id under the key its table names.
 */
public class Store {

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();

	public synchronized void clear() {
		tables.clear();
		lastIds.clear();
	}

	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Adds a row to the table, giving it the next id under idKey. */
	public synchronized Map<String, Object> insert(String name, String idKey, Map<String, Object> row) {
		int id = nextId(name, idKey);
		row.put(idKey, id);
		table(name).add(row);
		return row;
	}

	/** The rows whose key holds the value, compared as text. */
	public synchronized List<Map<String, Object>> where(String name, String key, Object value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(name)) {
			if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
				found.add(row);
			}
		}
		return found;
	}

	/** The first row whose key holds the value, or null. */
	public synchronized Map<String, Object> find(String name, String key, Object value) {
		List<Map<String, Object>> found = where(name, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private int nextId(String name, String idKey) {
		Integer last = lastIds.get(name);
		if (last == null) {
			last = 0;
			for (Map<String, Object> row : table(name)) {
				Object id = row.get(idKey);
				if (id instanceof Number) {
					last = Math.max(last, ((Number) id).intValue());
				}
			}
		}
		lastIds.put(name, last + 1);
		return last + 1;
	}

	/** Adds each table of the data file's object to the store, row by row. */
	synchronized void seed(JSONObject data) throws Exception {
		Iterator<String> names = data.keys();
		while (names.hasNext()) {
			String name = names.next();
			JSONArray rows = data.getJSONArray(name);
			for (int i = 0; i < rows.length(); i++) {
				table(name).add(toMap(rows.getJSONObject(i)));
			}
		}
	}

	/** A JSON object as a row; nested objects and arrays become maps and lists. */
	public static Map<String, Object> toMap(JSONObject object) throws Exception {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			row.put(key, fromJson(object.get(key)));
		}
		return row;
	}

	private static Object fromJson(Object value) throws Exception {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				list.add(fromJson(((JSONArray) value).get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
