/*
 * Vertical strip of 27 index letters that reports the letter under the finger. dispatchTouchEvent
 * maps the touch y to a slot, stores it in choose, and calls the listener only when the slot
 * changes. onDraw reads choose to highlight that letter. choose is -1 while no finger is down.
 */
package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 A-Z(加 #) 字母索引条: 按下或滑过某个字母时回调 OnTouchingLetterChangedListener
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private static final int TOUCHED_BACKGROUND = 0x40000000;

	private OnTouchingLetterChangedListener listener;
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slot. The text size is 80% of the smaller of the slot height
		// and the view width. Subtracting half of ascent plus descent puts the middle of the
		// glyphs at the slot's centre.
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			paint.setFakeBoldText(i == choose);
			float y = itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Example: height 540 and y 100 give 100 / 540 * 27 = 5.0, which is slot 5, "F". A touch
		// below the bottom gives 27 or more and is ignored by the range check.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			return true;
		}
		setBackgroundColor(TOUCHED_BACKGROUND);
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			invalidate();
		}
		return true;
	}
}
