package com.engine.data;

/**
 * A chat message in a reply of BUChatList. msgtype "S" is voice, "P" picture; sendtype "W" came
 * from the fan.
 */
public class ChatMSG {
	public int msgid;
	public String wxuserid;
	public String msgtype;
	public String content;
	public String time;
	public String msgstatus;
	public String sendtype;
}
