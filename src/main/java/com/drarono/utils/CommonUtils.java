package com.drarono.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.drarono.model.IMMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * File helpers of the chat: the local media cache, Base64 conversion of pictures and voice, AMR
 * durations and view snapshots.
 *
 * The cache lives in /sdcard/MyVoiceForder/Record/. A downloaded file is named from the URL's
 * String.hashCode with '-' turned into '_', plus ".amr" for voice ("S") or ".ajpg" for pictures
 * ("P"); a hash of -123 gives "_123.amr". The chat screens, ImageShower and the record adapters
 * build the same names to read the files back. Snapshots saved by bitmap2Image are named by the
 * caller, e.g. "42tuwen.ajpg".
 */
public class CommonUtils {

	public static final String CACHE_DIR = "/sdcard/MyVoiceForder/Record/";

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/** Bytes of an AMR-NB frame body by frame type (the header byte not counted). */
	private static final int[] AMR_FRAME_BODY = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0,
			0, 0, 0 };

	/**
	 * Cache file for a URL: voice ("S") ends in ".amr", everything else in ".ajpg".
	 */
	private static File cacheFile(String inUrl, String inType) {
		String vName = (inUrl.hashCode() + "").replaceAll("-", "_");
		return new File(CACHE_DIR + vName + ("S".equals(inType) ? ".amr" : ".ajpg"));
	}

	/**
	 * True when the file for this URL and type ("S" voice, "P" picture) is in the cache and not
	 * empty.
	 */
	public static boolean isFileexist(String inUrl, String inType) {
		if (inUrl == null || inUrl.length() == 0) {
			return false;
		}
		File vFile = cacheFile(inUrl, inType);
		return vFile.exists() && vFile.length() > 0;
	}

	/**
	 * Downloads the URL into the cache file for its type ("S" voice, "P" picture). Returns true
	 * when a file was fetched and false when a non-empty copy was already there. The data goes to
	 * a temporary file first, so a failed transfer never leaves a partial cache file. A missing
	 * URL, an HTTP status other than 200 or a transfer error throws IOException; the voice
	 * loops that retry until the file has content stop on it.
	 */
	public static boolean downloadFile(String inUrl, String inType) throws IOException {
		if (inUrl == null || inUrl.trim().length() == 0) {
			throw new IOException("no url to download");
		}
		File vFile = cacheFile(inUrl, inType);
		if (vFile.exists() && vFile.length() > 0) {
			return false;
		}
		File vDir = vFile.getParentFile();
		if (!vDir.exists() && !vDir.mkdirs()) {
			throw new IOException("cannot create " + vDir);
		}
		File vTemp = new File(vFile.getPath() + ".tmp");
		HttpURLConnection vConn = (HttpURLConnection) new URL(inUrl).openConnection();
		vConn.setConnectTimeout(CONNECT_TIMEOUT);
		vConn.setReadTimeout(READ_TIMEOUT);
		InputStream vIn = null;
		OutputStream vOut = null;
		try {
			int vCode = vConn.getResponseCode();
			if (vCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + vCode + " for " + inUrl);
			}
			vIn = vConn.getInputStream();
			vOut = new FileOutputStream(vTemp);
			byte[] vBuf = new byte[8192];
			int n;
			long vTotal = 0;
			while ((n = vIn.read(vBuf)) != -1) {
				vOut.write(vBuf, 0, n);
				vTotal += n;
			}
			vOut.close();
			vOut = null;
			if (vTotal == 0) {
				throw new IOException("empty body for " + inUrl);
			}
			if (!vTemp.renameTo(vFile)) {
				throw new IOException("cannot rename to " + vFile);
			}
			return true;
		} finally {
			closeQuietly(vIn);
			closeQuietly(vOut);
			vTemp.delete();
			vConn.disconnect();
		}
	}

	/**
	 * Length in whole seconds (rounded up) of an AMR-NB file, counted from its frame headers at
	 * 20 ms a frame. A missing file, or one without the "#!AMR\n" header, gives 0.
	 */
	public static long getAmrDuration(File inFile) {
		if (inFile == null || !inFile.exists() || inFile.length() == 0) {
			return 0;
		}
		byte[] vData;
		try {
			vData = readFile(inFile);
		} catch (IOException e) {
			return 0;
		}
		String vMagic = "#!AMR\n";
		if (vData.length < vMagic.length()
				|| !new String(vData, 0, vMagic.length()).equals(vMagic)) {
			return 0;
		}
		long vFrames = 0;
		int vPos = vMagic.length();
		while (vPos < vData.length) {
			int vType = (vData[vPos] >> 3) & 0x0f;
			vPos += 1 + AMR_FRAME_BODY[vType];
			vFrames++;
		}
		long vMillis = vFrames * 20;
		return (vMillis + 999) / 1000;
	}

	/**
	 * Base64 of a picture file, re-encoded as JPEG. A file that cannot be decoded gives "".
	 */
	public static String getImageBase64(String inPath) {
		if (inPath == null || inPath.length() == 0) {
			return "";
		}
		Bitmap vBitmap = BitmapFactory.decodeFile(inPath);
		if (vBitmap == null) {
			return "";
		}
		return getImageBase64(vBitmap);
	}

	/**
	 * Base64 (no line breaks) of the bitmap compressed as JPEG at quality 90; null gives "".
	 */
	public static String getImageBase64(Bitmap inBitmap) {
		if (inBitmap == null) {
			return "";
		}
		ByteArrayOutputStream vOut = new ByteArrayOutputStream();
		inBitmap.compress(Bitmap.CompressFormat.JPEG, 90, vOut);
		return Base64.encodeToString(vOut.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Base64 (no line breaks) of a file's raw bytes, used for recorded voice; a file that cannot
	 * be read gives "".
	 */
	public static String GetImageStr(String inPath) {
		if (inPath == null || inPath.length() == 0) {
			return "";
		}
		try {
			return Base64.encodeToString(readFile(new File(inPath)), Base64.NO_WRAP);
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Decodes a Base64 picture; text that is not Base64 or not a picture gives null.
	 */
	public static Bitmap base64ToBitmap(String inBase64) {
		if (inBase64 == null || inBase64.length() == 0) {
			return null;
		}
		try {
			byte[] vBytes = Base64.decode(inBase64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(vBytes, 0, vBytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Saves the bitmap as JPEG to CACHE_DIR + inName + ".ajpg", replacing an older copy. Returns
	 * false when there is no bitmap or the file cannot be written.
	 */
	public static boolean bitmap2Image(Bitmap inBitmap, String inName) {
		if (inBitmap == null || inName == null) {
			return false;
		}
		File vFile = new File(CACHE_DIR + inName + ".ajpg");
		File vDir = vFile.getParentFile();
		if (!vDir.exists() && !vDir.mkdirs()) {
			return false;
		}
		OutputStream vOut = null;
		try {
			vOut = new FileOutputStream(vFile);
			return inBitmap.compress(Bitmap.CompressFormat.JPEG, 100, vOut);
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(vOut);
		}
	}

	/**
	 * Local cache path of a voice message's file. The content is "url" or "url&seconds"; the path
	 * is given only when a voice ("S") message of the list has that content, otherwise null.
	 */
	public static String getMediaPath(List<IMMessage> inItems, String inContent) {
		if (inItems == null || inContent == null) {
			return null;
		}
		for (IMMessage vMsg : inItems) {
			if (vMsg != null && "S".equals(vMsg.getMsgtype()) && inContent.equals(vMsg.getMsgcontent())) {
				String vUrl = inContent.split("&")[0];
				return cacheFile(vUrl, "S").getPath();
			}
		}
		return null;
	}

	/**
	 * Snapshot of a view as shown on screen. A view that has not been laid out yet is measured
	 * at its natural size first; a view of no size gives null.
	 */
	public static Bitmap getViewBitmap(View inView) {
		if (inView == null) {
			return null;
		}
		if (inView.getWidth() <= 0 || inView.getHeight() <= 0) {
			layoutUnattached(inView);
		}
		return drawView(inView);
	}

	/**
	 * Snapshot of a view that was inflated but never attached (e.g. a title over an image set by
	 * URL): it is measured at its natural size, laid out and drawn. A view of no size gives null.
	 */
	public static Bitmap getViewBitmapFromUrl(View inView) {
		if (inView == null) {
			return null;
		}
		layoutUnattached(inView);
		return drawView(inView);
	}

	private static void layoutUnattached(View inView) {
		int vSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		inView.measure(vSpec, vSpec);
		inView.layout(0, 0, inView.getMeasuredWidth(), inView.getMeasuredHeight());
	}

	private static Bitmap drawView(View inView) {
		int vWidth = inView.getWidth();
		int vHeight = inView.getHeight();
		if (vWidth <= 0 || vHeight <= 0) {
			return null;
		}
		Bitmap vBitmap = Bitmap.createBitmap(vWidth, vHeight, Bitmap.Config.ARGB_8888);
		Canvas vCanvas = new Canvas(vBitmap);
		inView.draw(vCanvas);
		return vBitmap;
	}

	private static byte[] readFile(File inFile) throws IOException {
		InputStream vIn = new FileInputStream(inFile);
		try {
			ByteArrayOutputStream vOut = new ByteArrayOutputStream();
			byte[] vBuf = new byte[8192];
			int n;
			while ((n = vIn.read(vBuf)) != -1) {
				vOut.write(vBuf, 0, n);
			}
			return vOut.toByteArray();
		} finally {
			vIn.close();
		}
	}

	private static void closeQuietly(java.io.Closeable inCloseable) {
		if (inCloseable != null) {
			try {
				inCloseable.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
