/*
 * Builds one row of a history trouble-code list by inflating an item layout with a code TextView
 * and a detail TextView. The constructor adds that layout below a 10-pixel top margin on a white
 * background. onFinishInflate copies any styled-attribute texts into the views, and the public
 * setters replace the texts directly.
 */
package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrolin.carcorelite.R;

/**
 * 用于创造历史故障码一行item
 * 
 */
public class HistoryTroubleView extends LinearLayout{
	// 自定义item
	private View myView;

	// 定义要在item中展示的故障码和故障码细描述string
	private CharSequence codeString;
	/**
	 * Like codeString, this is filled only by init from styled attributes; initView skips it when
	 * it is null.
	 */
	private CharSequence codeDetailString;

	// 需要定义的控件
	private TextView mTvTroubleCode;
	private TextView mTvTroubleDetail;

	/**
	 * The TypedArray must be recycled after reading, as done below, because the framework reuses
	 * these arrays.
	 */
	private void init(Context context, AttributeSet attrs) {
		// 在styles中找到自定义view下的相应declare-styleable对象
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HistoryTroubleView);
		// 从a中获取相应值
		codeString = a.getText(7);
		codeDetailString = a.getText(7);

		a.recycle();// 记得使用recycle
	}

	public HistoryTroubleView(Context context) {
		super(context);
		// Android's Log methods reject a null message, so the empty string keeps this call valid.
		Log.e("HistoryTroubleView(Context context)", "");

		// 声明自定義view
		myView = LayoutInflater.from(context).inflate(
				R.layout.lv_history_trouble_item_inside_view, null);

		// 声明新建view中的其他view
		mTvTroubleCode = (TextView) myView
				.findViewById(R.id.tv_trouble_code);
		mTvTroubleDetail = (TextView) myView
				.findViewById(R.id.tv_trouble_detail);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 0);
		setBackgroundColor(getResources().getColor(R.color.white));
		addView(myView, layoutParams);
	}

	@Override
	protected void onFinishInflate() {

		// 如果codeString 不为空，初始化已定义的view
		initView();

		Log.e("onFinishInflate", "");
		super.onFinishInflate();
	}

	// 设置codeString，并初始化UI
	private void initView() {

		if (codeString != null) {
			mTvTroubleCode.setText(codeString);
		}

		if (codeDetailString != null) {
			mTvTroubleDetail.setText(codeDetailString);
		}
	}

	/**
	 * A null argument leaves the current code text unchanged instead of clearing it.
	 */
	public void setmTvTroubleCode(String mTvTroubleCode) {

		if (mTvTroubleCode != null) {
			this.mTvTroubleCode.setText(mTvTroubleCode);
		}
	}
	
	public void setmTvTroubleDetail(String mTvTroubleDetail) {

		// As with the code setter, null keeps the existing detail text.
		if (mTvTroubleDetail != null) {
			this.mTvTroubleDetail.setText(mTvTroubleDetail);
		}
	}

}
