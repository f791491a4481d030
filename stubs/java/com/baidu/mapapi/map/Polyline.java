// Stand-in for the Baidu map SDK (not served by any registry here): a line on the map.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class Polyline extends Overlay {
	final List<LatLng> mPoints;
	final int mWidth;
	final int mColor;

	Polyline(List<LatLng> points, int width, int color) {
		super(0);
		mPoints = points;
		mWidth = width;
		mColor = color;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(mPoints);
	}
}
