/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served here. Only the
 * members the app calls.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean mOpenGps;
	String mCoorType = "gcj02";
	int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	/** The app asks for "bd09ll"; the stand-in's positions are BD-09 already. */
	public void setCoorType(String coorType) {
		if (coorType != null) {
			mCoorType = coorType;
		}
	}

	/** Below 1000 ms the real SDK locates once; the stand-in reports a fix on start either way. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
