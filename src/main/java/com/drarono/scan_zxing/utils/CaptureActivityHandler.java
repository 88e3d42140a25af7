package com.drarono.scan_zxing.utils;

import android.os.Handler;
import android.os.Message;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.order_scan.CaptureActivity;
import com.drarono.scan_zxing.camera.CameraManager;
import com.drarono.scan_zxing.decode.DecodeHandler;
import com.drarono.scan_zxing.decode.DecodeThread;
import com.google.zxing.Result;

/**
 * 扫码流程: starts the preview and the decode thread, asks for frames until one decodes, and hands
 * the result to CaptureActivity.handleDecode. It runs on the thread (looper) that makes it.
 * R.id.restart_preview starts asking for frames again after a result.
 */
public final class CaptureActivityHandler extends Handler {

	public static final int DECODE_SUCCEEDED = 0x5C11;
	public static final int DECODE_FAILED = 0x5C12;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity mActivity;
	private final CameraManager mCameraManager;
	private final DecodeThread mDecodeThread;
	private State mState;

	/** inDecodeMode: DecodeThread.BARCODE_MODE, QRCODE_MODE or ALL_MODE (768). */
	public CaptureActivityHandler(CaptureActivity inActivity, CameraManager inCameraManager, int inDecodeMode) {
		mActivity = inActivity;
		mCameraManager = inCameraManager;
		mDecodeThread = new DecodeThread(inActivity, inDecodeMode);
		mDecodeThread.start();
		mState = State.SUCCESS;
		mCameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (msg.what == DECODE_SUCCEEDED) {
			mState = State.SUCCESS;
			mActivity.handleDecode((Result) msg.obj, msg.getData());
		} else if (msg.what == DECODE_FAILED) {
			// Ask for the next frame straight away.
			if (mState == State.PREVIEW) {
				mCameraManager.requestPreviewFrame(mDecodeThread.getHandler(), DecodeHandler.DECODE);
			}
		}
	}

	/** Stops the preview and the decode thread; waits up to half a second for the thread. */
	public void quitSynchronously() {
		mState = State.DONE;
		mCameraManager.stopPreview();
		Message.obtain(mDecodeThread.getHandler(), DecodeHandler.QUIT).sendToTarget();
		try {
			mDecodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (mState == State.SUCCESS) {
			mState = State.PREVIEW;
			mCameraManager.requestPreviewFrame(mDecodeThread.getHandler(), DecodeHandler.DECODE);
		}
	}
}
