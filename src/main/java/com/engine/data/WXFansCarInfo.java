package com.engine.data;

/**
 * A car of a WeChat fan offered when sending a maintenance package (WXFansCarList). IsDefault "Y"
 * marks the default car.
 */
public class WXFansCarInfo {
	public long CustomCarID;
	public String IsDefault;
	public String BrandName;
	public String SerialName;
	public String CarName;
	public String ImgUrl;
}
