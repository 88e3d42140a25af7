package com.engine.pub;

public class PUImageDeal {
	/** The cache file name of an image URL, or null for no URL. */
	public static String getImageNameByUrl(String inUrl) {
		if (inUrl == null || inUrl.length() == 0) {
			return null;
		}
		return MD5.getMD5(inUrl) + ".img";
	}
}
