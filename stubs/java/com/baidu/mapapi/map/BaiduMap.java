/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Only the members
 * the app calls, plus getMapStatus and getOverlays to read back what the map shows. It keeps the
 * map's centre, zoom and overlays and has its MapView redraw them; no tiles are fetched.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	private final MapView mView;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private LatLng mTarget = new LatLng(39.915, 116.404);
	private float mZoom = 12f;

	BaiduMap(MapView view) {
		mView = view;
	}

	/** The stand-in draws no own-position layer; the screens mark the points they show themselves. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		mTarget = update.mTarget;
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.mZoom));
		mView.postInvalidate();
	}

	public MapStatus getMapStatus() {
		return new MapStatus(mTarget, mZoom);
	}

	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay vOverlay = options.createOverlay();
		vOverlay.mMap = this;
		synchronized (mOverlays) {
			mOverlays.add(vOverlay);
		}
		mView.postInvalidate();
		return vOverlay;
	}

	void removeOverlay(Overlay overlay) {
		synchronized (mOverlays) {
			mOverlays.remove(overlay);
		}
		mView.postInvalidate();
	}

	public void clear() {
		synchronized (mOverlays) {
			mOverlays.clear();
		}
		mView.postInvalidate();
	}

	/** Stand-in only: the overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		synchronized (mOverlays) {
			return Collections.unmodifiableList(new ArrayList<Overlay>(mOverlays));
		}
	}
}
