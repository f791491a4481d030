/*
 * Serves a list of strings to a wheel by index, with either a fixed item width or -1 to let the
 * wheel measure.
 */
package com.belrolin.carcorelite.ui.widget;

import java.util.Arrays;
import java.util.List;

/**
 * 字符串列表的滚轮数据源
 */
public class ListWheelAdapter implements WheelAdapter {
	private List<String> items;
	private int length;

	public ListWheelAdapter(String[] items) {
		this(Arrays.asList(items), -1);
	}

	/** length: 项所占的宽度(px) */
	public ListWheelAdapter(List<String> items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null, which WheelView skips when drawing and measuring.
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
