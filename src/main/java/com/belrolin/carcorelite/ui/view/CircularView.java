/*
 * Draws an animated ring score inside an inflated layout whose TextView shows the number. onStart
 * sets the target and resets the count, and each later draw paints a grey full circle, then a blue
 * arc for the current score. It also updates the label, adds one to the score and schedules
 * another draw 20 ms later. The cycle stops once the score reaches the target, so one full
 * count-up takes about 20 ms per point.
 */
package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.utils.ScreenUtils;
import com.belrolin.carcorelite.utils.TextStyleUtil;

//圆环
public class CircularView extends LinearLayout {
	/**
	 * Score drawn on the current frame; it climbs by one per frame toward mMaxScore.
	 */
	private int mScore = 0;
	/**
	 * Target score set by onStart; the frame loop stops when mScore reaches it.
	 */
	private int mMaxScore = 0;
	private Context context;
	float radius, midCoor;
	TextView tv;

	public CircularView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		// The layout editor gets no inflation and no listener, so tv stays null there.
		if (!isInEditMode()) {
			this.context = ct;
			LayoutInflater.from(context).inflate(R.layout.view_circularprogress, this, true);
			tv = (TextView) findViewById(R.id.tv_score);
			// ViewGroups skip their own drawing by default, and without this call the overridden
			// draw would not run.
			this.setWillNotDraw(false);
			// Setting a listener, even an empty one, also marks the view clickable.
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	};

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setDither(true);

		// Worked example: a height of 205 px gives midCoor 102.5 and radius 88, which leaves room
		// for the 5 dp stroke.
		midCoor = (float) (this.getHeight() / 2.0);
		radius = midCoor * 88 / 102.5F;

		mPaint.setStrokeWidth(ScreenUtils.dip2px(context, 5));

		// 画弧
		RectF oval = new RectF(midCoor - radius, midCoor - radius, midCoor + radius, midCoor + radius);

		// Rotating by -90 degrees moves angle 0 from three o'clock to twelve o'clock, so the arc
		// grows clockwise from the top.
		canvas.rotate(-90.0F, midCoor, midCoor);

		mPaint.setColor(getResources().getColor(R.color.light_grey));
		canvas.drawCircle(midCoor, midCoor, radius, mPaint);

		mPaint.setColor(getResources().getColor(R.color.blue));
		// Each point is 3.6 degrees, so a score of 100 sweeps the full 360.
		canvas.drawArc(oval, 0, 3.6F * mScore, false, mPaint);

		TextStyleUtil.setTextViewStyle(tv, mScore + "", "#ffffff", "", context.getString(R.string.car_check_score), 3);

		// 多次绘制
		if (mScore < mMaxScore) {
			mScore++;
			postInvalidateDelayed(20L);
		}
	}

	// 设置竖直方向的线性渐变色
	private void setPColor(Paint mPaint) {
		int[] cs = new int[] { 0xFF27E80D, 0xFFD0F4B9, 0xFFE8F60A };
		float[] pos = new float[] { 0f, 0.5F, 1.0F };
		Shader mS = new LinearGradient(0.0F, 0.0F, 0.0F, this.getHeight(), cs, pos, Shader.TileMode.MIRROR);
		mPaint.setShader(mS);
	}

	public void onStart(int val) {
		mScore = 0;
		mMaxScore = val;
		this.postInvalidate();
	}

}
