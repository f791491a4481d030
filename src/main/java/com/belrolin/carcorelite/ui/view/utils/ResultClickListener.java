/*
 * Two onTypeClick overloads: one receives a text result, the other a Tpyeinfo.
 */
package com.belrolin.carcorelite.ui.view.utils;

import com.belrolin.carcorelite.object.Tpyeinfo;

/**
 * 选择/输入对话框的结果回调: 文本结果或选中的类型
 */
public interface ResultClickListener {

	void onTypeClick(String result);

	void onTypeClick(Tpyeinfo info);
}
