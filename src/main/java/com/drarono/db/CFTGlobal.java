package com.drarono.db;

import com.drarono.manager.ComDBService;
import com.drarono.manager.QuickReplyService;

/**
 * Process-wide handles of the local stores; MainActivity fills them at start-up, and the quick
 * reply screen fills mQuickReplydb itself when it is still null.
 */
public class CFTGlobal {
	public static ComDBService mMsgdb = null;
	public static QuickReplyService mQuickReplydb = null;
}
