/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Only the members
 * the app calls. Converts GPS (WGS-84) or COMMON (GCJ-02) coordinates to Baidu's BD-09 with the
 * published approximation formulas; points outside China skip the GCJ-02 offset.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Settings from from and coord stay on the instance until changed, so one converter can convert
 * several points. The type starts as GPS, and a null type leaves it unchanged. COMMON input skips
 * the WGS-84 step and goes straight to gcjToBd.
 */
public class CoordinateConverter {

	public enum CoordType {
		GPS, COMMON
	}

	private static final double KRASOVSKY_A = 6378245.0;
	private static final double KRASOVSKY_EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private CoordType mFrom = CoordType.GPS;
	private LatLng mCoord;

	public CoordinateConverter from(CoordType type) {
		if (type != null) {
			mFrom = type;
		}
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		mCoord = latLng;
		return this;
	}

	/** The point in BD-09, or null when no point was given. */
	public LatLng convert() {
		if (mCoord == null) {
			return null;
		}
		LatLng vGcj = mFrom == CoordType.GPS ? wgsToGcj(mCoord) : mCoord;
		return gcjToBd(vGcj);
	}

	private static boolean outOfChina(double lat, double lng) {
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static LatLng wgsToGcj(LatLng p) {
		if (outOfChina(p.latitude, p.longitude)) {
			return p;
		}
		double vDLat = transformLat(p.longitude - 105.0, p.latitude - 35.0);
		double vDLng = transformLng(p.longitude - 105.0, p.latitude - 35.0);
		double vRadLat = p.latitude / 180.0 * Math.PI;
		double vMagic = Math.sin(vRadLat);
		vMagic = 1 - KRASOVSKY_EE * vMagic * vMagic;
		double vSqrtMagic = Math.sqrt(vMagic);
		vDLat = (vDLat * 180.0) / ((KRASOVSKY_A * (1 - KRASOVSKY_EE)) / (vMagic * vSqrtMagic) * Math.PI);
		vDLng = (vDLng * 180.0) / (KRASOVSKY_A / vSqrtMagic * Math.cos(vRadLat) * Math.PI);
		return new LatLng(p.latitude + vDLat, p.longitude + vDLng);
	}

	private static LatLng gcjToBd(LatLng p) {
		double x = p.longitude;
		double y = p.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double vTheta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(vTheta) + 0.006, z * Math.cos(vTheta) + 0.0065);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
