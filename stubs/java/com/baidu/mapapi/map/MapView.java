/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Only the members
 * the app calls. A plain View that layouts can hold: it draws a blank street grid around the map's
 * centre and the markers and labels at their projected places (Web Mercator scale at the zoom
 * level). SDKInitializer.initialize must have run before it is made, as with the real SDK.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {

	private static final double EARTH_METERS_PER_PIXEL_Z0 = 156543.03392;
	private static final double METERS_PER_DEGREE = 111320.0;

	private final BaiduMap mMap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mDestroyed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (!isInEditMode()) {
			SDKInitializer.getContext();
		}
		mMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** Redraws when the activity comes back. */
	public void onResume() {
		invalidate();
	}

	public void onPause() {
	}

	/** Drops the overlays; the view draws blank afterwards. */
	public void onDestroy() {
		mDestroyed = true;
		mMap.clear();
	}

	/** Screen position of a point, with the map's centre in the middle of the view. */
	PointF project(LatLng point) {
		MapStatus vStatus = mMap.getMapStatus();
		double vMetersPerPixel = EARTH_METERS_PER_PIXEL_Z0 * Math.cos(Math.toRadians(vStatus.target.latitude))
				/ Math.pow(2, vStatus.zoom);
		double vDx = (point.longitude - vStatus.target.longitude) * METERS_PER_DEGREE
				* Math.cos(Math.toRadians(vStatus.target.latitude)) / vMetersPerPixel;
		double vDy = (point.latitude - vStatus.target.latitude) * METERS_PER_DEGREE / vMetersPerPixel;
		return new PointF((float) (getWidth() / 2.0 + vDx), (float) (getHeight() / 2.0 - vDy));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFFF2EFE9);
		if (mDestroyed) {
			return;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2f);
		mPaint.setColor(0xFFFFFFFF);
		int vStep = 96;
		for (int x = vStep / 2; x < getWidth(); x += vStep) {
			canvas.drawLine(x, 0, x, getHeight(), mPaint);
		}
		for (int y = vStep / 2; y < getHeight(); y += vStep) {
			canvas.drawLine(0, y, getWidth(), y, mPaint);
		}
		List<Overlay> vOverlays = mMap.getOverlays();
		for (Overlay vOverlay : vOverlays) {
			PointF vPoint = project(vOverlay.getPosition());
			if (vOverlay instanceof Marker) {
				drawMarker(canvas, (Marker) vOverlay, vPoint);
			} else if (vOverlay instanceof Text) {
				drawText(canvas, (Text) vOverlay, vPoint);
			}
		}
	}

	private void drawMarker(Canvas canvas, Marker marker, PointF point) {
		Bitmap vBitmap = marker.mIcon.getBitmap();
		if (vBitmap != null) {
			canvas.drawBitmap(vBitmap, point.x - vBitmap.getWidth() / 2f, point.y - vBitmap.getHeight(), null);
		} else {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.RED);
			canvas.drawCircle(point.x, point.y - 12f, 12f, mPaint);
		}
	}

	private void drawText(Canvas canvas, Text text, PointF point) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(text.mFontSize);
		float vWidth = mPaint.measureText(text.mText);
		Paint.FontMetrics vMetrics = mPaint.getFontMetrics();
		float vHeight = vMetrics.descent - vMetrics.ascent;
		canvas.save();
		canvas.rotate(-text.mRotate, point.x, point.y);
		RectF vBox = new RectF(point.x - vWidth / 2f - 4f, point.y, point.x + vWidth / 2f + 4f, point.y + vHeight + 4f);
		mPaint.setColor(text.mBgColor);
		canvas.drawRect(vBox, mPaint);
		mPaint.setColor(text.mFontColor);
		canvas.drawText(text.mText, point.x - vWidth / 2f, point.y + 2f - vMetrics.ascent, mPaint);
		canvas.restore();
	}
}
