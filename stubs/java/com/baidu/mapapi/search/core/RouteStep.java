// Stand-in for the Baidu search SDK (not served by any registry here): a leg of a route.
package com.baidu.mapapi.search.core;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class RouteStep {
	private final List<LatLng> mWayPoints;
	private final int mDistance;
	private final int mDuration;

	public RouteStep(List<LatLng> wayPoints, int distance, int duration) {
		mWayPoints = wayPoints;
		mDistance = distance;
		mDuration = duration;
	}

	public List<LatLng> getWayPoints() {
		return mWayPoints;
	}

	/** Metres. */
	public int getDistance() {
		return mDistance;
	}

	/** Seconds. */
	public int getDuration() {
		return mDuration;
	}
}
