package com.belrolin.carcorelite.utils;

import android.text.Html;
import android.widget.TextView;

/**
 * Title: TextStyleUtil<br/>
 * Description: TextView 工具类<br/>
 * 
 */
public class TextStyleUtil {
	/**
	 * 设置文字颜色与大小样式
	 * 
	 * @param textView
	 *            传递的TextView
	 * @param content
	 *            内容
	 * @param color
	 *            文字颜色
	 * @param fronStr
	 *            文字前面字符串
	 * @param backStr
	 *            文字后面字符串
	 * @param size
	 *            内容外层&lt;big&gt;标签的数量，小于0时不做处理
	 */
	public static void setTextViewStyle(TextView textView, String content,
			String color, String fronStr, String backStr, int size) {
		// A negative size leaves the TextView untouched. With size 2 and content "5" the markup is
		// <font color=…><big><big>5</big></big></font>; content and color go in as raw HTML.
		if (size >= 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(fronStr);
			sb.append("<font color=");
			sb.append(color);
			sb.append(">");
			for (int i = 0; i < size; i++) {
				sb.append("<big>");
			}
			sb.append(content);
			for (int i = 0; i < size; i++) {
				sb.append("</big>");
			}
			sb.append("</font>");
			sb.append(backStr);
			textView.setText(Html.fromHtml(sb.toString()));
		}

	}

}
