// Stand-in for the Getui push SDK (not served here): gives the app a stable client id by the Getui broadcast.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Only keeps a random client id locally and broadcasts it to the app itself; the Getui SDK
	 * gets its id from the push service.
	 */
	public void initialize(Context context) {
		final Context app = context.getApplicationContext();
		String id = getClientid(app);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			app.getSharedPreferences("getui_stub", Context.MODE_PRIVATE).edit().putString("clientid", id).commit();
		}
		String appId;
		try {
			appId = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("PUSH_APPID");
		} catch (Exception e) {
			return;
		}
		final Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(app.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", id);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}

	public String getClientid(Context context) {
		return context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE).getString("clientid", null);
	}
}
