/*
 * Sends a user's push client id to the server through NetworkRequest.updateToken with the platform
 * "android". Both Volley callbacks only log, so the caller never learns whether the update worked.
 */
package com.belrolin.carcorelite.getui;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.utils.LOG;

public class GetuiManager {
	private Context mContext;

	public GetuiManager(Context mContext) {
		this.mContext = mContext;
	}

	public void updataGeTuiClientID(String userId, String clientId) {
		NetworkRequest.updateToken(userId, "android", clientId, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LOG.e("response == " + response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LOG.e("error == " + error);
			}
		});
	}
}
