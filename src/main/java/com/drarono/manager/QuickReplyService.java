/*
 * Keeps saved quick-reply texts in a quick_reply table, where each row has an auto-assigned RecID,
 * a user id, an integer type and the text, and the table's UNIQUE constraint allows no two rows
 * with the same user, type and text. Each method builds one statement, runs it through DBHelper
 * and then calls dbHelper.close(). CreateTable has to run before any insert or query can find the
 * table. GetInstance hands out one shared instance.
 */
package com.drarono.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.engine.data.QuickReplyInfo;
import com.drarono.db.DBHelper;

import java.util.ArrayList;

public class QuickReplyService {
	private static String TAG = "QuickReplyService";
	private static QuickReplyService mInstance = null;
	private DBHelper dbHelper = null;
	private static final String TABLE_NAME = "quick_reply";
	private static final String REC_ID = "RecID";
	private static final String USER_ID = "UserID";
	private static final String TYPE = "Type";
	private static final String VALUE = "Value";	

	public QuickReplyService(Context context)  
	{
		dbHelper = new DBHelper(context);
	}

	/**
	 * Synchronized, so two threads making the first call at once still get the same instance.
	 */
	public static synchronized QuickReplyService GetInstance(Context context) {
		if (mInstance == null) {
			mInstance = new QuickReplyService(context);
		}
		return mInstance;
	}
	
	public void DropTable()
	{
		String sql="DROP TABLE IF EXISTS " + TABLE_NAME + ";";
		dbHelper.execSQL(sql);
		dbHelper.close();
	}
	
	public void CreateTable()
	{
		// AUTOINCREMENT keeps SQLite from reusing a deleted RecID, so RecID order follows
		// insertion order. The UNIQUE clause rejects a second row with the same user, type and
		// text.
		String sql=
			"CREATE TABLE if not exists " + TABLE_NAME + 
			" ("+REC_ID + " INTEGER primary key AUTOINCREMENT, "
			+USER_ID + " INTEGER(1), "
			+TYPE + " INT(1), "
			+VALUE + " VARCHAR(1024), "
			+"UNIQUE ("+USER_ID+","+TYPE+","+VALUE+")"
			+ ");";		
		dbHelper.execSQL(sql);
		dbHelper.close();
	}
	
	public synchronized void InsertQuickReply(Integer UserID,int Type,String Value)
	{
		ContentValues conVal = new ContentValues();
		conVal.put(USER_ID, UserID);
		conVal.put(TYPE, Type);
		conVal.put(VALUE, Value);			
		dbHelper.insert(TABLE_NAME, conVal);
		dbHelper.close();
	}
	
	public synchronized void DeleteQuickReply(Integer UserID,int Type,String Value)
	{
		String where = USER_ID + "=? and " + TYPE+"=? and " + VALUE+"=?";
		String[] whereargs = { "" + UserID, "" + Type, Value };
		dbHelper.delete(TABLE_NAME, where, whereargs);
		dbHelper.close();
	}
	
	public synchronized void DeleteQuickReply(Integer RecID)
	{
		String where = REC_ID + "=?";
		String[] whereargs = { "" + RecID};
		dbHelper.delete(TABLE_NAME, where, whereargs);
		dbHelper.close();
	}
	
	/**
	 * Renames one reply, matching it by user, type and old text. If newValue already exists for
	 * that user and type, the UNIQUE constraint rejects the update.
	 */
	public synchronized void UpdateQuickReply(Integer UserID,int Type,String oldValue,String newValue)
	{
		ContentValues conVal = new ContentValues();
		conVal.put(VALUE, newValue);			
		String where = USER_ID + "=? and " + TYPE+"=? and " + VALUE+"=?";
		String[] whereargs = { "" + UserID, "" + Type, oldValue };
		dbHelper.update(TABLE_NAME, conVal, where, whereargs);
		dbHelper.close();
	}
	
	public synchronized void UpdateQuickReply(Integer RecID,String Value)
	{
		ContentValues conVal = new ContentValues();
		conVal.put(VALUE, Value);			
		String where = REC_ID + "=?";
		String[] whereargs = { "" + RecID};
		dbHelper.update(TABLE_NAME, conVal, where, whereargs);
		dbHelper.close();
	}
	
	/**
	 * count(*) always returns exactly one row, so moving to its last row reads the total; the 0
	 * branch covers only a cursor with no row.
	 */
	public synchronized long GetCounts() {
		String sql = "select count(*) from " +TABLE_NAME+";";
		Cursor cursor = dbHelper.rawQuery(sql);
		// android.database.SQLException is unchecked, so catching and rethrowing it changes
		// nothing; the finally block closes the cursor and the helper whether or not the query
		// throws.
		try {
			if (!cursor.moveToLast()) {
				return 0;
			}
			return cursor.getLong(0);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (cursor != null)
				cursor.close();
			dbHelper.close();
		}
	}
	
	/**
	 * Returns only the texts for one user and type; the query has no ORDER BY, so the order is
	 * whatever SQLite yields.
	 */
	public synchronized ArrayList<String> GetQuickReply(Integer UserID,int Type) {
		String sql = "select "+VALUE+" from " + TABLE_NAME + " where "
				+ USER_ID+"= \"" + UserID + "\" and " + TYPE+ "= \"" +Type +"\";";
		
		Cursor cursor = dbHelper.rawQuery(sql);
		try {
			ArrayList<String> QuickReplyList = new ArrayList<String>();
			while (cursor.moveToNext()) {
				QuickReplyList.add(cursor.getString(0));
			}
			return QuickReplyList;
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (cursor != null)
				cursor.close();
			dbHelper.close();
		}
	}
	
	/**
	 * Returns full rows for one user in RecID order, reading columns by position as CreateTable
	 * lays them out: 0 RecID, 2 Type, 3 Value; UserID at index 1 is not copied.
	 */
	public synchronized ArrayList<QuickReplyInfo> GetQuickReply(Integer UserID) {
		String sql = "select * from " + TABLE_NAME + " where "+ USER_ID+"=" + UserID + " order by "+REC_ID+";";
		
		Cursor cursor = dbHelper.rawQuery(sql);
		try {
			ArrayList<QuickReplyInfo> QuickReplyList = new ArrayList<QuickReplyInfo>();
			while (cursor.moveToNext()) {
				QuickReplyInfo mitem = new QuickReplyInfo();
				mitem.setRecid(cursor.getInt(0));
				mitem.setType(cursor.getInt(2));
				mitem.setValue(cursor.getString(3));
				QuickReplyList.add(mitem);
			}
			return QuickReplyList;
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (cursor != null)
				cursor.close();
			dbHelper.close();
		}
	}
}
