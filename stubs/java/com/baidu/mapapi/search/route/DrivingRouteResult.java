// Stand-in for the Baidu search SDK (not served by any registry here): the answer to a driving route request.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
	final List<DrivingRouteLine> mRouteLines = new ArrayList<DrivingRouteLine>();

	public List<DrivingRouteLine> getRouteLines() {
		return mRouteLines;
	}
}
