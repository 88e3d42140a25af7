package com.drarono.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared connection per database file of the app's private database directory (the chat
 * uses "cft.db"). The connection stays open for the life of the process, so a transaction begun
 * on it by one caller (BUChatList) can be handed to MessageManager and PersonManager.
 */
public class DBManager {

	private static final Map<String, DBManager> sManagers = new HashMap<String, DBManager>();

	private final Context mContext;
	private final String mDatabaseName;
	private SQLiteDatabase mDatabase;

	private DBManager(Context inContext, String inDatabaseName) {
		mContext = inContext;
		mDatabaseName = inDatabaseName;
	}

	/**
	 * The manager of that database file. A call from another application context (a new process
	 * or test run) gets a fresh manager.
	 */
	public static synchronized DBManager getInstance(Context context, String databaseName) {
		Context vAppContext = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		DBManager vManager = sManagers.get(databaseName);
		if (vManager == null || vManager.mContext != vAppContext) {
			vManager = new DBManager(vAppContext, databaseName);
			sManagers.put(databaseName, vManager);
		}
		return vManager;
	}

	/**
	 * The open connection, opened (and the file created) on first use or after it was closed.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mContext.openOrCreateDatabase(mDatabaseName, Context.MODE_PRIVATE, null);
		}
		return mDatabase;
	}
}
