// Stand-in for the Baidu location SDK (not served by any registry here): the options of a LocationClient, stored as given.
package com.baidu.location;

public class LocationClientOption {
	private boolean mOpenGps;
	private String mCoorType = "gcj02";
	private int mScanSpan;
	private String mAddrType;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public boolean isOpenGps() {
		return mOpenGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public String getCoorType() {
		return mCoorType;
	}

	/** Milliseconds between fixes; below 1000 one fix per start(). */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public String getAddrType() {
		return mAddrType;
	}
}
