/*
 * Handles broadcasts from the push SDK. It reads an action code from the extras and the session
 * user's id, starts GetuiServer when the device finishes booting, stores a received client id, and
 * logs pass-through payloads. A failure while reading the extras or the user ends handling early.
 */
package com.belrolin.carcorelite.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talvotra.android.utils.restful.HttpAssistant;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.data.Profile;
import com.belrolin.carcorelite.server.GetuiServer;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.StringUtil;

/**
 * 处理个推消息的BroadcastReceiver
 */
public class PushDemoReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			Log.e("GeTuiSdkDemo", "Bundle异常");
			return;
		}
		String clientId;
		int action;
		String userId;
		// A missing action key gives 0, which falls to default. If the user lookup throws,
		// handling ends here, before the boot check runs.
		try {
			action = bundle.getInt("action");

			userId = SessionManager.getInstance(context).getUser(context).getUserId();
		} catch (Exception e) {
			Log.e("GeTuiSdkDemo", "异常" + e.toString());
			return;
		}
			
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			if(context != null){
				Intent i = new Intent();
				i.setClass(context, GetuiServer.class);
				// A receiver's context is not an Activity, so starting one from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
	        }
	    }
		 
		switch (action) {
		// 获取到clientid
		case 10002:
			clientId = bundle.getString("clientid");
			// The client id is stored in both the static CarCoreApplication.cid and Profile, even
			// when userId is empty.
			CarCoreApplication.cid = clientId;
			Profile.getInstance(context).setClientId(clientId);

			if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(clientId)) {
				// When both ids are present but there is no network, a toast built from the
				// current activity's string resources is shown. Otherwise the pair is only logged.
				if (!HttpAssistant.isNetworkAvailable(context)) {
					App.toast(App.getCurrentActivity().getString(R.string.network_error));
					return;
				}
				LOG.e("---------------ClientID:---------------" + clientId + ", userId = " + userId);
			}
			
			break;
		// 透传消息
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			bundle.getString("payload");
			Log.e("GeTuiSdkDemo", "透传消息" + payload + "【" + bundle.getString("payload"));
			
			break;
		
		default:
			break;
		}
	}

}
