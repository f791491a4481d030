// Stand-in for the Baidu map SDK (not served by any registry here): a change of the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final MapStatus mStatus;
	private final LatLng mTarget;
	private final float mZoom;

	MapStatusUpdate(MapStatus status, LatLng target, float zoom) {
		mStatus = status;
		mTarget = target;
		mZoom = zoom;
	}

	MapStatus apply(MapStatus current) {
		if (mStatus != null) {
			return mStatus;
		}
		return new MapStatus(mTarget != null ? mTarget : current.target, Float.isNaN(mZoom) ? current.zoom : mZoom,
				current.overlook);
	}
}
