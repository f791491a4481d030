// Stand-in for the Baidu search SDK (not served by any registry here): a driving route.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine {
	DrivingRouteLine(RouteNode starting, RouteNode terminal, List<RouteStep> steps) {
		super(starting, terminal, steps);
	}
}
