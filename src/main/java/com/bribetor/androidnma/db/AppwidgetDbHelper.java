package com.bribetor.androidnma.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the widget's to-do rows in a plain, unencrypted SQLite table. Every column is text,
 * including time, so ordering by time compares strings rather than numbers.
 */
public class AppwidgetDbHelper extends SQLiteOpenHelper {
	public AppwidgetDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		// The factory argument is ignored and null is passed instead. The schema version is fixed
		// at 1, so onUpgrade runs only after this number is raised.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE need_doings (_id  VARCHAR(128)  PRIMARY KEY,"
				+ "model VARCHAR(32),title VARCHAR(256) NOT NULL,"
				+ "send VARCHAR(128) NOT NULL ,time VARCHAR(256),taketime VARCHAR(8),extfield  VARCHAR(32))");// 创建表
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored to-do row before the table is recreated.
		db.execSQL("drop table if exists need_doings");
		onCreate(db);
	}

	/**
	 * Returns 0 when no row matches or the query fails. Failures are only printed.
	 */
	public long getCount(String takeTime) {
		SQLiteDatabase db = this.getReadableDatabase();
		long count = 0;
		if (db != null) {
			try {
				Cursor cursor = db
						.rawQuery(
								"select count(*) from need_doings where taketime = ? ",
								new String[] { takeTime });
				if (cursor.moveToFirst()) {
					count = cursor.getLong(0);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * Returns one page of at most four rows, oldest time first, for example offset "4" for the
	 * second page. _id is returned under the key "id", and taketime is not copied. Gives an empty
	 * list on failure.
	 */
	public List<Map<String, String>> getData(String offset, String takeTime) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		try {
			if (db != null) {
				Cursor cursor = db
						.rawQuery(
								"select * from need_doings  where taketime = ?  order by time asc limit 4 offset ? ",
								new String[] { takeTime, offset });
				while (cursor.moveToNext()) {
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("id",
							cursor.getString(cursor.getColumnIndex("_id")));// id
					dataMap.put("model",
							cursor.getString(cursor.getColumnIndex("model")));
					dataMap.put("title",
							cursor.getString(cursor.getColumnIndex("title")));
					dataMap.put("send",
							cursor.getString(cursor.getColumnIndex("send")));
					dataMap.put("time",
							cursor.getString(cursor.getColumnIndex("time")));
					dataMap.put("extfield",
							cursor.getString(cursor.getColumnIndex("extfield")));
					dataList.add(dataMap);
				}
				cursor.close();
				db.close();
			}
			db.close();
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * reserved is not stored. String.valueOf turns a null argument into the text "null", so the
	 * NOT NULL columns never reject it. A duplicate id fails the primary key, and the transaction
	 * ends unmarked, so no row is written.
	 */
	public void insert(String id, String model, String title, String send,
			String time, String taketime, String extfield, String reserved) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();
			if (db != null) {
				if (db != null) {
					db.execSQL("insert into need_doings(_id,model,title,send,time,taketime,extfield) values(?,?,?,?,?,?,?)",
							new Object[] { String.valueOf(id),
									String.valueOf(model),
									String.valueOf(title),
									String.valueOf(send),
									String.valueOf(time),
									String.valueOf(taketime),
									String.valueOf(extfield) });
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
		} finally {
			db.close();
		}
	}

	/**
	 * Clears every row, whatever its taketime, and leaves the database open.
	 */
	public void delete() {
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			db.beginTransaction();
			db.execSQL("delete from need_doings");
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
		}
	}
}
