/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Only the members
 * the app calls: the address found for a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final String mAddress;

	ReverseGeoCodeResult(ERRORNO error, String address) {
		this.error = error;
		mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}
}
