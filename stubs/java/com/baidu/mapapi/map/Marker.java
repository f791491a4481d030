// Stand-in for the Baidu map SDK (not served by any registry here): a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	final LatLng mPosition;
	final BitmapDescriptor mIcon;
	private final boolean mDraggable;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		super(zIndex);
		mPosition = position;
		mIcon = icon;
		mDraggable = draggable;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
