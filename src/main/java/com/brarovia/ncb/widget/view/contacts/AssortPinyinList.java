/*
 * Maps a string to its group letter and owns the HashList that groups strings by that letter.
 */
package com.brarovia.ncb.widget.view.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按拼音首字母（A-Z，其它为#）分组
 */
public class AssortPinyinList {
	private final HashList hashList = new HashList(this);

	public HashList getHashList() {
		return hashList;
	}

	/** 首字的拼音首字母，大写；不是字母或汉字时为# */
	public String getFirstChar(String value) {
		if (value == null || value.length() == 0) {
			return "#";
		}
		char c = value.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			// pinyin4j gives null for non-Chinese characters, so a Latin letter keeps itself; a
			// Chinese character uses its first reading's initial.
			c = pinyin[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
