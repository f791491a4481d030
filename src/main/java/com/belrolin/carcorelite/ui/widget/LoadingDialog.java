/*
 * Builds all of its content in the constructor. It applies the styled layout, hides the title view
 * for a null or empty title (otherwise shows it), and sets the tip text, so it is ready to show
 * once constructed.
 */
package com.belrolin.carcorelite.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrolin.carcorelite.R;

/**
 * 加载中对话框: 标题(为空时隐藏)和提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String title, String message) {
		super(context, R.style.loading_dialog_style);
		setContentView(R.layout.dialog_loading);
		TextView titleTv = (TextView) findViewById(R.id.textView_title_mydialog);
		if (TextUtils.isEmpty(title)) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setText(title);
		}
		TextView tipTv = (TextView) findViewById(R.id.tipTextView);
		tipTv.setText(message);
	}
}
