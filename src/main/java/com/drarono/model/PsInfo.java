package com.drarono.model;

/**
 * A gift or service scheme offered when replying to a quotation request (BUUserReqDetail).
 * IsCheck is the screen's selection mark.
 */
public class PsInfo {
	public int SendFavId;
	public String SendFavName;
	public String FavType;
	public boolean IsCheck;
}
