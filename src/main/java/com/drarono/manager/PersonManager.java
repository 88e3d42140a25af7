package com.drarono.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.db.DBManager;
import com.drarono.db.SQLiteTemplate;
import com.drarono.model.Person;
import com.drarono.utils.StringUtil;

import java.util.List;

/**
 * Keeps the chat list of each staff member in the person table of "cft.db": one row per fan and
 * staff member (OpenID, user_id) with the conversation's last message, its read flag, its state
 * and the highest message id fetched for that staff member (max_msgid, the starting point of the
 * next message request).
 */
public class PersonManager {

	private static final String DATABASE_NAME = "cft.db";
	private static final String TABLE = "person";
	private static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (OpenID TEXT NOT NULL, user_id TEXT NOT NULL, Nick TEXT, PicUrl TEXT,"
			+ " Status INTEGER, IsRead INTEGER, MsgType TEXT, MsgContent TEXT, SendTime TEXT,"
			+ " max_msgid INTEGER, PRIMARY KEY (OpenID, user_id))";

	private static PersonManager personManager = null;
	private final Context mContext;
	private final DBManager manager;

	private PersonManager(Context context) {
		mContext = context;
		manager = DBManager.getInstance(context, DATABASE_NAME);
		manager.openDatabase().execSQL(CREATE_SQL);
	}

	/**
	 * The shared instance; a call from another application context (a new process or test run)
	 * builds a fresh one.
	 */
	public static synchronized PersonManager getInstance(Context context) {
		Context vAppContext = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		if (personManager == null || personManager.mContext != vAppContext) {
			personManager = new PersonManager(vAppContext);
		}
		return personManager;
	}

	private static ContentValues toValues(Person person) {
		ContentValues vValues = new ContentValues();
		vValues.put("OpenID", person.getOpenid());
		vValues.put("user_id", person.getUser_id());
		vValues.put("Nick", person.getNick());
		vValues.put("PicUrl", person.getPicUrl());
		vValues.put("Status", person.getStatus());
		vValues.put("IsRead", person.getIsRead());
		vValues.put("MsgType", person.getMsgType());
		vValues.put("MsgContent", person.getMsgContent());
		vValues.put("SendTime", person.getSendTime());
		vValues.put("max_msgid", toInt(person.getMax_msgid()));
		return vValues;
	}

	private static int toInt(String inValue) {
		if (StringUtil.empty(inValue)) {
			return 0;
		}
		try {
			return Integer.parseInt(inValue.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Writes the person's row, replacing an older one of the same fan and staff member. Returns
	 * the row id, -1 on failure and 0 without writing when the openid or user id is empty.
	 */
	public long savePerson(Person person) {
		return savePerson(person, manager.openDatabase());
	}

	/**
	 * Same as savePerson(person), on the caller's connection (e.g. inside its transaction).
	 */
	public long savePerson(Person person, SQLiteDatabase db) {
		if (StringUtil.empty(person.getOpenid()) || StringUtil.empty(person.getUser_id())) {
			return 0;
		}
		db.execSQL(CREATE_SQL);
		return SQLiteTemplate.getInstance(manager, false).replace(TABLE, toValues(person), db);
	}

	/**
	 * Stores maxid as the highest message id fetched for the staff member (on all of the staff
	 * member's rows).
	 */
	public void updateMaxID(String userid, String maxid) {
		ContentValues vValues = new ContentValues();
		vValues.put("max_msgid", toInt(maxid));
		manager.openDatabase().update(TABLE, vValues, "user_id = ?", new String[] { userid });
	}

	/**
	 * The highest message id stored for the staff member, 0 when none is stored yet.
	 */
	public int getMaxId(String userid) {
		Cursor cursor = manager.openDatabase().rawQuery(
				"SELECT MAX(max_msgid) FROM " + TABLE + " WHERE user_id = ?",
				new String[] { userid == null ? "" : userid });
		try {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getInt(0);
			}
			return 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Marks the conversation as ended (status 1).
	 */
	public void updateStatus(String openid, String userid) {
		ContentValues vValues = new ContentValues();
		vValues.put("Status", 1);
		manager.openDatabase().update(TABLE, vValues, "OpenID = ? AND user_id = ?",
				new String[] { openid, userid });
	}

	/**
	 * Marks the conversation's messages as read (isRead 1).
	 */
	public void clearNewCount(String openid, String userid) {
		ContentValues vValues = new ContentValues();
		vValues.put("IsRead", 1);
		manager.openDatabase().update(TABLE, vValues, "OpenID = ? AND user_id = ?",
				new String[] { openid, userid });
	}

	/**
	 * Puts a message just sent by the staff member into the conversation's row as its last
	 * message: type, time and, when the person carries one, the preview text.
	 */
	public void updateSendMessage(Person person) {
		ContentValues vValues = new ContentValues();
		vValues.put("MsgType", person.getMsgType());
		vValues.put("SendTime", person.getSendTime());
		if (person.getMsgContent() != null) {
			vValues.put("MsgContent", person.getMsgContent());
		}
		manager.openDatabase().update(TABLE, vValues, "OpenID = ? AND user_id = ?",
				new String[] { person.getOpenid(), person.getUser_id() });
	}

	/**
	 * The staff member's conversations, newest last message first.
	 */
	public List<Person> getNewPersonList(String userid) {
		return SQLiteTemplate.getInstance(manager, false).queryForList(mPersonMapper,
				"SELECT * FROM " + TABLE + " WHERE user_id = ? ORDER BY SendTime DESC",
				new String[] { userid == null ? "" : userid });
	}

	/**
	 * The staff member's conversations whose fan nickname contains the text, newest first.
	 */
	public List<Person> searchChattingContact(String userid, String text) {
		return SQLiteTemplate.getInstance(manager, false).queryForList(mPersonMapper,
				"SELECT * FROM " + TABLE
						+ " WHERE user_id = ? AND instr(Nick, ?) > 0 ORDER BY SendTime DESC",
				new String[] { userid == null ? "" : userid, text == null ? "" : text });
	}

	private final SQLiteTemplate.RowMapper<Person> mPersonMapper = new SQLiteTemplate.RowMapper<Person>() {
		@Override
		public Person mapRow(Cursor cursor, int index) {
			Person vPerson = new Person();
			vPerson.setOpenid(cursor.getString(cursor.getColumnIndex("OpenID")));
			vPerson.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
			vPerson.setNick(cursor.getString(cursor.getColumnIndex("Nick")));
			vPerson.setPicUrl(cursor.getString(cursor.getColumnIndex("PicUrl")));
			vPerson.setStatus(cursor.getInt(cursor.getColumnIndex("Status")));
			vPerson.setIsRead(cursor.getInt(cursor.getColumnIndex("IsRead")));
			vPerson.setMsgType(cursor.getString(cursor.getColumnIndex("MsgType")));
			vPerson.setMsgContent(cursor.getString(cursor.getColumnIndex("MsgContent")));
			vPerson.setSendTime(cursor.getString(cursor.getColumnIndex("SendTime")));
			vPerson.setMax_msgid(cursor.getString(cursor.getColumnIndex("max_msgid")));
			return vPerson;
		}
	};
}
