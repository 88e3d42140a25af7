package com.engine.data;

/**
 * A stored quick reply (quick_reply table, see QuickReplyService). type 0 is a text reply, 1 an
 * image reply whose value is the image path. ischecked is the edit list's selection mark.
 */
public class QuickReplyInfo {
	public boolean ischecked;
	private int recid;
	private int type;
	private String value;

	public int getRecid() {
		return recid;
	}

	public void setRecid(int inRecid) {
		recid = inRecid;
	}

	public int getType() {
		return type;
	}

	public void setType(int inType) {
		type = inType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String inValue) {
		value = inValue;
	}
}
