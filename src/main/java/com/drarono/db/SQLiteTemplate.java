package com.drarono.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helper over a DBManager's connection for the chat tables. Table names are passed in
 * already quoted where needed (MessageManager quotes its per-conversation names); values always
 * travel as bind arguments. With isTransaction true every write runs in its own transaction.
 */
public class SQLiteTemplate {

	/**
	 * Turns the current row of a query into an object.
	 */
	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}

	private final DBManager mManager;
	private final boolean mIsTransaction;

	private SQLiteTemplate(DBManager inManager, boolean inIsTransaction) {
		mManager = inManager;
		mIsTransaction = inIsTransaction;
	}

	public static SQLiteTemplate getInstance(DBManager manager, boolean isTransaction) {
		return new SQLiteTemplate(manager, isTransaction);
	}

	/**
	 * INSERT OR REPLACE of one row; returns its row id, or -1 on failure.
	 */
	public long replace(String table, ContentValues values) {
		return replace(table, values, mManager.openDatabase());
	}

	/**
	 * Same as replace(table, values), on the caller's connection (e.g. inside its transaction).
	 */
	public long replace(String table, ContentValues values, SQLiteDatabase db) {
		if (!mIsTransaction) {
			return db.replace(table, null, values);
		}
		db.beginTransaction();
		try {
			long vId = db.replace(table, null, values);
			db.setTransactionSuccessful();
			return vId;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Updates the row whose rowid is id (for the chat tables that is their INTEGER PRIMARY KEY,
	 * MsgSendID); returns the number of rows changed.
	 */
	public int updateById(String table, String id, ContentValues values) {
		return update(table, values, "rowid = ?", new String[] { id });
	}

	/**
	 * Deletes the rows whose column field equals value; returns the number deleted.
	 */
	public int deleteByField(String table, String field, String value) {
		SQLiteDatabase db = mManager.openDatabase();
		String vWhere = "\"" + field.replace("\"", "\"\"") + "\" = ?";
		if (!mIsTransaction) {
			return db.delete(table, vWhere, new String[] { value });
		}
		db.beginTransaction();
		try {
			int vCount = db.delete(table, vWhere, new String[] { value });
			db.setTransactionSuccessful();
			return vCount;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Runs the query and maps every row, in order; the list is empty when nothing matches.
	 */
	public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] selectionArgs) {
		List<T> vList = new ArrayList<T>();
		Cursor cursor = mManager.openDatabase().rawQuery(sql, selectionArgs);
		try {
			int i = 0;
			while (cursor.moveToNext()) {
				vList.add(rowMapper.mapRow(cursor, i++));
			}
		} finally {
			cursor.close();
		}
		return vList;
	}

	/**
	 * Number of rows the query returns.
	 */
	public int getCount(String sql, String[] selectionArgs) {
		Cursor cursor = mManager.openDatabase().rawQuery(sql, selectionArgs);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	private int update(String table, ContentValues values, String where, String[] args) {
		SQLiteDatabase db = mManager.openDatabase();
		if (!mIsTransaction) {
			return db.update(table, values, where, args);
		}
		db.beginTransaction();
		try {
			int vCount = db.update(table, values, where, args);
			db.setTransactionSuccessful();
			return vCount;
		} finally {
			db.endTransaction();
		}
	}
}
