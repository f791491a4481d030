// Stand-in for the Tencent open SDK (not served here): the QQ sign-in entry point; LoginAct only keeps the instance.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}
}
