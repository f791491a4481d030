// Stand-in for the Baidu search SDK (not served by any registry here): the places found for a keyword.
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
	final List<PoiInfo> mPois = new ArrayList<PoiInfo>();
	final List<CityInfo> mSuggestCities = new ArrayList<CityInfo>();

	public List<PoiInfo> getAllPoi() {
		return mPois;
	}

	public List<CityInfo> getSuggestCityList() {
		return mSuggestCities;
	}
}
