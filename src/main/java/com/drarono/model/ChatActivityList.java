package com.drarono.model;

/**
 * An activity that can be sent into a chat (BUChatActivity rows). ischecked is the list's
 * selection mark.
 */
public class ChatActivityList {
	public int PID;
	public String Type;
	public String Title;
	public String ImageUrl;
	public String MiddleUrl;
	public String Url;
	public boolean ischecked;
}
