// Stand-in for the Baidu search SDK (not served by any registry here): the details of a place (the app never asks for them).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
