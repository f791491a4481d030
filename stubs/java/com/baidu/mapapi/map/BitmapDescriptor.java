// Stand-in for the Baidu map SDK (not served by any registry here): an icon, from a drawable id or a picture of a view.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	final int mResId;
	Bitmap mBitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		mResId = resId;
		mBitmap = bitmap;
	}

	public void recycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
