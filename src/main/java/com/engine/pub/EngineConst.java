package com.engine.pub;

/** Engine settings. */
public class EngineConst {
	/** Send mode of an ordinary request to the dealer server through the transport queue. */
	public static final int CMD_SEND_LOCAL = 1;

	/**
	 * Base URL of the dealer server. It points at this machine's loopback unless the system
	 * property cft.server.url says otherwise; tests set it to the server stand-in.
	 */
	public static String SERVER_URL = System.getProperty("cft.server.url", "http://127.0.0.1:8765");

	public static final int TIMEOUT_MS = 15000;
}
