// Stand-in for the Baidu search SDK (not served by any registry here): a driving route request.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode mFrom;
	PlanNode mTo;

	public DrivingRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}
}
