package com.drarono.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: decoding pictures from files at a bounded size, saving scaled copies, scaling,
 * and turning drawables into bitmaps.
 */
public class BitmapCommon {

	/** Bounds of a picture saved for sending: it is scaled down to fit inside them. */
	public static final int SAVE_IMAGE_WIDTH = 800;
	public static final int SAVE_IMAGE_HEIGHT = 800;

	/**
	 * Decodes the picture at srcPath scaled down (never up) to fit inside maxWidth x maxHeight and
	 * writes it to dstPath as a JPEG of the given quality (0-100), creating the folder if needed.
	 */
	public static void saveBitmapToFileForWH(String srcPath, String dstPath, int maxWidth, int maxHeight,
			int quality) throws IOException {
		Bitmap bitmap = decodeFile(srcPath, maxWidth, maxHeight);
		if (bitmap == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		File dst = new File(dstPath);
		File dir = dst.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(dst);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
			bitmap.recycle();
		}
	}

	/**
	 * Decodes the picture at path for showing, scaled down to fit inside SAVE_IMAGE_WIDTH x
	 * SAVE_IMAGE_HEIGHT; null when the file cannot be decoded.
	 */
	public static Bitmap setBitmapSize(String path) {
		return decodeFile(path, SAVE_IMAGE_WIDTH, SAVE_IMAGE_HEIGHT);
	}

	/** The bitmap scaled to exactly width x height; null for a null bitmap. */
	public static Bitmap setBitmapSize(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Decodes the picture at path in ARGB_8888, keeping one pixel in every scale (2 gives half the
	 * width and height); null when the file cannot be decoded.
	 */
	public static Bitmap getScanImage8888(String path, float scale) {
		if (path == null || path.length() == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = Math.max(1, Math.round(scale));
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Draws the drawable into a new bitmap of its intrinsic size (1x1 when it has none). */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** A gray copy of the bitmap (used for the avatars of ended conversations). */
	public static Bitmap convertToBlackWhite(Bitmap bitmap) {
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	/** Decodes with a power-of-two sample size, then scales down to fit inside maxWidth x maxHeight. */
	private static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		if (path == null || path.length() == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (ratio >= 1.0f) {
			return bitmap;
		}
		int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
