/*
 * Hashes text to the 32-character lower-case hex MD5 form that image cache file names use.
 */
package com.engine.pub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String getMD5(String inText) {
		try {
			byte[] vDigest = MessageDigest.getInstance("MD5").digest(inText.getBytes(StandardCharsets.UTF_8));
			StringBuilder vHex = new StringBuilder();
			for (byte b : vDigest) {
				// b & 0xff maps a negative byte into 0–255 and %02x pads it, so byte -1 gives "ff"
				// and 5 gives "05".
				vHex.append(String.format("%02x", b & 0xff));
			}
			return vHex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
