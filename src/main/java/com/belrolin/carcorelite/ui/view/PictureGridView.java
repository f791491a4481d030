/*
 * GridView whose height is measured from all of its rows.
 */
package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 图片格子: 按全部内容的高度测量, 自身不滚动
 */
public class PictureGridView extends GridView {

	public PictureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec. With AT_MOST, GridView sums the heights of every row instead of limiting
		// itself to the parent's height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
