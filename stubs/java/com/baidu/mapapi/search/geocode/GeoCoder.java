/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Only the members
 * the app calls. Reverse geocoding without a network: the address names the nearest of a few
 * large Chinese cities and the direction and distance from its centre. Points outside China, or
 * farther than 300 km from every listed city, give RESULT_NOT_FOUND. The result comes on the main
 * thread after the call returns, as with the real search service.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {

	/** City centres in BD-09. */
	private static final String[] CITY_NAMES = { "北京市", "上海市", "广州市", "深圳市", "天津市", "重庆市", "成都市",
			"武汉市", "杭州市", "南京市", "西安市", "郑州市", "长沙市", "沈阳市", "济南市", "青岛市", "合肥市", "福州市", "昆明市",
			"哈尔滨市", "石家庄市", "苏州市" };
	private static final double[][] CITY_POINTS = { { 39.915, 116.404 }, { 31.236, 121.480 }, { 23.135, 113.271 },
			{ 22.549, 114.066 }, { 39.090, 117.207 }, { 29.568, 106.558 }, { 30.665, 104.072 }, { 30.599, 114.311 },
			{ 30.280, 120.161 }, { 32.064, 118.803 }, { 34.347, 108.947 }, { 34.753, 113.631 }, { 28.234, 112.945 },
			{ 41.812, 123.438 }, { 36.657, 117.006 }, { 36.072, 120.389 }, { 31.826, 117.234 }, { 26.080, 119.303 },
			{ 25.044, 102.719 }, { 45.760, 126.642 }, { 38.049, 114.520 }, { 31.305, 120.592 } };
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
	private static final double MAX_KM = 300.0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;
	private boolean mDestroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** Starts the search; false when the option has no point or the coder was destroyed. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (mDestroyed || option == null || option.mLocation == null) {
			return false;
		}
		final ReverseGeoCodeResult vResult = lookUp(option.mLocation);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && mListener != null) {
					mListener.onGetReverseGeoCodeResult(vResult);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mDestroyed = true;
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	static ReverseGeoCodeResult lookUp(LatLng point) {
		if (point.longitude < 72.004 || point.longitude > 137.8347 || point.latitude < 0.8293
				|| point.latitude > 55.8271) {
			return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		int vNearest = -1;
		double vNearestKm = Double.MAX_VALUE;
		for (int i = 0; i < CITY_POINTS.length; i++) {
			double vKm = distanceKm(point.latitude, point.longitude, CITY_POINTS[i][0], CITY_POINTS[i][1]);
			if (vKm < vNearestKm) {
				vNearestKm = vKm;
				vNearest = i;
			}
		}
		if (vNearestKm > MAX_KM) {
			return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		String vCity = CITY_NAMES[vNearest];
		String vAddress;
		if (vNearestKm < 1.0) {
			vAddress = vCity + "中心附近";
		} else {
			double vNorth = point.latitude - CITY_POINTS[vNearest][0];
			double vEast = (point.longitude - CITY_POINTS[vNearest][1]) * Math.cos(Math.toRadians(point.latitude));
			double vBearing = (Math.toDegrees(Math.atan2(vEast, vNorth)) + 360.0) % 360.0;
			String vDirection = DIRECTIONS[(int) Math.round(vBearing / 45.0) % 8];
			vAddress = vCity + "中心" + vDirection + "方向" + String.format(Locale.US, "%.1f", vNearestKm) + "公里";
		}
		return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, vAddress);
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double vDLat = Math.toRadians(lat2 - lat1);
		double vDLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(vDLat / 2) * Math.sin(vDLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(vDLng / 2) * Math.sin(vDLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
