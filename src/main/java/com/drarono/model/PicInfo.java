package com.drarono.model;

/**
 * A picture of a repair or recycle order.
 */
public class PicInfo {
	public int PicID;
	public String PicUrl;
}
