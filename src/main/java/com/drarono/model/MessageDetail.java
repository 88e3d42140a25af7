package com.drarono.model;

/**
 * One message of a chat record between a staff member and a fan (BUMessageRecord detail). User
 * "F" marks the fan's side.
 */
public class MessageDetail {
	public long MsgID;
	public String User;
	public String Msg;
	public String MsgType;
	public String MsgTime;
}
