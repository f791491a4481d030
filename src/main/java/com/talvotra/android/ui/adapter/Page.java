/*
 * Holds one page's items in a single list that lasts as long as the Page.
 */
package com.talvotra.android.ui.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页数据. getEntries 始终返回同一个列表, setEntries 替换其内容, 所以交给列表控件的引用随之更新
 */
public class Page<T> {
	private final List<T> entries = new ArrayList<T>();

	public List<T> getEntries() {
		return entries;
	}

	public void setEntries(List<T> list) {
		// Without this check, clear() would empty the source list before addAll copies it.
		if (list == entries) {
			return;
		}
		entries.clear();
		if (list != null) {
			entries.addAll(list);
		}
	}
}
