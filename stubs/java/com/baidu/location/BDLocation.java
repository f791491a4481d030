// Stand-in for the Baidu location SDK (not served by any registry here): one location fix.
package com.baidu.location;

/**
 * Immutable and set only by its constructor, unlike the Baidu class, which also has setters.
 */
public class BDLocation {
	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mCity;
	private final String mAddrStr;

	BDLocation(int locType, double latitude, double longitude, float radius, String city, String addrStr) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mCity = city;
		mAddrStr = addrStr;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public String getCity() {
		return mCity;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
