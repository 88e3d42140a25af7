/*
 * setImageStatic shows the default resource at once. For an http or https URL, it then decodes the
 * cached file on the calling thread, or hands a fetch to download, which runs on a three-thread
 * pool and reports through post on the main looper. sWanted records the last URL each view asked
 * for, and a finished download is drawn only while that entry still matches. Downloads write a
 * temporary file and rename it to the cache path. The singleton instance holds no state; the work
 * is in the static methods.
 */
package com.engine.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.engine.pub.PUImageDeal;
import com.engine.pub.PUImageMemCash;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images: the default picture at once, then the one at the URL from the disk cache
 * (SDFiletools.getFullImageName of PUImageDeal.getImageNameByUrl) or, downloaded into it, from the
 * network. A late image goes only into a view that still wants that URL.
 */
public class PUResourceList {
	private static PUResourceList sList;
	/**
	 * At most three downloads run at once; more wait in the pool's queue.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a discarded view drop out of the map, and the synchronized wrapper serializes
	 * access from whatever threads call in.
	 */
	private static final Map<ImageView, String> sWanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized PUResourceList getPUResourceList() {
		if (sList == null) {
			sList = new PUResourceList();
		}
		return sList;
	}

	public void setImageViewBitmap(Activity inActivity, ImageView inView, Bitmap inBitmap) {
		if (inView != null && inBitmap != null) {
			inView.setImageBitmap(inBitmap);
		}
	}

	public static void setImageStatic(Context inContext, ImageView inView, int inDefaultResId, String inUrl,
			int inReqWidth, int inReqHeight, boolean inKeep) {
		setImageStatic(null, inContext, inView, inDefaultResId, inUrl, null, inReqWidth, inReqHeight, inKeep);
	}

	public static void setImageStatic(Context inContext, ImageView inView, int inDefaultResId, String inUrl,
			boolean inKeep) {
		setImageStatic(null, inContext, inView, inDefaultResId, inUrl, null, 0, 0, inKeep);
	}

	/** As above; after a download, inDone hears MessageCode 0 on success and -1 on failure. */
	public static void setImageStatic(String inBackKey, final Context inContext, final ImageView inView,
			int inDefaultResId, final String inUrl, final OnBackDealUiListener inDone, final int inReqWidth,
			final int inReqHeight, final boolean inKeep) {
		if (inView == null) {
			return;
		}
		if (inDefaultResId != 0) {
			inView.setImageResource(inDefaultResId);
		}
		// A null or non-web URL clears the view's entry, so a download still pending for that view
		// will not replace the default image.
		if (inUrl == null || !(inUrl.startsWith("http://") || inUrl.startsWith("https://"))) {
			sWanted.remove(inView);
			return;
		}
		sWanted.put(inView, inUrl);
		final String vFile = SDFiletools.getResAbsLocalPath(inContext, inUrl);
		// A cache hit is decoded synchronously on the calling thread, and inDone is not called on
		// this path.
		if (SDFiletools.fileExists(vFile)) {
			setLocalImageByFileStatic(inContext, inView, vFile, inReqWidth, inReqHeight, inKeep);
			return;
		}
		download(inUrl, vFile, new OnBackDealUiListener() {
			@Override
			public void OnDealUi(CmdBack inCmdBack) {
				// Example: a row view asks for A, then is reused for B before A finishes. A's
				// callback finds B in sWanted and skips drawing, yet inDone still hears A's
				// result.
				if (inCmdBack.mCmdBackMesg.MessageCode == 0 && inUrl.equals(sWanted.get(inView))) {
					setLocalImageByFileStatic(inContext, inView, vFile, inReqWidth, inReqHeight, inKeep);
				}
				if (inDone != null) {
					inDone.OnDealUi(inCmdBack);
				}
			}
		});
	}

	/** A missing or undecodable file leaves the view as it is. */
	public static void setLocalImageByFileStatic(Context inContext, ImageView inView, String inFullPath,
			int inReqWidth, int inReqHeight, boolean inKeep) {
		Bitmap vBitmap = PUImageMemCash.getBitmapByFileStatic(inContext, inFullPath, inReqWidth, inReqHeight, inKeep);
		if (inView != null && vBitmap != null) {
			inView.setImageBitmap(vBitmap);
		}
	}

	/**
	 * Fetches the URL to SDFiletools.getResAbsLocalPath, then always reports on the UI thread:
	 * MessageCode 0 when the file is there, -1 when it could not be had.
	 */
	public static void getNetResStatic(String inBackKey, Activity inActivity, String inUrl, OnBackDealUiListener inDone) {
		// A null URL gives a null path; if that path is not found, download reports -1 at once.
		String vFile = inUrl == null ? null : SDFiletools.getResAbsLocalPath(inActivity, inUrl);
		if (SDFiletools.fileExists(vFile)) {
			post(inDone, new CmdBack(0, ""));
		} else {
			download(inUrl, vFile, inDone);
		}
	}

	private static void download(final String inUrl, final String inFile, final OnBackDealUiListener inDone) {
		if (inUrl == null || inFile == null) {
			post(inDone, new CmdBack(-1, "无法保存图片"));
			return;
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The thread id in the temporary name keeps two workers fetching the same URL from
				// writing one file. The rename means the cache path appears only after the body is
				// fully written.
				File vTemp = new File(inFile + "." + Thread.currentThread().getId() + ".part");
				HttpURLConnection vConn = null;
				InputStream vIn = null;
				OutputStream vOut = null;
				try {
					vConn = (HttpURLConnection) new URL(inUrl).openConnection();
					vConn.setConnectTimeout(15000);
					vConn.setReadTimeout(15000);
					vIn = vConn.getInputStream();
					vOut = new FileOutputStream(vTemp);
					byte[] vBuf = new byte[8192];
					for (int n; (n = vIn.read(vBuf)) > 0;) {
						vOut.write(vBuf, 0, n);
					}
					vOut.close();
					vIn.close();
					vConn.disconnect();
					// A failed rename reports -1 even though the bytes arrived.
					post(inDone, vTemp.renameTo(new File(inFile)) ? new CmdBack(0, "") : new CmdBack(-1, "无法保存图片"));
				} catch (Exception e) {
					closeQuietly(vOut);
					closeQuietly(vIn);
					if (vConn != null) {
						vConn.disconnect();
					}
					// Any exception, including the one an HTTP error status raises from
					// getInputStream, removes the partial file and reports -1.
					vTemp.delete();
					post(inDone, new CmdBack(-1, "图片下载失败"));
				}
			}
		});
	}

	/**
	 * Close errors are ignored so that cleanup goes on to delete the temporary file and report.
	 */
	private static void closeQuietly(Closeable inCloseable) {
		if (inCloseable != null) {
			try {
				inCloseable.close();
			} catch (IOException e) {
			}
		}
	}

	private static void post(final OnBackDealUiListener inDone, final CmdBack inCmdBack) {
		if (inDone == null) {
			return;
		}
		// Posting to the main looper puts every result, immediate ones included, on the UI thread
		// after the current call returns.
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				inDone.OnDealUi(inCmdBack);
			}
		});
	}
}
