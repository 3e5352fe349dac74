/*
 * Groups strings by the key AssortPinyinList.getFirstChar returns. Group keys are kept in a list
 * for access by position, and each group's members in a map. A group exists only once a member is
 * added, and sortKeyComparator reorders groups but not the members within them.
 */
package com.brarovia.ncb.widget.view.contacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按首字母分组的列表：组按加入顺序排列，可用sortKeyComparator排序
 */
public class HashList {
	private final AssortPinyinList assort;
	private final List<String> keyArr = new ArrayList<String>();
	private final Map<String, List<String>> map = new HashMap<String, List<String>>();

	public HashList(AssortPinyinList assort) {
		this.assort = assort;
	}

	/** 加入一个元素，放进其首字母的组 */
	public boolean add(String value) {
		String key = assort.getFirstChar(value);
		List<String> list = map.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			map.put(key, list);
			keyArr.add(key);
		}
		return list.add(value);
	}

	/** 组的个数 */
	public int size() {
		return keyArr.size();
	}

	public void sortKeyComparator(Comparator<String> comparator) {
		Collections.sort(keyArr, comparator);
	}

	public List<String> getValueListIndex(int group) {
		// Returns the stored list itself, so changing it changes the group; group must lie in
		// 0..size()-1.
		return map.get(keyArr.get(group));
	}

	public String getValueIndex(int group, int child) {
		return getValueListIndex(group).get(child);
	}

	/** 首字母所在的组，没有时为-1 */
	public int indexOfKey(String key) {
		// A linear search; a letter such as one AssortView reports gives its group position here.
		return keyArr.indexOf(key);
	}
}
