package com.belrolin.carcorelite.ui.widget;

/**
 * 滚轮选择器的数据源
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	/** 项所占的宽度(px); <= 0 时由 WheelView 按最宽的一项测量 */
	int getMaximumLength();
}
