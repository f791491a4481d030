// Stand-in for the Baidu map SDK (not served by any registry here): a pop-up shown above a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor mView;
	final LatLng mPosition;
	final int mYOffset;
	/**
	 * Never called here; the SDK calls it on a tap.
	 */
	private final OnInfoWindowClickListener mListener;

	public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		mView = view;
		mPosition = position;
		mYOffset = yOffset;
		mListener = listener;
	}
}
