// Stand-in for the Baidu map SDK (not served by any registry here): the map view; children are [0] the map surface drawing the BaiduMap, [1] the logo, [2] the zoom controls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
	private final BaiduMap mMap;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new BaiduMap(this);
		addView(new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				mMap.draw(canvas, getWidth(), getHeight());
			}
		});
		addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
		addView(new ZoomControls(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
		invalidateMap();
	}

	public void onPause() {
	}

	public void onDestroy() {
		mMap.clear();
	}

	void invalidateMap() {
		getChildAt(0).invalidate();
	}
}
