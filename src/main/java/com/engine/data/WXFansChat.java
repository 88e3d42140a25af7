package com.engine.data;

import java.util.ArrayList;

/**
 * A WeChat fan with the messages of one BUChatList reply. talkstate "Y" means the conversation is
 * still open; messages is never null.
 */
public class WXFansChat {
	public String wxuserid;
	public String wxusername;
	public String wxuserface;
	public String talkstate;
	public ArrayList<ChatMSG> messages = new ArrayList<ChatMSG>();
}
