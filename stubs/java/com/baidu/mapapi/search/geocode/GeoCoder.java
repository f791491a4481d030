// Stand-in for the Baidu search SDK (not served by any registry here): reverse geocoding to the nearest known address (the device location or a place of stubs/places.properties), answered on the main looper.
package com.baidu.mapapi.search.geocode;

import java.util.Properties;

import android.os.Handler;
import android.os.Looper;

import com.baidu.StubData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	/** Farther than this from every known address, nothing is found. */
	private static final double MAX_METRES = 50000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		LatLng point = option.mLocation;
		double best = MAX_METRES;
		// A null point gives RESULT_NOT_FOUND here; the Baidu SDK throws IllegalArgumentException
		// instead.
		if (point != null) {
			Properties here = StubData.location();
			if (here.getProperty("latitude") != null && here.getProperty("longitude") != null
					&& here.getProperty("addrStr") != null) {
				LatLng ll = new LatLng(Double.parseDouble(here.getProperty("latitude").trim()),
						Double.parseDouble(here.getProperty("longitude").trim()));
				double d = StubData.distance(point, ll);
				if (d <= best) {
					best = d;
					result.mAddress = here.getProperty("addrStr");
				}
			}
			for (PoiInfo poi : StubData.places()) {
				double d = StubData.distance(point, poi.location);
				if (d < best) {
					best = d;
					result.mAddress = poi.address;
				}
			}
		}
		result.error = result.mAddress == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
