/*
 * Orders SortModel entries by comparing their sort-letter strings.
 */
package com.belrolin.carcorelite.utils;

import com.belrolin.carcorelite.object.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序好友, "#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		// A "#" entry sorts after every other entry and ties with another "#", e.g. "#" against
		// "B" gives 1. All other entries use String.compareTo, so "A" comes before "B".
		if (other1 && other2) {
			return 0;
		}
		if (other1) {
			return 1;
		}
		if (other2) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
