package com.drarono.model;

import java.io.Serializable;

/**
 * A conversation in the chat records list (BUMessageRecord). Serializable because
 * MessageRecordSearchActivity copies its results by serialization.
 */
public class MessageRecord implements Serializable {
	public long DealerUserID;
	public String UserName;
	public String OpenID;
	public String NickName;
	public String UserImgUrl;
	public String LsatMsgTime;
}
