package com.drarono.model;

/**
 * An intended car serial of a prospect (BUCustom "CarList" rows).
 */
public class CarInfo {
	public int SerialID;
	public String SerialName;
	public String BrandName;
}
