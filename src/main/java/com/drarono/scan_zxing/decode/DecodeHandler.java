package com.drarono.scan_zxing.decode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarono.cftdealer.activity.order_scan.CaptureActivity;
import com.drarono.scan_zxing.utils.CaptureActivityHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one preview frame (message DECODE: width in arg1, height in arg2, NV21 bytes in obj)
 * and tells the scan screen's handler DECODE_SUCCEEDED (the zxing Result in obj) or DECODE_FAILED.
 * The frame comes in the camera's landscape orientation and is turned to portrait first, so the
 * scan screen's crop rectangle (portrait) applies to it.
 */
public class DecodeHandler extends Handler {

	public static final int DECODE = 0x5C01;
	public static final int QUIT = 0x5C02;

	private final CaptureActivity mActivity;
	private final MultiFormatReader mReader;
	private boolean mRunning = true;

	DecodeHandler(CaptureActivity inActivity, Map<DecodeHintType, Object> inHints) {
		mActivity = inActivity;
		mReader = new MultiFormatReader();
		mReader.setHints(inHints);
	}

	@Override
	public void handleMessage(Message msg) {
		if (!mRunning) {
			return;
		}
		if (msg.what == DECODE) {
			decode((byte[]) msg.obj, msg.arg1, msg.arg2);
		} else if (msg.what == QUIT) {
			mRunning = false;
			Looper vLooper = Looper.myLooper();
			if (vLooper != null) {
				vLooper.quit();
			}
		}
	}

	private void decode(byte[] inData, int inWidth, int inHeight) {
		Result vResult = null;
		if (inData != null && inWidth > 0 && inHeight > 0 && inData.length >= inWidth * inHeight) {
			// Turn the luminance plane a quarter clockwise: width and height swap.
			byte[] vRotated = new byte[inWidth * inHeight];
			for (int y = 0; y < inHeight; y++) {
				for (int x = 0; x < inWidth; x++) {
					vRotated[x * inHeight + inHeight - y - 1] = inData[x + y * inWidth];
				}
			}
			int vWidth = inHeight;
			int vHeight = inWidth;
			Rect vCrop = fitCrop(mActivity.getCropRect(), vWidth, vHeight);
			PlanarYUVLuminanceSource vSource = new PlanarYUVLuminanceSource(vRotated, vWidth, vHeight, vCrop.left,
					vCrop.top, vCrop.width(), vCrop.height(), false);
			BinaryBitmap vBitmap = new BinaryBitmap(new HybridBinarizer(vSource));
			try {
				vResult = mReader.decodeWithState(vBitmap);
			} catch (ReaderException e) {
				// no code in this frame
			} finally {
				mReader.reset();
			}
		}
		Handler vTarget = mActivity.getHandler();
		if (vTarget == null) {
			return;
		}
		if (vResult != null) {
			Message vMsg = Message.obtain(vTarget, CaptureActivityHandler.DECODE_SUCCEEDED, vResult);
			vMsg.setData(new Bundle());
			vMsg.sendToTarget();
		} else {
			Message.obtain(vTarget, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}

	/** The crop rectangle kept inside the frame; the whole frame when there is none. */
	private static Rect fitCrop(Rect inCrop, int inWidth, int inHeight) {
		if (inCrop == null) {
			return new Rect(0, 0, inWidth, inHeight);
		}
		Rect vCrop = new Rect(Math.max(0, inCrop.left), Math.max(0, inCrop.top), Math.min(inWidth, inCrop.right),
				Math.min(inHeight, inCrop.bottom));
		if (vCrop.width() <= 0 || vCrop.height() <= 0) {
			return new Rect(0, 0, inWidth, inHeight);
		}
		return vCrop;
	}
}
