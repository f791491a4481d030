// Stand-in for the Baidu search SDK (not served by any registry here): a route end, given as a point or as a place name in a city.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
	final LatLng mLocation;
	final String mCity;
	final String mName;

	private PlanNode(LatLng location, String city, String name) {
		mLocation = location;
		mCity = city;
		mName = name;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location, null, null);
	}

	public static PlanNode withCityNameAndPlaceName(String city, String name) {
		return new PlanNode(null, city, name);
	}
}
