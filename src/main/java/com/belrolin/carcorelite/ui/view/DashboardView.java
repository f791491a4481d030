/*
 * Shows a yellow score arc over an inflated image that onStart sets spinning. Each draw paints an
 * arc proportional to mScore, adds one and schedules another draw 20 ms later until mScore reaches
 * mMaxScore. Geometry scales from the view height, so the arc tracks the layout's size.
 */
package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.utils.LOG;

//仪表盘
public class DashboardView extends LinearLayout {
	private int mScore = 0;
	private int mMaxScore = 0;
	private Context context;
	ImageView circleImg;
	float radius, midCoor;

	public DashboardView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		context = ct;
		LayoutInflater.from(context).inflate(R.layout.view_scoretable, this, true);
		circleImg = (ImageView) findViewById(R.id.iv_circle);
	};

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		LOG.i("--------------draw---------------");
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setDither(true);
		mPaint.setColor(Color.YELLOW);
		midCoor = (float) (this.getHeight() / 2.0);
		// Worked example: a height of 205 px gives midCoor 102.5, radius 88.5 and a stroke width
		// of 8 px.
		radius = midCoor * 88.5F / 102.5F;
		mPaint.setStrokeWidth(midCoor * 8 / 102.5F);
		RectF oval = new RectF(midCoor - radius, midCoor - radius, midCoor + radius, midCoor + radius);
		// 图片翻转
		canvas.scale(-1, 1, midCoor, midCoor);
		canvas.rotate(-90.0F, midCoor, midCoor);

		canvas.drawArc(oval, 0, 3.6F * mScore, false, mPaint);
		// 多次绘制
		if (mScore < mMaxScore) {
			mScore++;
			LOG.d("mScore ============ " + mScore);
			postInvalidateDelayed(20L);
		}
	}

	/**
	 * mScore is not reset here, so a second call continues counting from the score already
	 * reached. Progress also waits for the next draw, because this method does not invalidate the
	 * view.
	 */
	public void onStart(int val) {
		mMaxScore = val;
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.tip_animation);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the image turning at a steady speed instead of easing in and
		// out.
		anim.setInterpolator(lin);
		if (anim != null) {
			circleImg.startAnimation(anim);
		}
	}

}
