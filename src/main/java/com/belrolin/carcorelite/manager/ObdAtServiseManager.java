/*
 * Uploads OBD fault codes, with the user, car and fault time, through
 * NetworkRequest.uploadObdTroule. The class holds no state, and its Volley callbacks only log the
 * response or the error, so nothing is reported back to the caller.
 */
package com.belrolin.carcorelite.manager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.utils.LOG;

public class ObdAtServiseManager {

	public void uploadObdTrouble(String userId, String carId, String faultCodes, String faultTime) {

		NetworkRequest.uploadObdTroule(userId, carId, faultCodes, faultTime, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LOG.d("upload trouble respone == " + response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LOG.e("upload trouble error == " + error);
			}
		});

	}
}
