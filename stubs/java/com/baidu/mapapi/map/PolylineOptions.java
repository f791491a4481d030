// Stand-in for the Baidu map SDK (not served by any registry here): what a polyline is made from.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class PolylineOptions extends OverlayOptions {
	private int mWidth = 5;
	private int mColor = 0xff000000;
	private List<LatLng> mPoints = new ArrayList<LatLng>();

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay createOverlay() {
		// Unchecked here; the SDK throws below two points.
		return new Polyline(mPoints, mWidth, mColor);
	}
}
