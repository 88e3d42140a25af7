package com.drarono.scan_zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.drarono.cftdealer.activity.order_scan.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程: decodes preview frames away from the camera's and the screen's threads. The decode
 * mode picks the code kinds: BARCODE_MODE the one-dimensional ones, QRCODE_MODE the QR and Data
 * Matrix codes, ALL_MODE (BARCODE_MODE | QRCODE_MODE) both.
 */
public class DecodeThread extends Thread {

	public static final int BARCODE_MODE = 0x100;
	public static final int QRCODE_MODE = 0x200;
	public static final int ALL_MODE = 0x300;

	private final CaptureActivity mActivity;
	private final Map<DecodeHintType, Object> mHints;
	private final CountDownLatch mHandlerReady = new CountDownLatch(1);
	private Handler mHandler;

	public DecodeThread(CaptureActivity inActivity, int inDecodeMode) {
		super("DecodeThread");
		mActivity = inActivity;
		EnumSet<BarcodeFormat> vFormats = EnumSet.noneOf(BarcodeFormat.class);
		if ((inDecodeMode & BARCODE_MODE) != 0) {
			vFormats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
					BarcodeFormat.EAN_8, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
					BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
		}
		if ((inDecodeMode & QRCODE_MODE) != 0) {
			vFormats.add(BarcodeFormat.QR_CODE);
			vFormats.add(BarcodeFormat.DATA_MATRIX);
		}
		if (vFormats.isEmpty()) {
			vFormats.add(BarcodeFormat.QR_CODE);
		}
		mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		mHints.put(DecodeHintType.POSSIBLE_FORMATS, vFormats);
		mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
	}

	/** The decoder's handler; waits until the thread has made it. */
	public Handler getHandler() {
		try {
			mHandlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return mHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		mHandler = new DecodeHandler(mActivity, mHints);
		mHandlerReady.countDown();
		Looper.loop();
	}
}
