// Stand-in for the Baidu search SDK (not served by any registry here): the answer to a transit route request (the app never asks for one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
	SuggestAddrInfo mSuggestAddrInfo;

	public SuggestAddrInfo getSuggestAddrInfo() {
		return mSuggestAddrInfo;
	}
}
