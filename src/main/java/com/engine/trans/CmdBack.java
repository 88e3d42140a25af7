package com.engine.trans;

/** The outcome of one request: MessageCode 0 is success, any other code a failure. */
public class CmdBack {
	public CmdBackMesg mCmdBackMesg = new CmdBackMesg();

	public static class CmdBackMesg {
		public int MessageCode;
		public String MessageName;
	}

	public CmdBack(int inCode, String inName) {
		mCmdBackMesg.MessageCode = inCode;
		mCmdBackMesg.MessageName = inName;
	}
}
