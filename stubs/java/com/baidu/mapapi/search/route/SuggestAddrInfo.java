// Stand-in for the Baidu search SDK (not served by any registry here): the places an ambiguous route end could mean.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;

public class SuggestAddrInfo {
	private final List<PoiInfo> mStart;
	private final List<PoiInfo> mEnd;

	SuggestAddrInfo(List<PoiInfo> start, List<PoiInfo> end) {
		mStart = start;
		mEnd = end;
	}

	public List<PoiInfo> getSuggestStartNode() {
		return mStart;
	}

	public List<PoiInfo> getSuggestEndNode() {
		return mEnd;
	}

	@Override
	public String toString() {
		return "start " + names(mStart) + ", end " + names(mEnd);
	}

	private static String names(List<PoiInfo> list) {
		StringBuilder sb = new StringBuilder("[");
		for (PoiInfo poi : list) {
			sb.append(sb.length() > 1 ? ", " : "").append(poi.name);
		}
		return sb.append("]").toString();
	}
}
