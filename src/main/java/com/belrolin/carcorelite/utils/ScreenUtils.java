/*
 * Converts dp to pixels by screen density, rounding to nearest: 3 dp at density 1.5 gives
 * (int)(4.5 + 0.5) = 5.
 */
package com.belrolin.carcorelite.utils;

import android.content.Context;

/**
 * 屏幕单位换算
 */
public class ScreenUtils {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
