/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. A change of the
 * map's centre and zoom, made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	final LatLng mTarget;
	final float mZoom;

	MapStatusUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
