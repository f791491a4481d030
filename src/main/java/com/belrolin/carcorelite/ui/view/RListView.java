/*
 * XListView subclass that only renames the listener type. setRListViewListener passes straight
 * through to setXListViewListener.
 */
package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新的列表 (附近好友), 行为同 XListView
 */
public class RListView extends XListView {

	public interface RListViewListener extends IXListViewListener {
	}

	public RListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRListViewListener(RListViewListener listener) {
		setXListViewListener(listener);
	}
}
