package com.drarono.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message as kept in the per-conversation tables of "cft.db" (see MessageManager).
 * sendtype 1 came from the fan, 0 was sent by the staff member. issend 0 is delivered, 1 failed,
 * 2 still pending. The numbers stay null until set; a null msgSendid lets SQLite assign the id. Messages sort by sendtime, whose "yyyy-MM-dd HH:mm:ss" text sorts
 * chronologically.
 */
public class IMMessage implements Parcelable, Comparable<IMMessage> {

	private Integer msgSendid;
	private String user_id;
	private String openid;
	private Integer sendtype;
	public String msgtype;
	public String msgcontent;
	public String sendtime;
	private Integer isread;
	private Integer issend;

	public IMMessage() {
	}

	public Integer getMsgSendid() {
		return msgSendid;
	}

	public void setMsgSendid(Integer msgSendid) {
		this.msgSendid = msgSendid;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public Integer getSendtype() {
		return sendtype;
	}

	public void setSendtype(Integer sendtype) {
		this.sendtype = sendtype;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public Integer getIsread() {
		return isread;
	}

	public void setIsread(Integer isread) {
		this.isread = isread;
	}

	public Integer getIssend() {
		return issend;
	}

	public void setIssend(Integer issend) {
		this.issend = issend;
	}

	/**
	 * Oldest first; a message without a time sorts before every timed one.
	 */
	@Override
	public int compareTo(IMMessage another) {
		String vMine = sendtime == null ? "" : sendtime;
		String vOther = another.sendtime == null ? "" : another.sendtime;
		return vMine.compareTo(vOther);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(msgSendid);
		dest.writeString(user_id);
		dest.writeString(openid);
		dest.writeValue(sendtype);
		dest.writeString(msgtype);
		dest.writeString(msgcontent);
		dest.writeString(sendtime);
		dest.writeValue(isread);
		dest.writeValue(issend);
	}

	public static final Parcelable.Creator<IMMessage> CREATOR = new Parcelable.Creator<IMMessage>() {
		@Override
		public IMMessage createFromParcel(Parcel source) {
			IMMessage vMsg = new IMMessage();
			vMsg.msgSendid = (Integer) source.readValue(Integer.class.getClassLoader());
			vMsg.user_id = source.readString();
			vMsg.openid = source.readString();
			vMsg.sendtype = (Integer) source.readValue(Integer.class.getClassLoader());
			vMsg.msgtype = source.readString();
			vMsg.msgcontent = source.readString();
			vMsg.sendtime = source.readString();
			vMsg.isread = (Integer) source.readValue(Integer.class.getClassLoader());
			vMsg.issend = (Integer) source.readValue(Integer.class.getClassLoader());
			return vMsg;
		}

		@Override
		public IMMessage[] newArray(int size) {
			return new IMMessage[size];
		}
	};
}
