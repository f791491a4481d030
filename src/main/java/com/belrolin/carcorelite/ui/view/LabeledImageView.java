package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An image button whose picture is a plain placeholder shape: it writes its content description over the
 * shape, so that it shows what it does. A view without a description draws its picture alone.
 */
public class LabeledImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mTextSize;

	public LabeledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 sp is converted to pixels once, for this display's density and font scale.
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The dark shadow keeps the white text readable over any picture colour.
		mPaint.setShadowLayer(2, 0, 0, Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (TextUtils.isEmpty(word)) {
			return;
		}
		// Reset on every draw, because the last draw may have shrunk it.
		mPaint.setTextSize(mTextSize);
		float width = mPaint.measureText(word, 0, word.length());
		if (width > getWidth()) {
			// Shrinks the text to fit the width, e.g. 120 px of text in a 90 px view is drawn at
			// 0.75 of the size.
			mPaint.setTextSize(mTextSize * getWidth() / width);
		}
		// ascent is negative, so this puts the middle of the text at the vertical centre.
		float baseline = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
		canvas.drawText(word, 0, word.length(), getWidth() / 2f, baseline, mPaint);
	}
}
