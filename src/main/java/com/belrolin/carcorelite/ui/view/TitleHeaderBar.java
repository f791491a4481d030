/*
 * Inflates the shared header layout into itself and keeps references to the right-side container,
 * text and icon. setRightText switches the right side to show text in place of the icon.
 */
package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolin.carcorelite.R;

/**
 * 页面标题栏 (layout view_header): 带标题栏的通用 id (bar_iv_left, bar_tv_title, bar_ly_right ...),
 * 所以 AppActivity 的 setBarXxx 方法对它同样有效
 */
public class TitleHeaderBar extends RelativeLayout {
	private View lyRight;
	private TextView tvRight;
	private View ivRight;

	public TitleHeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_header, this, true);
		lyRight = findViewById(R.id.bar_ly_right);
		tvRight = (TextView) findViewById(R.id.bar_tv_right);
		ivRight = findViewById(R.id.bar_iv_right);
	}

	/**
	 * All three visibilities are set on every call, so the text shows whatever state the layout or
	 * earlier calls left behind.
	 */
	public void setRightText(String text) {
		lyRight.setVisibility(View.VISIBLE);
		ivRight.setVisibility(View.GONE);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(text);
	}
}
