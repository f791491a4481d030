// Stand-in for the Baidu search SDK (not served by any registry here): an end of a route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
	private final String mTitle;
	private final LatLng mLocation;

	public RouteNode(String title, LatLng location) {
		mTitle = title;
		mLocation = location;
	}

	public String getTitle() {
		return mTitle;
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
