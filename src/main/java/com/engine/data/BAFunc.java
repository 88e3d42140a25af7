package com.engine.data;

/** One function the user may use (FuncList of the login reply). */
public class BAFunc {
	public int mFuncID;
	public String mFuncName;
	public int mOrderNum;
}
