// Stand-in for the Baidu map SDK (not served by any registry here): initialisation only records the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context;
	}
}
