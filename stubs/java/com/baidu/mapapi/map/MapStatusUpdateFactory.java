/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Only the members
 * the app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	/** Centres the map on latLng at the given zoom level (3 to 21, clamped). */
	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		if (latLng == null) {
			return null;
		}
		return new MapStatusUpdate(latLng, zoom);
	}
}
