package com.drarono.model;

/**
 * A WeChat card coupon offered in the chat and on the share screen (BUCard list rows). ischecked
 * is the chat list's selection mark.
 */
public class CardList {
	public String CardID;
	public String Title;
	public String WXName;
	public String LogoUrl;
	public String Rgb;
	public boolean ischecked;
}
