package com.engine.data;

/**
 * A car of a WeChat fan as shown in the chat car list (WXFansInfo).
 */
public class CarInfo {
	public String carbrand;
	public String carserial;
	public String carname;
}
