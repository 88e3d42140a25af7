package com.drarono.model;

import java.util.List;

/**
 * A rich-text (tuwen) message that can be sent into a chat (BUTuwen). ischecked is the list's
 * selection mark.
 */
public class TuwenList {
	public int PID;
	public int IsMulti;
	public String Url;
	public boolean ischecked;
	public List<TuwenItem> tuwenItems;
}
