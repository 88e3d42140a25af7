package com.engine.db;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBOpenHelper {
	public static final String BIG_DB_NAME = "dealer.db";

	/**
	 * Copies the database bundled in the assets into the app's database folder once. Nothing
	 * happens when it is there already or no such asset is bundled.
	 */
	public static void copyBigDataBase(Context inContext) {
		File vTarget = inContext.getDatabasePath(BIG_DB_NAME);
		if (vTarget.exists()) {
			return;
		}
		try (InputStream vIn = inContext.getAssets().open(BIG_DB_NAME)) {
			vTarget.getParentFile().mkdirs();
			try (OutputStream vOut = new FileOutputStream(vTarget)) {
				byte[] vBuf = new byte[8192];
				for (int n; (n = vIn.read(vBuf)) > 0;) {
					vOut.write(vBuf, 0, n);
				}
			}
		} catch (IOException e) {
			vTarget.delete();
		}
	}
}
