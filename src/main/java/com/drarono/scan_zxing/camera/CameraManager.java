package com.drarono.scan_zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理: opens the back camera, shows its preview on the scan surface (turned to portrait) and
 * hands single preview frames to the decoder. The methods are synchronized, because the scan
 * screen starts and stops the camera from its own threads.
 */
public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();
	private static final int DEFAULT_PREVIEW_WIDTH = 640;
	private static final int DEFAULT_PREVIEW_HEIGHT = 480;

	private final Context mContext;
	private final PreviewCallback mPreviewCallback = new PreviewCallback();
	private Camera mCamera;
	private Point mCameraResolution;
	private boolean mPreviewing;

	public CameraManager(Context inContext) {
		mContext = inContext;
	}

	public synchronized boolean isOpen() {
		return mCamera != null;
	}

	/**
	 * Opens the camera and shows its preview on the given surface.
	 *
	 * @throws IOException when there is no camera or the surface can't take the preview
	 */
	public synchronized void openDriver(SurfaceHolder inHolder) throws IOException {
		Camera vCamera = mCamera;
		if (vCamera == null) {
			vCamera = Camera.open();
			if (vCamera == null) {
				throw new IOException("没有可用的后置相机");
			}
			mCamera = vCamera;
		}
		configure(vCamera);
		vCamera.setPreviewDisplay(inHolder);
	}

	public synchronized void closeDriver() {
		if (mCamera != null) {
			if (mPreviewing) {
				mCamera.stopPreview();
				mPreviewing = false;
			}
			mPreviewCallback.setHandler(null, 0);
			mCamera.release();
			mCamera = null;
		}
	}

	public synchronized void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewCallback.setHandler(null, 0);
			mPreviewing = false;
		}
	}

	/**
	 * Asks for one preview frame; it goes to inHandler as message inMessage with the frame width
	 * in arg1, its height in arg2 and the NV21 bytes in obj.
	 */
	public synchronized void requestPreviewFrame(Handler inHandler, int inMessage) {
		if (mCamera != null && mPreviewing) {
			mPreviewCallback.setHandler(inHandler, inMessage);
			mCamera.setOneShotPreviewCallback(mPreviewCallback);
		}
	}

	/** Preview size in the camera's (landscape) orientation: x is the width. */
	public synchronized Point getCameraResolution() {
		return mCameraResolution;
	}

	private void configure(Camera inCamera) {
		Camera.Parameters vParams = inCamera.getParameters();
		Point vScreen = getScreenResolution();
		Camera.Size vBest = findBestPreviewSize(vParams, vScreen);
		if (vBest != null) {
			vParams.setPreviewSize(vBest.width, vBest.height);
		}
		List<String> vFocusModes = vParams.getSupportedFocusModes();
		if (vFocusModes != null) {
			if (vFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				vParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (vFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				vParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}
		try {
			inCamera.setParameters(vParams);
		} catch (RuntimeException e) {
			Log.w(TAG, "Camera rejected parameters, keeping its own: " + e.getMessage());
		}
		inCamera.setDisplayOrientation(90);
		Camera.Size vActual = inCamera.getParameters().getPreviewSize();
		if (vActual != null && vActual.width > 0 && vActual.height > 0) {
			mCameraResolution = new Point(vActual.width, vActual.height);
		} else if (vBest != null) {
			mCameraResolution = new Point(vBest.width, vBest.height);
		} else {
			mCameraResolution = new Point(DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT);
		}
	}

	/** The screen size turned to landscape, to compare with the camera's preview sizes. */
	private Point getScreenResolution() {
		WindowManager vManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Point vSize = new Point();
		Display vDisplay = vManager == null ? null : vManager.getDefaultDisplay();
		if (vDisplay != null) {
			vDisplay.getSize(vSize);
		}
		if (vSize.x <= 0 || vSize.y <= 0) {
			vSize.set(DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT);
		}
		return new Point(Math.max(vSize.x, vSize.y), Math.min(vSize.x, vSize.y));
	}

	/** The supported size with the screen's aspect ratio closest, then the one nearest in area. */
	private static Camera.Size findBestPreviewSize(Camera.Parameters inParams, Point inScreen) {
		List<Camera.Size> vSizes = inParams.getSupportedPreviewSizes();
		if (vSizes == null || vSizes.isEmpty()) {
			return inParams.getPreviewSize();
		}
		double vScreenRatio = (double) inScreen.x / inScreen.y;
		long vScreenArea = (long) inScreen.x * inScreen.y;
		Camera.Size vBest = null;
		double vBestRatioDiff = Double.MAX_VALUE;
		long vBestAreaDiff = Long.MAX_VALUE;
		for (Camera.Size vSize : vSizes) {
			if (vSize.width <= 0 || vSize.height <= 0) {
				continue;
			}
			double vRatioDiff = Math.abs((double) Math.max(vSize.width, vSize.height)
					/ Math.min(vSize.width, vSize.height) - vScreenRatio);
			long vAreaDiff = Math.abs((long) vSize.width * vSize.height - vScreenArea);
			if (vRatioDiff < vBestRatioDiff - 0.01
					|| (Math.abs(vRatioDiff - vBestRatioDiff) <= 0.01 && vAreaDiff < vBestAreaDiff)) {
				vBest = vSize;
				vBestRatioDiff = vRatioDiff;
				vBestAreaDiff = vAreaDiff;
			}
		}
		return vBest != null ? vBest : inParams.getPreviewSize();
	}

	/** Sends one frame to the handler that asked for it. */
	private final class PreviewCallback implements Camera.PreviewCallback {

		private Handler mHandler;
		private int mMessage;

		synchronized void setHandler(Handler inHandler, int inMessage) {
			mHandler = inHandler;
			mMessage = inMessage;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler vHandler;
			int vMessage;
			synchronized (this) {
				vHandler = mHandler;
				vMessage = mMessage;
				mHandler = null;
			}
			Point vResolution = getCameraResolution();
			if (vHandler != null && vResolution != null && data != null) {
				Message vMsg = vHandler.obtainMessage(vMessage, vResolution.x, vResolution.y, data);
				vMsg.sendToTarget();
			}
		}
	}
}
