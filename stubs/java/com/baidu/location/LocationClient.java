// Stand-in for the Baidu location SDK (not served by any registry here): a location device whose position is set on this machine (stubs/location.properties or carcore.location.* system properties).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.StubData;

public class LocationClient {
	private static final int TYPE_GPS_LOCATION = 61;
	private static final int TYPE_SERVER_ERROR = 167;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (mStarted && mOption.getScanSpan() >= 1000) {
				mHandler.postDelayed(this, mOption.getScanSpan());
			}
		}
	};

	private final Runnable mOnce = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public LocationClientOption getLocOption() {
		return mOption;
	}

	/** Starts (or restarts) the device: a fix now, then one every scan span when it is 1000 ms or more. */
	public void start() {
		mStarted = true;
		mHandler.removeCallbacks(mScan);
		mHandler.post(mScan);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
		mHandler.removeCallbacks(mOnce);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** One more fix; 0 when asked, 1 when the client is not started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.post(mOnce);
		return 0;
	}

	private void deliver() {
		if (!mStarted) {
			return;
		}
		BDLocation location = read();
		for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
			l.onReceiveLocation(location);
		}
	}

	private static BDLocation read() {
		Properties p = StubData.location();
		String lat = p.getProperty("latitude");
		String lng = p.getProperty("longitude");
		if (lat == null || lng == null) {
			return new BDLocation(TYPE_SERVER_ERROR, 0, 0, 0, null, null);
		}
		return new BDLocation(TYPE_GPS_LOCATION, Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
				Float.parseFloat(p.getProperty("radius", "30").trim()), p.getProperty("city"), p.getProperty("addrStr"));
	}
}
