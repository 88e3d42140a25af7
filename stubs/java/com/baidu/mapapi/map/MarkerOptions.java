/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Only the members
 * the app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Gathers a position and an icon for BaiduMap.addOverlay; createOverlay throws unless both are
 * set.
 */
public final class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) {
		if (position == null) {
			throw new IllegalArgumentException("marker's position can not be null");
		}
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		if (icon == null) {
			throw new IllegalArgumentException("marker's icon can not be null");
		}
		mIcon = icon;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (mPosition == null) {
			throw new IllegalStateException("when you add marker, you must set the position");
		}
		if (mIcon == null) {
			throw new IllegalStateException("when you add marker, you must set the icon");
		}
		return new Marker(mPosition, mIcon);
	}
}
