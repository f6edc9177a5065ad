/*
 * Keeps a local SQLCipher table of workmate notification rows and offers batch insert, listing and
 * mark-as-read over it. The constructor stores a Context in a static field. open() builds the
 * nested SQLiteOpenHelper from that Context and opens the shared static database. The instance
 * methods all run against that static handle, so open() must follow construction and come before
 * any query. Rows enter unread with STATE '0' and are marked read by setting STATE to '1'. Read
 * rows are purged at the start of the next batch insert, and listing is limited to the current
 * user through Cache.SID.
 */
package com.bribetor.androidnma.db;

import android.content.Context;

import com.bribetor.util.Cache;
import com.bribetor.util.TimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 好友信息存储的数据库
 */
public class WorkmateDBHelper {

    public static final String DB_NAME = "workmate.db";
    /**
     * Static so that the static open() can reach it; each constructor call overwrites it, so the
     * last Context passed is the one used.
     */
    private static Context mContext = null;
    public static final int DB_VERSION = 1;
    /**
     * Shared by every instance and filled lazily by open(); close() closes only the database and
     * keeps the helper for reuse.
     */
    public static DBHelper mDbHelper = null;
    public static SQLiteDatabase mDatabase = null;
    //表名
    public static final String WORKMATE_TABLE_NAME = "workmates";
    public static final String WORKMATE_ID = "_id";
    public static final String WORKMATE_TYPE = "MAIN_TYPE";
    public static final String WORKMATE_MAIN_USER_ID = "MAIN_USER_ID";
    public static final String WORKMATE_USER_ID = "USER_ID";
    public static final String WORKMATE_USER_NAME = "USER_NAME";
    public static final String WORKMATE_OPER_TYPE = "OPER_TYPE";
    public static final String WORKMATE_MAIN_CONTENT = "MAIN_CONTENT";
    public static final String WORKMATE_BIZ_ID = "BIZ_ID";
    public static final String WORKMATE_OPER_TIME = "OPER_TIME";
    public static final String WORKMATE_MSG_CONTENTS = "MSG_CONTENTS";
    public static final String WORKMATE_STATE = "STATE";
    public static final String WORKMATE_CREATE_TIME = "CREATE_TIME";



    /**
     * Every column except the key holds text, and SQLite does not enforce the VARCHAR lengths.
     * Only MAIN_CONTENT and MSG_CONTENTS may be NULL, and insert relies on that by passing those
     * two values through unconverted.
     */
    public static final String DB_WORKMATE = "CREATE TABLE " + "[" + WORKMATE_TABLE_NAME + "] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            "[MAIN_TYPE] VARCHAR(1) NOT NULL, " +
            "[MAIN_USER_ID] VARCHAR(32) NOT NULL, " +
            "[USER_ID] VARCHAR(32) NOT NULL, " +
            "[USER_NAME] VARCHAR(32) NOT NULL, " +
            "[OPER_TYPE] VARCHAR(1) NOT NULL, " +
            "[MAIN_CONTENT] VARCHAR(1024), " +
            "[BIZ_ID] VARCHAR(32) NOT NULL, " +
            "[OPER_TIME] VARCHAR(19) NOT NULL, "+
            "[MSG_CONTENTS] VARCHAR(1024), "+
            "[STATE] VARCHAR(1) NOT NULL, "+
            "[CREATE_TIME] VARCHAR(19) NOT NULL"+
            ")";

    /**
     * Only records the Context; nothing is opened until open() is called.
     */
    public WorkmateDBHelper(Context ct){
        mContext = ct;
    }

    public static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
           	// Loads the SQLCipher native libraries, which open() needs when it asks for the
           	// database.
           	SQLiteDatabase.loadLibs(context);
        }

        @Override
        public void onCreate(SQLiteDatabase sqliteDatabase) {
            // Runs only when the database file is first created.
            sqliteDatabase.execSQL(WorkmateDBHelper.DB_WORKMATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
            // Any version change drops the table with all its rows and recreates it empty, so
            // raising DB_VERSION discards the stored data.
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + WorkmateDBHelper.WORKMATE_TABLE_NAME);
            onCreate(sqliteDatabase);
        }

    }

    /**
     * Creates the helper on the first call and opens the database whenever it is not open; later
     * calls return the same helper.
     */
    public static DBHelper open () {
        if(mDbHelper == null) {
            mDbHelper = new DBHelper(mContext);
        }
        // The isOpen check lets open() work again after close(), because close() leaves mDatabase
        // non-null but closed.
        if(mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mDbHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
        }
        return mDbHelper;
    }

    /**
     * Leaves mDbHelper in place, so a later open() reuses it and only reopens the database.
     */
    public void close() {
        if(mDatabase != null && mDatabase.isOpen())
            mDatabase.close();
    }

    public boolean bIfDBOpen() {
        return mDatabase != null ? mDatabase.isOpen() : false;
    }

    /**
     * 插入数据，插入前先删除已读记录
     */
    public void insert(List<Map<String,String>> list ){
        // The delete and the inserts share one transaction, so the purge of read rows and the new
        // batch commit together. An empty list still runs the delete.
        mDatabase.beginTransaction();
        // The delete has no MAIN_USER_ID filter, so read rows of every user are removed.
        mDatabase.execSQL("delete from " + WORKMATE_TABLE_NAME + " where " + WORKMATE_STATE + " = '1' ");
        for ( Map<String,String> map : list ){
            // STATE is fixed to '0' in the SQL, so each inserted row starts unread. There is no
            // duplicate check, so the same map passed twice gives two rows.
            String insertSql = "insert into "
                    + WORKMATE_TABLE_NAME
                    + "(" + WORKMATE_TYPE + "," + WORKMATE_MAIN_USER_ID + "," + WORKMATE_USER_ID + "," + WORKMATE_USER_NAME + "," + WORKMATE_OPER_TYPE +
                    "," + WORKMATE_MAIN_CONTENT + "," + WORKMATE_BIZ_ID + "," + WORKMATE_OPER_TIME + "," + WORKMATE_MSG_CONTENTS + "," + WORKMATE_STATE
                    + "," + WORKMATE_CREATE_TIME+ ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, '0', ?)";
            // String.valueOf turns a missing key into the text "null", which passes the NOT NULL
            // columns. MAIN_CONTENT and MSG_CONTENTS are passed as they are and become SQL NULL
            // when absent. CREATE_TIME is stamped at insert time and is not taken from the map.
            mDatabase.execSQL(insertSql, new Object[]{
                    String.valueOf(map.get(WORKMATE_TYPE)),
                    String.valueOf(map.get(WORKMATE_MAIN_USER_ID)),
                    String.valueOf(map.get(WORKMATE_USER_ID)),
                    String.valueOf(map.get(WORKMATE_USER_NAME)),
                    String.valueOf(map.get(WORKMATE_OPER_TYPE)),
                    map.get(WORKMATE_MAIN_CONTENT),
                    String.valueOf(map.get(WORKMATE_BIZ_ID)),
                    String.valueOf(map.get(WORKMATE_OPER_TIME)),
                    map.get(WORKMATE_MSG_CONTENTS),
                    String.valueOf(TimeHelper.getCurrentTime())});
        }
        // Reached only if no statement threw; because the transaction is marked successful here,
        // endTransaction commits it.
        mDatabase.setTransactionSuccessful();
        mDatabase.endTransaction();
    }

    /**
     * Returns the current user's unread rows whose MAIN_TYPE contains type, ordered by the
     * CREATE_TIME text with the highest value first.
     */
    public List<Map<String,String>> getListByType(String type){
        String selectSql = "select * from " + WORKMATE_TABLE_NAME + " where " + WORKMATE_TYPE + " like ? " + " and " + WORKMATE_STATE +
                "=? and " + WORKMATE_MAIN_USER_ID + "=? "+
                "order by " + WORKMATE_CREATE_TIME + " desc";
        // The pattern wraps type in %, so type "2" matches a MAIN_TYPE of "2" and any value
        // containing it, and an empty type matches every row. Rows match only where MAIN_USER_ID
        // equals Cache.SID.
        Cursor cursor = mDatabase.rawQuery(selectSql,new String[]{"%" + type + "%","0",Cache.SID});
        List<Map<String,String>> workmates=new ArrayList<Map<String,String>>();
        // Each row becomes a map keyed by the column-name constants. STATE and CREATE_TIME are
        // used to filter and sort but are not copied in.
        while (cursor.moveToNext()){
            Map<String,String> map =new HashMap<String, String>();
            map.put(WORKMATE_ID,cursor.getString(cursor.getColumnIndex(WORKMATE_ID)));
            map.put(WORKMATE_TYPE,cursor.getString(cursor.getColumnIndex(WORKMATE_TYPE)));
            map.put(WORKMATE_MAIN_USER_ID,cursor.getString(cursor.getColumnIndex(WORKMATE_MAIN_USER_ID)));
            map.put(WORKMATE_USER_ID,cursor.getString(cursor.getColumnIndex(WORKMATE_USER_ID)));
            map.put(WORKMATE_USER_NAME,cursor.getString(cursor.getColumnIndex(WORKMATE_USER_NAME)));
            map.put(WORKMATE_OPER_TYPE,cursor.getString(cursor.getColumnIndex(WORKMATE_OPER_TYPE)));
            map.put(WORKMATE_MAIN_CONTENT,cursor.getString(cursor.getColumnIndex(WORKMATE_MAIN_CONTENT)));
            map.put(WORKMATE_BIZ_ID,cursor.getString(cursor.getColumnIndex(WORKMATE_BIZ_ID)));
            map.put(WORKMATE_OPER_TIME,cursor.getString(cursor.getColumnIndex(WORKMATE_OPER_TIME)));
            map.put(WORKMATE_MSG_CONTENTS,cursor.getString(cursor.getColumnIndex(WORKMATE_MSG_CONTENTS)));
            workmates.add(map);
        }
        cursor.close();
        return workmates;
    }

    /**
     * Marks one row read by its _id; the row stays in the table until the next insert purges it.
     */
    public void setReadedById(String id){
        String sql = "update " + WORKMATE_TABLE_NAME + " set " + WORKMATE_STATE + "='1' where " + WORKMATE_ID + "=?";
        mDatabase.execSQL(sql, new Object[]{String.valueOf(id)});
    }
    /**
     * Uses the same contains match and user filter as getListByType, so it marks read every row
     * that call would list for that type.
     */
    public void setReadedByType(String type){
        String sql = "update " + WORKMATE_TABLE_NAME + " set " + WORKMATE_STATE + "='1' where " + WORKMATE_TYPE + " like ? and " +WORKMATE_MAIN_USER_ID+"=?";
        mDatabase.execSQL(sql, new Object[]{"%" + type + "%", String.valueOf(Cache.SID)});
    }


}
