// Stand-in for the Baidu map SDK (not served by any registry here): makes map status changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status, null, Float.NaN);
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(null, target, Float.NaN);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, null, zoom);
	}
}
