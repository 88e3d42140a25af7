/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. A picture pinned
 * at a point; its bottom centre sits on the point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	final BitmapDescriptor mIcon;

	Marker(LatLng position, BitmapDescriptor icon) {
		super(position);
		mIcon = icon;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
