/*
 * Wheel picker that keeps the chosen index in currentItem and the pixel drift of the rows in
 * scrollingOffset. Drags arrive through the gesture listener, and flings through a Scroller polled
 * by the animation runnable. Both feed doScroll, which turns each full row of offset into an item
 * change. On release, justify starts a short Scroller run that brings the offset to 0.
 * finishScrolling then tells the scroll listeners that the motion has ended.
 */
package com.belrolin.carcorelite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 中间一行为当前项, 上下各露出两项; 拖动或甩动改变当前项, 松手后对齐到最近的一项
 */
public class WheelView extends View {
	/** 未用 setTextSize 单独设置时的文字大小(px) */
	public static int TEXT_SIZE = 24;

	private static final int VISIBLE_ITEMS = 5;
	private static final int PADDING = 10;
	private static final int LABEL_OFFSET = 8;
	private static final int SCROLLING_DURATION = 400;
	private static final int FRAME_DELAY = 16;
	private static final int ITEM_COLOR = 0xFF999999;
	private static final int VALUE_COLOR = 0xFF222222;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelAdapter adapter;
	private int currentItem;
	private int textSize = -1;
	private boolean cyclic;
	private String label;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint linePaint;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Created on the constructing thread, so the animation frames run on that thread's looper.
	 */
	private Handler handler = new Handler();
	private boolean isScrollingPerformed;
	private boolean justifying;
	/**
	 * Pixels the rows are shifted from rest; a positive value means moved down, towards earlier
	 * items. After doScroll its magnitude is below one row height.
	 */
	private int scrollingOffset;
	/**
	 * Last Scroller y read by the animation, so each frame applies only the change since the
	 * previous frame.
	 */
	private int lastScrollY;
	/**
	 * Fraction of a pixel carried between onScroll calls, so slow drags are not lost to int
	 * truncation.
	 */
	private float scrollRemainder;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(ITEM_COLOR);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_COLOR);
		valuePaint.setFakeBoldText(true);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter != null ? adapter.getItemsCount() : 0;
		// Keeps currentItem a valid index for the new adapter, or 0 when the adapter is empty.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Worked example: with 12 items, -1 wraps to 11 and 13 wraps to 1. The double modulo
			// keeps negative results positive.
			index = (index % count + count) % count;
		}
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void changeItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// A copy is iterated so a listener may add or remove listeners without causing a
			// ConcurrentModificationException.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
		}
	}

	private int getTextSizePx() {
		return textSize > 0 ? textSize : TEXT_SIZE;
	}

	private int getItemHeight() {
		// Example: text size 24 gives 24 * 3 / 2 + 4 = 40 px per row.
		return Math.max(1, getTextSizePx() * 3 / 2 + 4);
	}

	private void updatePaints() {
		itemPaint.setTextSize(getTextSizePx());
		valuePaint.setTextSize(getTextSizePx());
	}

	private int getItemsWidth() {
		if (adapter == null) {
			return 0;
		}
		if (adapter.getMaximumLength() > 0) {
			return adapter.getMaximumLength();
		}
		float max = 0;
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				max = Math.max(max, valuePaint.measureText(item));
			}
		}
		return (int) Math.ceil(max);
	}

	private int getLabelWidth() {
		return label == null || label.length() == 0 ? 0 : (int) Math.ceil(valuePaint.measureText(label)) + LABEL_OFFSET;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updatePaints();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		if (widthMode != MeasureSpec.EXACTLY) {
			// Unless the width is exact, it is the widest item (or the adapter's fixed width) plus
			// the label and side padding, capped by any AT_MOST limit.
			width = Math.max(getItemsWidth() + getLabelWidth() + 2 * PADDING, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			height = Math.max(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
					getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		updatePaints();
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		int labelWidth = getLabelWidth();
		float centerX = (getWidth() - labelWidth) / 2f;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Shifting the baseline by half of ascent plus descent centres the glyphs on each row's y.
		float baseShift = -(fm.ascent + fm.descent) / 2;

		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		// half is 3, so seven rows are drawn: the five measured rows plus one beyond each edge,
		// which slides into view during a scroll.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// The centre row uses the bold value paint only while it is less than half a row away
			// from rest.
			Paint paint = (i == 0 && Math.abs(scrollingOffset) < itemHeight / 2) ? valuePaint : itemPaint;
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, centerX, y + baseShift, paint);
		}
		if (labelWidth > 0) {
			String value = adapter.getItem(currentItem);
			float valueWidth = value != null ? valuePaint.measureText(value) : 0;
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + valueWidth / 2 + LABEL_OFFSET, centerY + baseShift, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return true;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking over vertical drags once the wheel is touched.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// A release the detector did not handle (anything but a fling) snaps to the nearest row
		// here. A fling instead ends in the animation's own call to justify.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch during motion stops the running fling or snap, so the finger takes over from
			// the current offset.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				handler.removeCallbacks(animation);
				justifying = false;
			}
			scrollRemainder = 0;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous position minus the current one, so subtracting it makes a
			// downward drag positive. For example, a remainder of 0 and distanceY of -2.7 give
			// delta 2 and keep 0.7.
			scrollRemainder -= distanceY;
			int delta = (int) scrollRemainder;
			scrollRemainder -= delta;
			doScroll(delta);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			justifying = false;
			// The bounds are almost unlimited. The ends are enforced by the animation stopping the
			// fling, not by the Scroller.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			handler.removeCallbacks(animation);
			handler.post(animation);
			return true;
		}
	};

	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Without wrapping, a fling that pushes past the first or last item while the offset
			// is 0 is stopped at once instead of running on in place.
			if (more && !justifying && !cyclic && scrollingOffset == 0 && adapter != null
					&& ((currentItem == 0 && delta > 0) || (currentItem == adapter.getItemsCount() - 1 && delta < 0))) {
				scroller.forceFinished(true);
				more = false;
			}
			if (more) {
				handler.postDelayed(this, FRAME_DELAY);
			} else if (justifying) {
				justifying = false;
				scrollingOffset = 0;
				finishScrolling();
			} else {
				// A fling has just ended, so the wheel snaps to the nearest row next.
				justify();
			}
		}
	};

	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemsCount = adapter.getItemsCount();
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Worked example: row height 40, currentItem 5 and offset 95 give count 2, pos 3 and a
		// remaining offset of 15. Division truncates toward zero, so negative offsets advance the
		// same way in the other direction.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		if (cyclic) {
			pos = (pos % itemsCount + itemsCount) % itemsCount;
		} else if (pos < 0) {
			// Near the first item, e.g. currentItem 1 with offset 100, count is cut to 1. pos
			// becomes 0, and the leftover offset of 60 is cleared below.
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		// The offset is saved before changeItem because a listener that calls setCurrentItem would
		// reset scrollingOffset to 0.
		int offset = scrollingOffset;
		changeItem(pos);
		scrollingOffset = offset - count * itemHeight;
		if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == itemsCount - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	private void justify() {
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		if (offset == 0) {
			finishScrolling();
			return;
		}
		int need;
		// Snaps to whichever row is nearer. With row height 40, an offset of 25 needs 15 more and
		// rolls to the previous item. An offset of 10 needs -10 and returns to the same item.
		if (offset > itemHeight / 2) {
			need = itemHeight - offset;
		} else if (offset < -itemHeight / 2) {
			need = -itemHeight - offset;
		} else {
			need = -offset;
		}
		lastScrollY = 0;
		justifying = true;
		// justifying marks this run, so the animation finishes the scroll instead of justifying
		// again, and the fling-stop check is skipped.
		scroller.startScroll(0, 0, 0, need, SCROLLING_DURATION);
		handler.removeCallbacks(animation);
		handler.post(animation);
	}

	private void startScrolling() {
		// The flag makes the start and finish notifications fire once per motion, however many
		// scroll steps come in between.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
