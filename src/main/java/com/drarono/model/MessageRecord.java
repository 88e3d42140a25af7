package com.drarono.model;

/**
 * A conversation in the chat records list (BUMessageRecord).
 */
public class MessageRecord {
	public long DealerUserID;
	public String UserName;
	public String OpenID;
	public String NickName;
	public String UserImgUrl;
	public String LsatMsgTime;
}
