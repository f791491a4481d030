/*
 * A ProgressBar that can switch its progress drawable by data type and record the last value set.
 * SystemDataType lists the readings it covers. setProType picks a drawable for each enum value and
 * applies it to the bar passed in. setMyProgress stores the value and forwards it to the base
 * progress handling of this bar.
 */
package com.belrolin.carcorelite.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrolin.carcorelite.R;

/**
 * 用于显示进度.
 * 
 */
public class MyProgressBar extends ProgressBar {

	private final int MAX_PRGRESS = 70;

	private Context mContext;
	private String text = "";
	private Paint mPaint;
	private int mCurProgress;
	/**
	 * Eight reading kinds; setProType's switch has a case for each one.
	 */
	public static enum SystemDataType {
		BATTERY_VOLTAGE, COOLANT_TEMP, RESTRICTOR, ENGINE_SPEED, CATALYST_ONE, CATALYST_TWO, CATALYST_THREE, CATALYST_FORTH
	}

	/**
	 * Both constructors keep the Context because setProType loads its drawables from it.
	 */
	public MyProgressBar(Context context) {
		super(context);
		this.mContext = context;

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
	}

	/**
	 * Only sets the given TextView's text; the bar itself is not touched.
	 */
	public void setContent(TextView tv, String text) {
		tv.setText(text);
	}

	@SuppressLint("ResourceAsColor")
	public void setProType(MyProgressBar progress, SystemDataType type) {
		switch (type) {
		case BATTERY_VOLTAGE:
			progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_voltage));
			break;
		case COOLANT_TEMP:
			progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_coolant_temp));
			break;
		case RESTRICTOR:
			progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_restrictor));
			break;
		case ENGINE_SPEED:
			progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_engine_speed));
			break;
		case CATALYST_ONE:
			progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_catalyst_one));
			break;
		// CATALYST_TWO, THREE and FORTH all reuse the catalyst_one drawable.
		case CATALYST_TWO:
			progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_catalyst_one));
			break;
		case CATALYST_THREE:
			progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_catalyst_one));
			break;
		case CATALYST_FORTH:
			progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_catalyst_one));
			break;
		}
	}

	// 此处为设置进度条的当前进度 progress
	@SuppressLint("ResourceAsColor")
	public void setMyProgress(MyProgressBar progressBar, int progress) {
		// The stored value is read nowhere else in this class; the base setProgress drives what is
		// drawn.
		mCurProgress = progress;
		super.setProgress(progress);
	}

}
