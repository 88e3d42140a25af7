/*
 * Stores and reads chat messages in a local SQLite database, with one table per conversation named
 * "msg_" plus the message's openid, each hyphen changed to an underscore. Writes go through
 * SQLiteTemplate replace, update and delete helpers. The save path and every per-conversation
 * reader first run CREATE TABLE IF NOT EXISTS, so reading a conversation that was never saved just
 * yields no rows. The single instance from getInstance holds the DBManager and a raw database
 * handle on the same file. The save, delete and update methods also record the openid they are
 * handling in a shared field.
 */
package com.drarono.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.db.DBManager;
import com.drarono.db.SQLiteTemplate;
import com.drarono.model.IMMessage;
import com.drarono.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageManager {

	/**
	 * The one shared instance, created on the first getInstance call and kept for the life of the
	 * process.
	 */
	private static MessageManager messageManager = null;
	/**
	 * Static and assigned by the constructor; every method passes it to SQLiteTemplate.getInstance
	 * to get its template.
	 */
	private static DBManager manager = null;
	/**
	 * Raw handle on the same file as manager, used here to run the CREATE TABLE statements before
	 * a write or query.
	 */
	private SQLiteDatabase db;
	/**
	 * Openid of the last save, delete or update call after hyphen replacement; each of those calls
	 * overwrites it, so it only holds meaning inside the call that set it.
	 */
	private String openid;

	private MessageManager(Context context) {

		// The same file name goes to DBManager and to openOrCreateDatabase, so the template
		// helpers and db work on one database.
		String databaseName = "cft.db";
		manager = DBManager.getInstance(context, databaseName);
		db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE,
				null);
	}

	/**
	 * Table names cannot be bound as parameters, so the name is quoted as an SQL identifier
	 * instead: "msg_" plus the id goes inside double quotes, and any quote in the id is doubled,
	 * e.g. id ab"c gives "msg_ab""c".
	 */
	private static String tableFor(String id) {
		return "\"msg_" + id.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Later calls ignore their context and return the instance built with the first one.
	 */
	public static MessageManager getInstance(Context context) {
		if (messageManager == null)
			messageManager = new MessageManager(context);

		return messageManager;
	}

	/**
	 * Formats the local device clock, in the default time zone and locale, as zero-padded
	 * year-month-day hour:minute:second with a 24-hour clock.
	 */
	public String getServerTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;

	}

	/**
	 * Inserts or replaces a message in its conversation table, creating the table first. Returns 0
	 * without touching the database when the openid is empty, otherwise st.replace's result; a
	 * null openid throws NullPointerException at the equals check.
	 */
	public long saveIMMessage(IMMessage msg) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		long result = -1;
		openid = msg.getOpenid();
		if (openid.equals("")) {
			return 0;
		}
		// Hyphens become underscores, so openids "a-b" and "a_b" both map to table msg_a_b.
		openid = openid.replaceAll("-", "_");
		String sql = "CREATE table IF NOT EXISTS " + tableFor(openid)
				+ " (MsgSendID INTEGER PRIMARY KEY,user_id INTEGER,"
				+ "OpenID TEXT,SendType INTEGER,MsgType TEXT,MsgContent TEXT,SendTime TEXT,"
				+ "IsRead INTEGER,IsSend INTEGER )";
		db.execSQL(sql);
		ContentValues contentValues = new ContentValues();
		// MsgSendID is the INTEGER PRIMARY KEY: when left out, SQLite assigns the next rowid; when
		// given, replace targets the row with that id.
		if (StringUtil.notEmpty(msg.getMsgSendid()))
			contentValues.put("MsgSendID", msg.getMsgSendid());

		if (StringUtil.notEmpty(msg.getUser_id()))
			contentValues.put("user_id", StringUtil.doEmpty(msg.getUser_id()));

		// The OpenID column keeps the original openid with its hyphens; readers filter on it using
		// the unaltered openid their callers pass.
		if (StringUtil.notEmpty(msg.getOpenid()))
			contentValues.put("OpenID", StringUtil.doEmpty(msg.getOpenid()));

		contentValues.put("SendType", msg.getSendtype());
		contentValues.put("MsgType", msg.getMsgtype());
		contentValues.put("MsgContent", msg.getMsgcontent());
		contentValues.put("SendTime", msg.getSendtime());
		contentValues.put("IsRead", msg.getIsread());
		contentValues.put("IsSend", msg.getIssend());
		result = st.replace(tableFor(openid), contentValues);

		return result;

	}

	/**
	 * Same steps as the other saveIMMessage, but both the CREATE TABLE and the replace run on the
	 * caller's database handle instead of db, so several saves can share a handle the caller
	 * controls.
	 */
	public long saveIMMessage(IMMessage msg, SQLiteDatabase mDataBase) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		long result = -1;
		openid = msg.getOpenid();
		if (openid.equals("")) {
			return 0;
		}
		openid = openid.replaceAll("-", "_");
		String sql = "CREATE table IF NOT EXISTS " + tableFor(openid)
				+ " (MsgSendID INTEGER PRIMARY KEY,user_id INTEGER,"
				+ "OpenID TEXT,SendType INTEGER,MsgType TEXT,MsgContent TEXT,SendTime TEXT,"
				+ "IsRead INTEGER,IsSend INTEGER )";
		mDataBase.execSQL(sql);
		ContentValues contentValues = new ContentValues();
		if (StringUtil.notEmpty(msg.getMsgSendid()))
			contentValues.put("MsgSendID", msg.getMsgSendid());

		if (StringUtil.notEmpty(msg.getUser_id()))
			contentValues.put("user_id", StringUtil.doEmpty(msg.getUser_id()));

		if (StringUtil.notEmpty(msg.getOpenid()))
			contentValues.put("OpenID", StringUtil.doEmpty(msg.getOpenid()));

		contentValues.put("SendType", msg.getSendtype());
		contentValues.put("MsgType", msg.getMsgtype());
		contentValues.put("MsgContent", msg.getMsgcontent());
		contentValues.put("SendTime", msg.getSendtime());
		contentValues.put("IsRead", msg.getIsread());
		contentValues.put("IsSend", msg.getIssend());

		result = st.replace(tableFor(openid), contentValues, mDataBase);

		return result;
	}

	/**
	 * Deletes the row whose MsgSendID equals the message's id, turned into a string by
	 * concatenation. Returns -1 for an empty openid, otherwise deleteByField's result; unlike the
	 * save path it does not create the table first.
	 */
	public int deleteIMMessage(IMMessage msg) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		int result = -1;
		openid = msg.getOpenid();
		if (openid.equals(""))
			return -1;
		openid = openid.replaceAll("-", "_");
		ContentValues contentValues = new ContentValues();

		result = st.deleteByField(tableFor(openid), "MsgSendID", ""
				+ msg.getMsgSendid());
		return result;
	}

	/**
	 * Rewrites the content, send time and read/sent flags of the row with id msgmaxid; the type,
	 * sender and user columns keep their values. When the message carries an id, MsgSendID is
	 * rewritten too, so the row can end up under a new key. Returns silently for an empty openid.
	 */
	public void updateIMMessage(IMMessage msg, String msgmaxid) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		openid = msg.getOpenid();
		if (openid.equals(""))
			return;
		openid = openid.replaceAll("-", "_");
		ContentValues contentValues = new ContentValues();
		if (StringUtil.notEmpty(msg.getMsgSendid()))
			contentValues.put("MsgSendID", msg.getMsgSendid());
		contentValues.put("MsgContent", msg.getMsgcontent());
		contentValues.put("SendTime", msg.getSendtime());
		contentValues.put("IsRead", msg.getIsread());
		contentValues.put("IsSend", msg.getIssend());

		st.updateById(tableFor(openid), msgmaxid, contentValues);

	}

	/**
	 * Marks the row with id msgid as read by setting IsRead to 1; apart from its openid, which
	 * picks the table, nothing in msg is used.
	 */
	public void updateVoiceMessage(IMMessage msg, String msgid) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		openid = msg.getOpenid();
		if (openid.equals(""))
			return;
		openid = openid.replaceAll("-", "_");
		ContentValues contentValues = new ContentValues();
		contentValues.put("IsRead", 1);

		st.updateById(tableFor(openid), msgid, contentValues);

	}

	// 按照openid取出聊天消息
	public List<IMMessage> getMessageListByFrom(final String user_id,
			String openid, int pageNum, int pageSize) {
		// Returns one page of a conversation for this openid and user, or null when the openid is
		// empty.
		List<IMMessage> milist = null;

		if (StringUtil.empty(openid)) {
			return null;
		}
		String newOpenid = openid.replaceAll("-", "_");

		String sql = "CREATE table IF NOT EXISTS " + tableFor(newOpenid)
				+ " (MsgSendID INTEGER PRIMARY KEY,user_id INTEGER,"
				+ "OpenID TEXT,SendType INTEGER,MsgType TEXT,MsgContent TEXT,SendTime TEXT,"
				+ "IsRead INTEGER,IsSend INTEGER )";
		db.execSQL(sql);

		// Pages start at 1: pageNum 3 with pageSize 20 gives fromIndex 40, so the inner query
		// skips the 40 newest rows and takes the next 20.
		int fromIndex = (pageNum - 1) * pageSize;
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		milist = st
				.queryForList(new SQLiteTemplate.RowMapper<IMMessage>() {

					// Columns are looked up by name, so the mapping does not depend on the column
					// order in the CREATE TABLE statement.
					public IMMessage mapRow(Cursor cursor, int arg1) {
						IMMessage msg = new IMMessage();
						msg.setUser_id(cursor.getString(cursor
								.getColumnIndex("user_id")));
						msg.setOpenid(cursor.getString(cursor
								.getColumnIndex("OpenID")));
						msg.setSendtype(cursor.getInt(cursor
								.getColumnIndex("SendType")));
						msg.setMsgtype(cursor.getString(cursor
								.getColumnIndex("MsgType")));
						msg.setMsgcontent(cursor.getString(cursor
								.getColumnIndex("MsgContent")));
						msg.setSendtime(cursor.getString(cursor
								.getColumnIndex("SendTime")));
						msg.setIssend(cursor.getInt(cursor
								.getColumnIndex("IsSend")));
						msg.setMsgSendid(cursor.getInt(cursor
								.getColumnIndex("MsgSendID")));
						msg.setIsread(cursor.getInt(cursor
								.getColumnIndex("IsRead")));
						return msg;
					}
				},
						"select * from(select * from "
								+ tableFor(newOpenid)
								+ " where OpenID=? and user_id = ? order by SendTime desc limit ? , ? )order by SendTime ASC ",
						new String[] { openid, user_id, fromIndex + "",
								pageSize + "" });

		return milist;

	}

	// 按照openid取出聊天消息
	public List<IMMessage> getPicMessageList(final String user_id,
			String openid) {
		// Returns every picture message (MsgType 'P') for this openid and user, oldest first and
		// unpaged, or null when the openid is empty.
		List<IMMessage> milist = null;

		if (StringUtil.empty(openid)) {
			return null;
		}
		String newOpenid = openid.replaceAll("-", "_");

		String sql = "CREATE table IF NOT EXISTS " + tableFor(newOpenid)
				+ " (MsgSendID INTEGER PRIMARY KEY,user_id INTEGER,"
				+ "OpenID TEXT,SendType INTEGER,MsgType TEXT,MsgContent TEXT,SendTime TEXT,"
				+ "IsRead INTEGER,IsSend INTEGER )";
		db.execSQL(sql);

		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		milist = st
				.queryForList(new SQLiteTemplate.RowMapper<IMMessage>() {

					public IMMessage mapRow(Cursor cursor, int arg1) {
						IMMessage msg = new IMMessage();
						msg.setUser_id(cursor.getString(cursor
								.getColumnIndex("user_id")));
						msg.setOpenid(cursor.getString(cursor
								.getColumnIndex("OpenID")));
						msg.setSendtype(cursor.getInt(cursor
								.getColumnIndex("SendType")));
						msg.setMsgtype(cursor.getString(cursor
								.getColumnIndex("MsgType")));
						msg.setMsgcontent(cursor.getString(cursor
								.getColumnIndex("MsgContent")));
						msg.setSendtime(cursor.getString(cursor
								.getColumnIndex("SendTime")));
						msg.setIssend(cursor.getInt(cursor
								.getColumnIndex("IsSend")));
						msg.setMsgSendid(cursor.getInt(cursor
								.getColumnIndex("MsgSendID")));
						msg.setIsread(cursor.getInt(cursor
								.getColumnIndex("IsRead")));
						return msg;
					}
				},
						"select * from " + tableFor(newOpenid)
								+ " where OpenID=? and user_id = ? and MsgType = 'P' order by SendTime",
						new String[] { openid, user_id });

		return milist;

	}

	/**
	 * Returns every voice message (MsgType 'S') for this openid and user, newest first and
	 * unpaged, or null when the openid is empty.
	 */
	public List<IMMessage> getVoiceMessageList(final String user_id,
			String openid) {
		List<IMMessage> milist = null;

		if (StringUtil.empty(openid)) {
			return null;
		}
		String newOpenid = openid.replaceAll("-", "_");

		String sql = "CREATE table IF NOT EXISTS " + tableFor(newOpenid)
				+ " (MsgSendID INTEGER PRIMARY KEY,user_id INTEGER,"
				+ "OpenID TEXT,SendType INTEGER,MsgType TEXT,MsgContent TEXT,SendTime TEXT,"
				+ "IsRead INTEGER,IsSend INTEGER )";
		db.execSQL(sql);
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		milist = st
				.queryForList(new SQLiteTemplate.RowMapper<IMMessage>() {

					public IMMessage mapRow(Cursor cursor, int arg1) {
						IMMessage msg = new IMMessage();
						msg.setUser_id(cursor.getString(cursor
								.getColumnIndex("user_id")));
						msg.setOpenid(cursor.getString(cursor
								.getColumnIndex("OpenID")));
						msg.setSendtype(cursor.getInt(cursor
								.getColumnIndex("SendType")));
						msg.setMsgtype(cursor.getString(cursor
								.getColumnIndex("MsgType")));
						msg.setMsgcontent(cursor.getString(cursor
								.getColumnIndex("MsgContent")));
						msg.setSendtime(cursor.getString(cursor
								.getColumnIndex("SendTime")));
						msg.setIssend(cursor.getInt(cursor
								.getColumnIndex("IsSend")));
						msg.setMsgSendid(cursor.getInt(cursor
								.getColumnIndex("MsgSendID")));
						msg.setIsread(cursor.getInt(cursor
								.getColumnIndex("IsRead")));
						return msg;
					}
				},
						"select * from "
								+ tableFor(newOpenid)
								+ " where OpenID=? and user_id = ? and MsgType = 'S' order by SendTime desc",
						new String[] { openid, user_id });

		return milist;

	}

	// 按照openid,获取sendtime以后的消息
	public List<IMMessage> getMessageListByFromtimenodeAfter(
			final String user_id, String openid, String sendtime, int pageSize) {

		// Returns up to pageSize messages sent at or after sendtime, counting the boundary, or
		// null when the openid is empty.
		List<IMMessage> milist = null;
		if (StringUtil.empty(openid)) {
			return null;
		}
		String newOpenid = openid.replaceAll("-", "_");

		String sql = "CREATE table IF NOT EXISTS " + tableFor(newOpenid)
				+ " (MsgSendID INTEGER PRIMARY KEY,user_id INTEGER,"
				+ "OpenID TEXT,SendType INTEGER,MsgType TEXT,MsgContent TEXT,SendTime TEXT,"
				+ "IsRead INTEGER,IsSend INTEGER )";
		db.execSQL(sql);
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		milist = st
				.queryForList(
						new SQLiteTemplate.RowMapper<IMMessage>() {

							public IMMessage mapRow(Cursor cursor, int arg1) {
								IMMessage msg = new IMMessage();
								msg.setUser_id(cursor.getString(cursor
										.getColumnIndex("user_id")));
								msg.setOpenid(cursor.getString(cursor
										.getColumnIndex("OpenID")));
								msg.setSendtype(cursor.getInt(cursor
										.getColumnIndex("SendType")));
								msg.setMsgtype(cursor.getString(cursor
										.getColumnIndex("MsgType")));
								msg.setMsgcontent(cursor.getString(cursor
										.getColumnIndex("MsgContent")));
								msg.setSendtime(cursor.getString(cursor
										.getColumnIndex("SendTime")));
								msg.setIssend(cursor.getInt(cursor
										.getColumnIndex("IsSend")));
								msg.setMsgSendid(cursor.getInt(cursor
										.getColumnIndex("MsgSendID")));
								msg.setIsread(cursor.getInt(cursor
										.getColumnIndex("IsRead")));
								return msg;
							}
						},
						"select * FROM (select * from "
								+ tableFor(newOpenid)
								+ " where OpenID=? and user_id = ? and SendTime >= ? order by SendTime desc)"
								+ "  order by SendTime ASC limit 0 , ? ",
						new String[] { openid, user_id, sendtime,
								pageSize + "" });

		return milist;

	}

	// 按照openid,获取sendtime以前的消息
	public List<IMMessage> getMessageListByFromtimenodeBefore(
			final String user_id, String openid, String sendtime, int pageSize) {
		// Returns up to pageSize messages sent strictly before sendtime, or null when the openid
		// is empty. The result is newest first and is not flipped back to ascending, so a caller
		// wanting chat order must reverse it.
		List<IMMessage> milist = null;
		if (StringUtil.empty(openid)) {
			return null;
		}
		String newOpenid = openid.replaceAll("-", "_");

		String sql = "CREATE table IF NOT EXISTS " + tableFor(newOpenid)
				+ " (MsgSendID INTEGER PRIMARY KEY,user_id INTEGER,"
				+ "OpenID TEXT,SendType INTEGER,MsgType TEXT,MsgContent TEXT,SendTime TEXT,"
				+ "IsRead INTEGER,IsSend INTEGER )";
		db.execSQL(sql);
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		milist = st
				.queryForList(
						new SQLiteTemplate.RowMapper<IMMessage>() {

							public IMMessage mapRow(Cursor cursor, int arg1) {
								IMMessage msg = new IMMessage();
								msg.setUser_id(cursor.getString(cursor
										.getColumnIndex("user_id")));
								msg.setOpenid(cursor.getString(cursor
										.getColumnIndex("OpenID")));
								msg.setSendtype(cursor.getInt(cursor
										.getColumnIndex("SendType")));
								msg.setMsgtype(cursor.getString(cursor
										.getColumnIndex("MsgType")));
								msg.setMsgcontent(cursor.getString(cursor
										.getColumnIndex("MsgContent")));
								msg.setSendtime(cursor.getString(cursor
										.getColumnIndex("SendTime")));
								msg.setIssend(cursor.getInt(cursor
										.getColumnIndex("IsSend")));
								msg.setMsgSendid(cursor.getInt(cursor
										.getColumnIndex("MsgSendID")));
								msg.setIsread(cursor.getInt(cursor
										.getColumnIndex("IsRead")));
								return msg;
							}
						},
						"select * from " + tableFor(newOpenid)
								+ " where OpenID=? and user_id = ? and SendTime < ? order by SendTime desc limit 0 , ? ",
						new String[] { openid, user_id, sendtime,
								pageSize + "" });

		return milist;

	}

	/**
	 * Counts rows in the shared im_msg_his table whose msg_from equals fromUser; returns 0 for an
	 * empty name without querying.
	 */
	public int getChatCountWithSb(String fromUser) {
		if (StringUtil.empty(fromUser)) {
			return 0;
		}
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		return st
				.getCount(
						"select _id,content,msg_from msg_type  from im_msg_his where msg_from=?",
						new String[] { fromUser + "" });
	}

	/**
	 * Writes the status column of the im_msg_his row with the given id.
	 */
	public void updateStatus(String id, Integer status) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("status", status);
		st.updateById("im_msg_his", id, contentValues);
	}

	// 聊天记录查找
	public List<IMMessage> searchChattingHisContent(final String user_id,
			String openid, String target) {
		// Searches the text messages (MsgType "T") of one conversation for target and returns them
		// newest first; an empty openid gives null.
		List<IMMessage> milist = null;
		if (StringUtil.empty(openid)) {
			return null;
		}
		// Like the other readers, this method creates the table before querying it.
		String newOpenid = openid.replaceAll("-", "_");

		String sql = "CREATE table IF NOT EXISTS " + tableFor(newOpenid)
				+ " (MsgSendID INTEGER PRIMARY KEY,user_id INTEGER,"
				+ "OpenID TEXT,SendType INTEGER,MsgType TEXT,MsgContent TEXT,SendTime TEXT,"
				+ "IsRead INTEGER,IsSend INTEGER )";
		db.execSQL(sql);

		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		milist = st
				.queryForList(new SQLiteTemplate.RowMapper<IMMessage>() {

					// Unlike the other mappers, IsRead is not read here, so the returned messages
					// carry IMMessage's default for it.
					public IMMessage mapRow(Cursor cursor, int arg1) {
						IMMessage msg = new IMMessage();

						msg.setMsgSendid(cursor.getInt(cursor
								.getColumnIndex("MsgSendID")));
						msg.setUser_id(cursor.getString(cursor
								.getColumnIndex("user_id")));
						msg.setOpenid(cursor.getString(cursor
								.getColumnIndex("OpenID")));
						msg.setSendtype(cursor.getInt(cursor
								.getColumnIndex("SendType")));
						msg.setMsgtype(cursor.getString(cursor
								.getColumnIndex("MsgType")));
						msg.setMsgcontent(cursor.getString(cursor
								.getColumnIndex("MsgContent")));
						msg.setSendtime(cursor.getString(cursor
								.getColumnIndex("SendTime")));
						msg.setIssend(cursor.getInt(cursor
								.getColumnIndex("IsSend")));
						return msg;
					}
				},
						"select * from " + tableFor(newOpenid)
								+ " where OpenID=? and user_id = ? and MsgType=\"T\" and "
								+ "MsgContent LIKE ? order by SendTime desc",
						new String[] { openid, user_id, "%" + target + "%" });

		return milist;

	}

}
