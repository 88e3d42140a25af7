/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. The map's centre
 * and zoom level, as BaiduMap.getMapStatus reports them.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
