// Stand-in for the Baidu map SDK's overlay utilities (not served by any registry here): puts a group of overlays on a BaiduMap and takes them off.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected BaiduMap mBaiduMap;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		removeFromMap();
		for (OverlayOptions options : getOverlayOptions()) {
			mOverlays.add(mBaiduMap.addOverlay(options));
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlays) {
			overlay.remove();
		}
		mOverlays.clear();
	}

	/** Centres the map on the overlays and zooms so that their span fits. */
	public void zoomToSpan() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker) {
				points.add(((Marker) overlay).getPosition());
			} else if (overlay instanceof Polyline) {
				points.addAll(((Polyline) overlay).getPoints());
			}
		}
		if (points.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		float zoom = span <= 0 ? 17 : (float) Math.floor(Math.log(360 / span) / Math.log(2));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
	}
}
