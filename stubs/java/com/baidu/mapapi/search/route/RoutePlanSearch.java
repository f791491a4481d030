// Stand-in for the Baidu search SDK (not served by any registry here): route planning as the straight line between the two ends, answered on the main looper.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.StubData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
	private static final double DRIVING_KMH = 30;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/**
	 * The only route is one straight step between the resolved ends, its length from
	 * StubData.distance and its time at a fixed 30 km/h, where the Baidu SDK plans along roads.
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		List<PoiInfo> startSuggest = new ArrayList<PoiInfo>();
		List<PoiInfo> endSuggest = new ArrayList<PoiInfo>();
		RouteNode start = resolve(option.mFrom, startSuggest);
		RouteNode end = resolve(option.mTo, endSuggest);
		result.error = outcome(start, end, startSuggest, endSuggest);
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			int distance = (int) Math.round(StubData.distance(start.getLocation(), end.getLocation()));
			int duration = (int) Math.round(distance / (DRIVING_KMH / 3.6));
			RouteStep step = new RouteStep(Arrays.asList(start.getLocation(), end.getLocation()), distance, duration);
			result.mRouteLines.add(new DrivingRouteLine(start, end, Arrays.asList(step)));
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/**
	 * Walking results carry no route lines here, only the error and, when an end is ambiguous, the
	 * suggestions; the Baidu SDK returns walking routes.
	 */
	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		List<PoiInfo> startSuggest = new ArrayList<PoiInfo>();
		List<PoiInfo> endSuggest = new ArrayList<PoiInfo>();
		RouteNode start = resolve(option.mFrom, startSuggest);
		RouteNode end = resolve(option.mTo, endSuggest);
		result.error = outcome(start, end, startSuggest, endSuggest);
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			result.mSuggestAddrInfo = new SuggestAddrInfo(startSuggest, endSuggest);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private static SearchResult.ERRORNO outcome(RouteNode start, RouteNode end, List<PoiInfo> startSuggest,
			List<PoiInfo> endSuggest) {
		if (start != null && end != null) {
			return SearchResult.ERRORNO.NO_ERROR;
		}
		if (!startSuggest.isEmpty() || !endSuggest.isEmpty()) {
			return SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR;
		}
		return SearchResult.ERRORNO.RESULT_NOT_FOUND;
	}

	/** The node's point: given, or the place of that name in the city (one exact or one containing match); several candidates go to suggestions. */
	private static RouteNode resolve(PlanNode node, List<PoiInfo> suggestions) {
		if (node == null) {
			return null;
		}
		if (node.mName == null) {
			return node.mLocation == null ? null : new RouteNode(null, node.mLocation);
		}
		List<PoiInfo> found = StubData.find(node.mCity, node.mName);
		for (PoiInfo poi : found) {
			if (poi.name.equals(node.mName.trim())) {
				return new RouteNode(poi.name, poi.location);
			}
		}
		if (found.size() == 1) {
			return new RouteNode(found.get(0).name, found.get(0).location);
		}
		suggestions.addAll(found);
		return null;
	}
}
