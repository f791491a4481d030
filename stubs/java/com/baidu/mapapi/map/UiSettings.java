// Stand-in for the Baidu map SDK (not served by any registry here): the map's UI settings, stored as given.
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean mCompassEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
	}
}
