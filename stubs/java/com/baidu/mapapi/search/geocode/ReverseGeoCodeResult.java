/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Only the members
 * the app calls: the address found for a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final String mAddress;
	private final LatLng mLocation;

	ReverseGeoCodeResult(ERRORNO error, String address, LatLng location) {
		this.error = error;
		mAddress = address;
		mLocation = location;
	}

	public String getAddress() {
		return mAddress;
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
