/*
 * Paints the drawable as a circle that fits inside the padded content area, scaled to cover the
 * circle and centred on it. onDraw first turns the drawable into a bitmap with toBitmap. It then
 * draws a circle with a BitmapShader whose local matrix does the scaling and centring.
 */
package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 把图片按中心裁剪缩放后画成一个内切圆
 */
public class CircularImage extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}
		float size = Math.min(width, height);
		// Taking the larger ratio makes the bitmap's shorter side match the circle's diameter, so
		// no gap shows. For example, a 100x80 content area gives size 80; a 200x100 bitmap gets
		// max(0.4, 0.8) = 0.8 and becomes 160x80. The translation then centres it, so 40 px spill
		// outside the circle on each side.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		matrix.reset();
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, paint);
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables that report no intrinsic size (zero or less) are rendered at the view's
		// content size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return bitmap;
	}
}
