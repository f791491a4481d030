// Stand-in for the Baidu search SDK (not served by any registry here): a city suggested for a keyword.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}
