// Stand-in for the Baidu map SDK's overlay utilities (not served by any registry here): draws a driving route (its line and its start and end markers).
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return list;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		// Unlike the Baidu overlay, no marker is added per step; only the joined line and both
		// ends are drawn.
		for (RouteStep step : mRouteLine.getAllStep()) {
			for (LatLng p : step.getWayPoints()) {
				if (points.isEmpty() || points.get(points.size() - 1) != p) {
					points.add(p);
				}
			}
		}
		if (points.size() > 1) {
			list.add(new PolylineOptions().width(10).color(0xcc3a8ff5).points(points));
		}
		addNode(list, mRouteLine.getStarting(), getStartMarker());
		addNode(list, mRouteLine.getTerminal(), getTerminalMarker());
		return list;
	}

	private static void addNode(List<OverlayOptions> list, RouteNode node, BitmapDescriptor icon) {
		if (node != null && node.getLocation() != null) {
			list.add(new MarkerOptions().position(node.getLocation())
					.icon(icon != null ? icon : BitmapDescriptorFactory.defaultMarker()).zIndex(10));
		}
	}

	/** The start icon; null means the default one. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end icon; null means the default one. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
