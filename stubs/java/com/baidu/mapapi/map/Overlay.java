// Stand-in for the Baidu map SDK (not served by any registry here): something drawn on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	BaiduMap mMap;
	final int mZIndex;
	private Bundle mExtraInfo;

	Overlay(int zIndex) {
		mZIndex = zIndex;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void remove() {
		if (mMap != null) {
			mMap.removeOverlay(this);
			mMap = null;
		}
	}
}
