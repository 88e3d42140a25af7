/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. The app only
 * receives it in a callback it leaves empty; this stand-in makes no forward geocoding.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
