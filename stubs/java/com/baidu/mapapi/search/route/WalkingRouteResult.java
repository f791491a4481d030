// Stand-in for the Baidu search SDK (not served by any registry here): the answer to a walking route request.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
	SuggestAddrInfo mSuggestAddrInfo;

	public SuggestAddrInfo getSuggestAddrInfo() {
		return mSuggestAddrInfo;
	}
}
