package com.drarono.manager;

import android.content.Context;

import com.drarono.db.DBHelper;

/**
 * Owns the scratch message table com_msg of the app's local database (DBHelper). MainActivity
 * drops and re-creates it at every start, so it never carries rows over from an earlier run.
 * Each method closes dbHelper when it is done.
 */
public class ComDBService {
	private static ComDBService mInstance = null;
	private DBHelper dbHelper = null;
	private static final String TABLE_NAME = "com_msg";

	public ComDBService(Context context) {
		dbHelper = new DBHelper(context);
	}

	public static ComDBService GetInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ComDBService(context);
		}
		return mInstance;
	}

	public void DropTable() {
		dbHelper.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
		dbHelper.close();
	}

	public void CreateTable() {
		dbHelper.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (RecID INTEGER PRIMARY KEY AUTOINCREMENT, UserID TEXT, OpenID TEXT,"
				+ " MsgType TEXT, MsgContent TEXT, SendTime TEXT);");
		dbHelper.close();
	}
}
