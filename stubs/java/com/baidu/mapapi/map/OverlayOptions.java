/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. What an overlay is
 * built from; BaiduMap.addOverlay turns it into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
