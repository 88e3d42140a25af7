package com.drarono.model;

import java.io.Serializable;

/**
 * A WeChat fan the staff member chats with, as kept in the person table of "cft.db" (see
 * PersonManager): the conversation's last message, its read flag and its state. status 0 means
 * the conversation is open, 1 that it has ended; isRead 0 marks unread messages. Passed to the
 * chat screen as the "person" extra.
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String openid;
	private String user_id;
	private String nick;
	private String picUrl;
	private int status;
	private Integer isRead = 0;
	private String msgType;
	private String msgContent;
	private String sendTime;
	private String max_msgid;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getMax_msgid() {
		return max_msgid;
	}

	public void setMax_msgid(String max_msgid) {
		this.max_msgid = max_msgid;
	}
}
