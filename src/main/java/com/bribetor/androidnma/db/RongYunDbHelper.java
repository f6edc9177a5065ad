package com.bribetor.androidnma.db;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.bribetor.util.Cache;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * nma.db is opened through a helper whose onCreate creates nothing. Its schema and rows change
 * only through SQL passed to operateData.
 */
public class RongYunDbHelper {

	private static final String DB_NAME = "nma" + ".db";

	/**
	 * Raising this number calls onUpgrade, which only calls the empty onCreate, so an upgrade
	 * leaves existing tables untouched.
	 */
	private static final int DB_VERSION = 8; // 如果创建了新的表，就需要修改版本号

	public static String COLUMN_TARGET_ID = "target_id";// 目标id
	public static String COLUMN_CATEGORY_ID = "category_id";
	public static String COLUMN_READ_STATUS = "read_status";// 已读标志
	public static String COLUMN_MESSAGE_DIRECTION = "message_direction";// 消息方向
	public static String COLUMN_RECEIVE_TIME = "receive_time";// 收消息的时间。（Long）
	public static String COLUMN_SEND_TIME = "send_time";// 发消息的时间。（Long）
	public static String COLUMN_CLAZZ_NAME = "clazz_name";// 消息名称。
	public static String COLUMN_CONTENT = "content";// 消息内容。
	public static String COLUMN_SEND_STATUS = "send_status";// 发送状态
	public static String COLUMN_SENDER_ID = "sender_id";// 发送者的id。
	public static String COLUMN_EXTRA_COLUMN1 = "extra_column1";
	public static String COLUMN_EXTRA_COLUMN2 = "extra_column2";
	public static String COLUMN_EXTRA_COLUMN3 = "extra_column3";

	public static String EXTRA_COLUMN = "extra_content";// 备用列

	/*
	 * 连接sqlcipher数据库时使用该对象
	 */
	public static DBHelper mDbHelper;
	public static SQLiteDatabase mDatabase;

	public static RongYunDbHelper dbHelperNew;

	int CATEGORY_ID = 1;
	int MESSAGE_DIRECTION = 1;
	int READ_STATUS = 1;
	int SEND_STATUS = 30;
	String RONG_CLOUD_STORAGE_MESSAGE_TABLE_NAME = "RCT_MESSAGE";
	String MESSAGE_STORAGE_PATH = "/data/data/io.rong.app/files/APP_KEY_PLACEHOLDER/47143/storage";

	private Context mContext;

	public RongYunDbHelper(Context context) {
		mContext = context;
	}

	/**
	 * Assigns the static nma.db connection, but the message row goes into a separately opened
	 * database at MESSAGE_STORAGE_PATH. That connection is never closed. Both timestamps come from
	 * the clock, with send time set one millisecond after receive time.
	 */
	public void insertMessage() {
		mDbHelper = new DBHelper(mContext);

		mDatabase = mDbHelper.getWritableDatabase("<db-passphrase>");

		SQLiteDatabase database = SQLiteDatabase.openDatabase(
				MESSAGE_STORAGE_PATH, "", null,
				SQLiteDatabase.OPEN_READWRITE);

		ContentValues values = new ContentValues();
		values.put(COLUMN_TARGET_ID, "ff80808142b3c9070142bbb548667e3c");
		values.put(COLUMN_CATEGORY_ID, CATEGORY_ID);
		values.put(COLUMN_MESSAGE_DIRECTION, MESSAGE_DIRECTION);
		values.put(COLUMN_READ_STATUS, READ_STATUS);
		values.put(COLUMN_RECEIVE_TIME, System.currentTimeMillis());// 收消息的时间（Long）
		values.put(COLUMN_SEND_TIME, System.currentTimeMillis() + 1); // 发消息的时间（Long）
		values.put(COLUMN_CLAZZ_NAME, "RC:TxtMsg"); // 消息类型
		values.put(COLUMN_CONTENT, "{'content':'111111111111111111111111'}"); // 消息内容
		values.put(COLUMN_SEND_STATUS, SEND_STATUS);
		values.put(COLUMN_SENDER_ID, Cache.SID);
		values.put(COLUMN_EXTRA_COLUMN1, 1);
		values.put(COLUMN_EXTRA_COLUMN2, 0);
		values.put(COLUMN_EXTRA_COLUMN3, 0);

		database.insert(RONG_CLOUD_STORAGE_MESSAGE_TABLE_NAME, null, values);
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

	/**
	 * mDatabase is assigned only in insertMessage, which must run first. Only SQLException is
	 * caught and logged. Other exceptions propagate to the caller.
	 */
	public void operateData(String sql) {
		try {
			mDatabase.execSQL(sql); // 执行SQL语句
		} catch (SQLException e) {
			Log.e("nma_log", e.getMessage());
		}
	}

	/**
	 * Non-static inner class, so it can be constructed only through a RongYunDbHelper instance.
	 */
	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			SQLiteDatabase.loadLibs(context); // 加密
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}

	}
}
