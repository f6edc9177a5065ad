package com.bribetor.androidnma.db;

import android.content.Context;

import com.bribetor.util.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Keeps one static encrypted connection per process. A CallDBHelper must be constructed before
 * open(), because open() builds the helper from the context stored by the constructor.
 */
public class CallDBHelper {

	public static final String CALL_ID = "_id"; // 信息ID

	public static final String CALL_TYPE = "MAIN_TYPE"; // 信息类型（VARCHAR）

	public static final String CALL_USER_ID = "USER_ID"; // 关联用户ID（VARCHAR）
	public static final String CALL_USER_NAME = "USER_NAME"; // 关联用户名（VARCHAR）

	public static final String CALL_STATE = "STATE"; // 信息状态：0-未读，1-已读

	public static final String CALL_CREATE_TIME = "CREATE_TIME"; // 信息到达时间

	public static final String CALL_MAIN_USER_ID = "MAIN_USER_ID"; // 登陆用户userid

	public static final String CALL_BIZ_ID = "BIZ_ID"; // 信息id
	/**
	 * 创建通话表
	 */
	public static final String DB_CALL = "CREATE TABLE [call] (" + "["
			+ CALL_ID
			+ "] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [" 
			
			+ CALL_TYPE
			+ "] VARCHAR(1) NOT NULL, [" 
			
			+ CALL_STATE
			+ "] VARCHAR(1) NOT NULL, [" 
			
			+ CALL_MAIN_USER_ID
			+ "] VARCHAR(32) NOT NULL, [" 
			
			+ CALL_BIZ_ID
			+ "] VARCHAR(32) NOT NULL" 
			
			+ ")";

	/**
	 * Must match the table named in DB_CALL. The other statements use this name without brackets.
	 */
	public static final String CALL_TABLE_NAME = "call";

	// 如果创建了新的表，就需要修改版本号
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "call" + ".db";

	private static Context mContext;
	public static DBHelper mDbHelper;
	public static SQLiteDatabase mDatabase;

	public CallDBHelper(Context context) {
		mContext = context;
	}

	/**
	 * 打开数据库连接
	 */
	public static DBHelper open() {
		// The helper is created only once; the connection is opened again whenever it is not
		// open, so a call after close() reopens mDatabase.
		if (null == mDbHelper) {
			mDbHelper = new DBHelper(mContext); 
		}
		if (null == mDatabase || !mDatabase.isOpen()) {
			mDatabase = mDbHelper.getWritableDatabase("<db-passphrase>");  
		}
		return mDbHelper;
	}

	/**
	 * 关闭数据库连接
	 */
	public void close() {

		if (null != mDatabase && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}

	/**
	 * 判断数据库是否打开
	 */
	public boolean bIfDBOpen() {
		if (null != mDatabase) {
			return mDatabase.isOpen();
		}
		return false;
	}

	public static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) { 
			super(context, DB_NAME, null, DB_VERSION);
			// Loads SQLCipher's native libraries before any database is opened.
			SQLiteDatabase.loadLibs(context); // 加密
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CALL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops all stored call rows.
			db.execSQL("DROP TABLE IF EXISTS " + CALL_TABLE_NAME); // 删除老的数据表
			onCreate(db);
		}
	}

	/**
	 * Requires open() to have run. In one transaction, rows already read (STATE '1') are purged
	 * and every map is added as unread ('0'). An absent key is stored as the text "null". An empty
	 * list only purges.
	 */
	public void insert(List<Map<String, String>> list) {
		mDatabase.beginTransaction();

		// 先删除已读的，再添加新的
		mDatabase.execSQL("delete from " + CALL_TABLE_NAME + " where "
				+ CALL_STATE + " = '1'");
		String insertSql = "";
		for (Map<String, String> map : list) {
			insertSql = "insert into " + CALL_TABLE_NAME + "(" + CALL_TYPE
					+ ", " + CALL_STATE + ", " + CALL_MAIN_USER_ID + ", "
					+ CALL_BIZ_ID + ") values(?, '0', ?, ?)";
			mDatabase.execSQL(insertSql, new Object[] {
					String.valueOf(map.get("MAIN_TYPE")),
					String.valueOf(map.get("MAIN_USER_ID")),
					String.valueOf(map.get("BIZ_ID")) });
		}
		mDatabase.setTransactionSuccessful();
		mDatabase.endTransaction();
	}

	/**
	 * 
	 * 根据类型查询通话
	 * 
	 */
	public List<Map<String, String>> getListByType(String type) {
		// type is matched as a substring, so "%" or "_" inside it act as wildcards. Only unread
		// rows of the current Cache.SID are returned.
		Cursor cursor = mDatabase.rawQuery("select * from " + CALL_TABLE_NAME
				+ " where " + CALL_TYPE + " like ? and " + CALL_STATE
				+ "=? and " + CALL_MAIN_USER_ID + "=? ", new String[] {
				"%" + type + "%", "0", Cache.SID });

		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put(CALL_ID,
					cursor.getString(cursor.getColumnIndex(CALL_ID)));
			dataMap.put(CALL_TYPE,
					cursor.getString(cursor.getColumnIndex(CALL_TYPE)));
			dataMap.put(CALL_MAIN_USER_ID,
					cursor.getString(cursor.getColumnIndex(CALL_MAIN_USER_ID)));
			dataMap.put(CALL_BIZ_ID,
					cursor.getString(cursor.getColumnIndex(CALL_BIZ_ID)));
			dataList.add(dataMap);
		}
		cursor.close();
		return dataList;
	}

	/**
	 * 
	 * 根据类型设置为已读
	 * 
	 */
	public void setReadedByType(String type) {
		// Uses the same substring match as getListByType. Rows marked here are removed by the next
		// insert().
		String updateSql = "update " + CALL_TABLE_NAME + " set " + CALL_STATE
				+ "='1' where " + CALL_TYPE + " like ? and "
				+ CALL_MAIN_USER_ID + "=?";
		mDatabase.execSQL(updateSql, new Object[] { "%" + type + "%",
				String.valueOf(Cache.SID) });
	}
}
