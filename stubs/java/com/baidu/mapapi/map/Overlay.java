/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Something drawn on
 * the map at a position.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public abstract class Overlay {

	final LatLng mPosition;
	BaiduMap mMap;

	Overlay(LatLng position) {
		mPosition = position;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	/** Takes the overlay off its map. */
	public void remove() {
		if (mMap != null) {
			mMap.removeOverlay(this);
			mMap = null;
		}
	}
}
