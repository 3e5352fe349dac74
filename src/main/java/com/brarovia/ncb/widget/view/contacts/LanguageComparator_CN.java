/*
 * Orders strings by comparing their pinyin transcriptions.
 */
package com.brarovia.ncb.widget.view.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * 按拼音排序的比较器：汉字按其拼音，其它字符按本身（不分大小写）
 */
public class LanguageComparator_CN implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		return toPinyin(a).compareTo(toPinyin(b));
	}

	private String toPinyin(String value) {
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				// The first reading keeps its tone digit, so "中" becomes "zhong1": one syllable
				// orders by tone, and "zhang" sorts before "zhang1".
				sb.append(pinyin[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
