/*
 * Activity with no screen of its own: on creation it starts the push SDK with the application
 * context, then closes itself at once.
 */
package com.belrolin.carcorelite.server;

import android.app.Activity;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

/**
 * 开机后由PushDemoReceiver启动: 初始化个推服务后关闭
 */
public class GetuiServer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(getApplicationContext());
		finish();
	}
}
