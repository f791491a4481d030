/*
 * Computes each item from its index instead of storing a list. Index i maps to minValue + i,
 * formatted when a format is given.
 */
package com.belrolin.carcorelite.ui.widget;

/**
 * 整数区间 [min, max] 的滚轮数据源, 可带格式 (如 "%02d")
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Example: a range of 1..12 gives 12 items. With format "%02d" and a minimum of 0, index 5
		// reads "05".
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// -1 makes WheelView measure the widest item.
		return -1;
	}
}
