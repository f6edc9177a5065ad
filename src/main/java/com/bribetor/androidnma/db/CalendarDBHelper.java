/*
 * Stores a user's personal schedule entries in an SQLCipher-encrypted SQLite table and answers the
 * calendar screens' queries about them. Each public database method opens a handle with
 * getWritableDatabase or getReadableDatabase, keeps it in the shared db field, and closes it in a
 * finally block. Writes stamp USER_ID with Cache.SID, and reads filter on it. Month and day
 * queries first pull candidate rows with a coarse SQL range, then hand them to calcScheduleByMonth
 * or calcScheduleByDate, which expand the repeat rule in REMIND_TYPE into concrete dates.
 * syncSchedule applies a batch of server records by CALENDAR_ID inside one transaction, deleting,
 * updating or inserting each one.
 */
package com.bribetor.androidnma.db;

import android.content.Context;
import android.util.Log;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Cache;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 *@description Personal Calendar local database manage class.
 */
public class CalendarDBHelper extends SQLiteOpenHelper {

	private final String LOGTAG = LogUtils.makeLogTag(CalendarDBHelper.class);
	
	private static final String DB_NAME = "_CALENDAR.db";
	
	/**
	 * Raising this value makes onUpgrade run, and onUpgrade drops PERSONAL_CALENDAR with every
	 * stored entry.
	 */
	private static final int DB_VERSION = 5;
	
	/**
	 * Reassigned by every public database method and closed in its finally block. isExist does not
	 * use this field; it works on the handle passed in by syncSchedule.
	 */
	private SQLiteDatabase db;
	
	/**
	 * START_TIME and END_TIME hold 19-character "yyyy-MM-dd HH:mm:ss" text. The date queries
	 * compare them as strings, which orders them correctly only because every value has this same
	 * fixed-width layout.
	 */
	public static final String sql = "CREATE TABLE PERSONAL_CALENDAR ("
			 + "[ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			 + "[CALENDAR_ID] VARCHAR(32) NOT NULL," //日历ID 
			 + "[USER_ID]  VARCHAR(32)," //用户ID,登陆时使用
			 + "[TITLE]  VARCHAR(128)," //标题
			 + "[CATEGORY_ID]  VARCHAR(32)," //类型ID，来源字典表
			 + "[CATEGORY_NAME]  VARCHAR(32)," //类型名称，来源字典表
			 + "[CONTENT] VARCHAR(256)," //内容
			 + "[IMPORT]  Integer," //重要程度(1-重要,0-不重要)
			 + "[START_TIME]  VARCHAR(19)," //开始时间
			 + "[END_TIME]  VARCHAR(19)," //结束时间
			 + "[REMIND_TIME]  Integer," //提醒的时间(单位:'分')
			 + "[REMIND_TYPE]  VARCHAR(32)," //重复规则(空-无重复,0-每天,1-每周,2-每月)
			 + "[FLAG] Integer );"; //对应表结构中的STATE('0'-失效的/已删除的,'1'-有效的)
	
	/**
	 * Twelve placeholders in column order. Callers must bind IMPORT before START_TIME, then
	 * USER_ID, CALENDAR_ID and FLAG last. Both insert and syncSchedule use this statement.
	 */
	public static final String insertSql = "insert into PERSONAL_CALENDAR (TITLE,CATEGORY_ID,"
			+ "CATEGORY_NAME,CONTENT,IMPORT,START_TIME,END_TIME,REMIND_TIME,REMIND_TYPE,"
			+ "USER_ID,CALENDAR_ID,FLAG) values (?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * Binds the same twelve values as insertSql, in the same order, with a thirteenth for the
	 * row's ID.
	 */
	public static final String updateSql = "update PERSONAL_CALENDAR set TITLE = ?,CATEGORY_ID = ?,"
			+ "CATEGORY_NAME = ?,CONTENT = ?,IMPORT = ?,START_TIME = ?,"
			+ "END_TIME = ?,REMIND_TIME = ?,REMIND_TYPE = ?,USER_ID = ?,CALENDAR_ID = ?,FLAG = ?  where id = ?";
	
	
	public CalendarDBHelper(Context context){
		
		// The file on disk is named "nma_log_CALENDAR.db".
		super(context, "nma_log" + DB_NAME, null, DB_VERSION);
		// SQLCipher's native libraries must be loaded before any getWritableDatabase or
		// getReadableDatabase call can open the encrypted file.
		SQLiteDatabase.loadLibs(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The old version number is ignored, so every upgrade loses all local entries and
		// recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS PERSONAL_CALENDAR");
		onCreate(db);
	}

	/**
	 * 新增日程信息
	 */
	public void insert(String title,String type_id,String type_name,
			String content,String startTime,String endTime,Integer important,
			String remindType,Integer remindTime,String calendar_id
			)throws Exception{
		
		try {
			
			// The method's parameters list startTime and endTime before important, but the array
			// reorders them to match the column order of insertSql. USER_ID comes from Cache.SID
			// and FLAG is always 1.
			db = getWritableDatabase("<db-passphrase>");
			db.execSQL(insertSql, new Object[]{title,type_id,type_name,
					content,important,startTime,endTime,remindTime,remindType,Cache.SID,calendar_id,1});
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d(LOGTAG, "新增日程出错：" + ex.getMessage());
			// Callers receive a new Exception carrying only the cause's message text.
			throw new Exception("新增日程出错："+ ex.getMessage()); //抛出异常
		} finally {
			if(db!=null){
				db.close();
			}
		}
	}
	
	/**
	 * 编辑日程信息
	 */
	public void edit(int id,String title,String type_id,String type_name,
			String content,String startTime,String endTime,Integer important,
			String remindType,int remindTime,String calendar_id
			)throws Exception{
		
		try {
			
			db = getWritableDatabase("<db-passphrase>");
			// Rewrites every column of the row with the given ID, including USER_ID (set to
			// Cache.SID) and CALENDAR_ID, and sets FLAG back to 1.
			db.execSQL(updateSql, 
					new Object[]{
							title,type_id,type_name,
							content,important,startTime,endTime,
							remindTime,remindType,Cache.SID,calendar_id,1,
							id
						});
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d(LOGTAG, "编辑日程出错：" + ex.getMessage());
			throw new Exception("编辑日程出错："+ ex.getMessage()); //抛出异常
		} finally {
			if(db!=null){
				db.close();
			}
		}
	}
	
	/**
	 * 无效化日程信息
	 */
	public void invalid(int id){
		
		// Changes only FLAG and leaves the row in place. Unlike delete, failures are only logged
		// and never reach the caller.
		String sql = "update PERSONAL_CALENDAR set FLAG = ? where ID = ?";
		
		try {
			
			db = getWritableDatabase("<db-passphrase>");
			db.execSQL(sql, new Object[]{false,id});
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d(LOGTAG, "设置日程无效出错：" + ex.getMessage());
		} finally {
			if(db!=null){
				db.close();
			}
		}
	}
	
	/**
	 * 删除日程信息
	 */
	public void delete(int id)throws Exception{
		
		// Removes the row permanently, unlike invalid, which keeps it.
		String sql = "delete from PERSONAL_CALENDAR where ID = " + id;
		
		try {
			
			db = getWritableDatabase("<db-passphrase>");
			db.execSQL(sql);
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d(LOGTAG, "删除日程出错：" + ex.getMessage());
			throw new Exception("删除日程出错："+ ex.getMessage()); //抛出异常
		} finally {
			if(db!=null){
				db.close();
			}
		}
	}
	
	/**
	 * 查询指定主键的日程信息
	 * @param id
	 * @return
	 */
	public Map queryByID(int id){
		
		// This stays null only when opening the database or running the query throws. If no row
		// matches, the caller gets an empty map instead.
		Map<String,Object > map = null;
		String sql = "select * from PERSONAL_CALENDAR where id = " + id;  
		Cursor cr = null;
		
		try {
			db = getReadableDatabase("<db-passphrase>");
			cr = db.rawQuery(sql, null);                //执行SQL语句进行查询；
			
			map = new HashMap<String,Object>();
			
			// ID is the primary key, so at most one row matches. The map keys equal the column
			// names, and USER_ID and FLAG are not copied.
			if(cr.moveToLast()){
    			
				map.put("ID", cr.getInt(cr.getColumnIndex("ID"))); 
				map.put("CALENDAR_ID", cr.getString(cr.getColumnIndex("CALENDAR_ID"))); 
				map.put("CATEGORY_ID", cr.getString(cr.getColumnIndex("CATEGORY_ID"))); 
				map.put("CATEGORY_NAME", cr.getString(cr.getColumnIndex("CATEGORY_NAME"))); 
				map.put("TITLE", cr.getString(cr.getColumnIndex("TITLE"))); 
				map.put("CONTENT", cr.getString(cr.getColumnIndex("CONTENT"))); 
				map.put("IMPORT", cr.getInt(cr.getColumnIndex("IMPORT"))); 
				map.put("START_TIME", cr.getString(cr.getColumnIndex("START_TIME")));  
				map.put("END_TIME", cr.getString(cr.getColumnIndex("END_TIME")));
				map.put("REMIND_TIME", cr.getInt(cr.getColumnIndex("REMIND_TIME"))); 
				map.put("REMIND_TYPE", cr.getString(cr.getColumnIndex("REMIND_TYPE")));  
			}
			cr.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d(LOGTAG, "指定ID查询日程出错：" + ex.getMessage());
		}finally{     
			if(db!=null){
				db.close();
			}
		}
		return map;
	}
	
	/**
	 * 查询指定日历ID的日程信息
	 * @param calendar_id
	 * @return
	 */
	public Map queryByID(String calendar_id){
		
		Map<String,Object > map = null;
		String sql = "select * from PERSONAL_CALENDAR where calendar_id=?";  
		Cursor cr = null;
		
		try {
			db = getReadableDatabase("<db-passphrase>");
			cr = db.rawQuery(sql, new String[]{String.valueOf(calendar_id)});                //执行SQL语句进行查询；
			
			map = new HashMap<String,Object>();
			
			if(cr.moveToLast()){
    			
				map.put("ID", cr.getInt(cr.getColumnIndex("ID"))); 
				map.put("CALENDAR_ID", cr.getString(cr.getColumnIndex("CALENDAR_ID"))); 
				map.put("CATEGORY_ID", cr.getString(cr.getColumnIndex("CATEGORY_ID"))); 
				map.put("CATEGORY_NAME", cr.getString(cr.getColumnIndex("CATEGORY_NAME"))); 
				map.put("TITLE", cr.getString(cr.getColumnIndex("TITLE"))); 
				map.put("CONTENT", cr.getString(cr.getColumnIndex("CONTENT"))); 
				map.put("IMPORT", cr.getInt(cr.getColumnIndex("IMPORT"))); 
				map.put("START_TIME", cr.getString(cr.getColumnIndex("START_TIME")));  
				map.put("END_TIME", cr.getString(cr.getColumnIndex("END_TIME")));
				map.put("REMIND_TIME", cr.getInt(cr.getColumnIndex("REMIND_TIME"))); 
				map.put("REMIND_TYPE", cr.getString(cr.getColumnIndex("REMIND_TYPE")));  
			}
			cr.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d(LOGTAG, "指定ID查询日程出错：" + ex.getMessage());
		}finally{     
			if(db!=null){
				db.close();
			}
		}
		return map;
	}
	
	/**
	 * 查询指定月的日程信息(针对于月视图,查询每天的计划标示)
	 * @param month 日期,格式:"2015-01"
	 * @return
	 */
	public Set<String> queryByMonth(String month){
		// month must be "yyyy-MM". For example, "2015-02" splits into 2015 and 2 and yields max
		// 28. A value without "-" throws before any query runs.
		int max = TimeHelper.getMaxDayByYearMonth(
				Integer.parseInt(month.split("-")[0]), 
				Integer.parseInt(month.split("-")[1]));
		
		// firstDayEnd binds to START_TIME <= ? and lastDayStart to
		// END_TIME >= ?, so a row matches when it starts by the end of the 1st and ends no earlier
		// than the start of the last day. For "2015-02" (max 28) these are "2015-02-01 23:59:59"
		// and "2015-02-28 00:00:00".
		String firstDayEnd = month+"-01 23:59:59";
		// max is appended unpadded, which works because the last day of any month is always two
		// digits (28 to 31).
		String lastDayStart = month+"-"+max+" 00:00:00";
		
		// SQL AND binds tighter than OR, so this reads as (range) OR start LIKE OR end LIKE. The
		// surrounding parentheses keep the USER_ID test applied to all three. The LIKE terms catch
		// rows that start or end anywhere in the month.
		String sql_in = "START_TIME <= ? and END_TIME>= ? or START_TIME like ? or END_TIME like ? ";
		
		String sql = "select * from PERSONAL_CALENDAR " 
				+" where USER_ID = ?" 
				+" and ("+sql_in+") order by START_TIME asc";
		Cursor cr = null;
		
		List<Map> list = new ArrayList<Map>();
		
		try {
			db = getReadableDatabase("<db-passphrase>");
			// Bind order follows the placeholders: user, firstDayEnd, lastDayStart, then the month
			// prefix twice for the two LIKE terms.
			cr = db.rawQuery(sql, new String[]{String.valueOf(Cache.SID), firstDayEnd, lastDayStart, month+"%", month+"%"});                //执行SQL语句进行查询；
			while(cr.moveToNext()){                         //遍历查询到的数据；
				
				// Only dates and the repeat rule are kept, since the month view needs to know
				// which days have entries, not what those entries are.
				Map<String,String >map = new HashMap<String,String>();
				
				// 使用重复日程计算所读取的键名
				map.put("STARTTIME", cr.getString(cr.getColumnIndex("START_TIME")));  
				map.put("ENDTIME", cr.getString(cr.getColumnIndex("END_TIME")));
				map.put("REMIND_STATUS", cr.getString(cr.getColumnIndex("REMIND_TYPE")));  
				
				list.add(map);
			}
			cr.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d(LOGTAG, "查询指定月的日程信息出错：" + ex.getMessage());
		}finally{     
			if(db!=null){
				db.close();
			}
		}
		
		// If the query failed, list holds whatever rows were read before the failure, possibly
		// none. The result is a set of day strings with duplicates merged.
		return calcScheduleByMonth(month,list);
	}
	
	/**
	 * 查询指定日的日程信息(查询某一日的日程)
	 * @param date 日期,格式:"2015-01-31"
	 * @return
	 */
	public List<Map> queryByDate(String date){
		
		// These bounds work as in queryByMonth: dayEnd is the end of the day for START_TIME <=
		// ?, and dayStart is its start for END_TIME >= ?. Rows ending this day are caught by the
		// range, so only rows starting that day need the LIKE.
		String dayEnd = date+" 23:59:59";
		String dayStart = date+" 00:00:00";
		
		// Day query. Its bind order is user, dayEnd, dayStart, then date + "%".
		String sql_in = "START_TIME <= ? and END_TIME>= ? or START_TIME like ? ";
		
		
		String sql = "select * from PERSONAL_CALENDAR " 
				+" where USER_ID = ?"
				+" and ("+sql_in+") order by START_TIME asc";
		Cursor cr = null;
		
		List<Map> list = new ArrayList<Map>();
		
		try {
			db = getReadableDatabase("<db-passphrase>");
			cr = db.rawQuery(sql, new String[]{String.valueOf(Cache.SID), dayEnd, dayStart, date+"%"});                //执行SQL语句进行查询；
			while(cr.moveToNext()){                         //遍历查询到的数据；
				
				// Each row is stored under both its column names and the STARTTIME, ENDTIME and
				// REMIND_STATUS keys. calcScheduleByDate returns these same map objects, so the
				// screen gets the full row.
				Map<String,Object >map = new HashMap<String,Object>();
				
				map.put("ID", cr.getInt(cr.getColumnIndex("ID"))); 
				map.put("CALENDAR_ID", cr.getString(cr.getColumnIndex("CALENDAR_ID"))); 
				map.put("TITLE", cr.getString(cr.getColumnIndex("TITLE"))); 
				map.put("CONTENT", cr.getString(cr.getColumnIndex("CONTENT"))); 
				map.put("IMPORT", cr.getInt(cr.getColumnIndex("IMPORT"))); 
				map.put("START_TIME", cr.getString(cr.getColumnIndex("START_TIME")));  
				map.put("END_TIME", cr.getString(cr.getColumnIndex("END_TIME")));
				map.put("REMIND_TIME", cr.getInt(cr.getColumnIndex("REMIND_TIME"))); 
				map.put("REMIND_TYPE", cr.getString(cr.getColumnIndex("REMIND_TYPE")));  
				map.put("ICON", R.drawable.app_icon_ring);
				// 使用重复日程计算所读取的键名
				map.put("STARTTIME", cr.getString(cr.getColumnIndex("START_TIME")));
				map.put("ENDTIME", cr.getString(cr.getColumnIndex("END_TIME")));
				map.put("REMIND_STATUS", cr.getString(cr.getColumnIndex("REMIND_TYPE")));
				
				list.add(map);
			}
			cr.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d(LOGTAG, "查询指定月的日程信息出错：" + ex.getMessage());
		}finally{     
			if(db!=null){
				db.close();
			}
		}
		
		// Narrows the SQL candidates to rows whose repeat rule actually falls on date.
		return calcScheduleByDate(date,list);
	}
	
	
	/**
	 * 查询指定关键字的日程信息
	 * @param word 关键字
	 * @return
	 */
	public List<Map> queryByKeyWord(String word){
		
		// No date filter is applied. Matches are returned oldest start first and skip the repeat
		// expansion.
		String sql = "select * from PERSONAL_CALENDAR where" 
				+ " USER_ID = ?"
				+ " and ( TITLE like ?  or CONTENT like ? ) ORDER BY START_TIME asc";  
		Cursor cr = null;

		List<Map> list = new ArrayList<Map>();
		
		try {
			db = getReadableDatabase("<db-passphrase>");
			// The word is wrapped in "%" on both sides, so any "%" or "_" inside it also acts as a
			// wildcard. A null word becomes the literal text "%null%".
			cr = db.rawQuery(sql, new String[]{String.valueOf(Cache.SID), "%"+word+"%", "%"+word+"%"});                //执行SQL语句进行查询；
		
			while(cr.moveToNext()){                         //遍历查询到的数据；
				
				Map<String,Object > map = new HashMap<String,Object>();
				
				// Index 0 is ID because ID is the first column in the CREATE statement and the
				// query uses select *.
				map.put("ID", cr.getInt(0)); 
				map.put("CALENDAR_ID", cr.getString(cr.getColumnIndex("CALENDAR_ID"))); 
				map.put("CATEGORY_ID", cr.getString(cr.getColumnIndex("CATEGORY_ID"))); 
				map.put("CATEGORY_NAME", cr.getString(cr.getColumnIndex("CATEGORY_NAME"))); 
				map.put("TITLE", cr.getString(cr.getColumnIndex("TITLE"))); 
				map.put("CONTENT", cr.getString(cr.getColumnIndex("CONTENT"))); 
				map.put("IMPORT", cr.getInt(cr.getColumnIndex("IMPORT"))); 
				map.put("START_TIME", cr.getString(cr.getColumnIndex("START_TIME")));  
				map.put("END_TIME", cr.getString(cr.getColumnIndex("END_TIME")));
				map.put("REMIND_TIME", cr.getInt(cr.getColumnIndex("REMIND_TIME"))); 
				map.put("REMIND_TYPE", cr.getString(cr.getColumnIndex("REMIND_TYPE")));  
				map.put("ICON", R.drawable.app_icon_ring);
				
				list.add(map);
			}
			cr.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d(LOGTAG, "查询指定关键字的日程信息：" + ex.getMessage());
		}finally{     
			if(db!=null){
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns the CALENDAR_ID of each record that was written successfully, comma-terminated. For
	 * example, two good records give "a1,b2,". A record that throws is skipped and left out of the
	 * string, and the transaction is still committed for the rest.
	 */
	public String syncSchedule(List<Map<String,String>> list) throws Exception{
		
		
		String str = "";
		try {
			db = getWritableDatabase("<db-passphrase>");
			
			db.beginTransaction();
			for(Map<String,String> map:list){
				try{
					String calendar_id = map.get("CALENDAR_ID");
					
					String is_del = map.get("STATE");
					
					// A STATE of "2" marks a record removed on the server. Every local row with
					// that CALENDAR_ID is deleted.
					if(is_del!=null&&is_del.equals("2")){
						String sqlDel = "delete from PERSONAL_CALENDAR where CALENDAR_ID = ?";
						db.execSQL(sqlDel, new Object[]{calendar_id});
					}else{
						// Server keys map onto local columns as follows: CONTENT goes to TITLE,
						// REMARKS to CONTENT, TYPE_ID and TYPE_NAME to the category columns, and
						// STARTTIME and ENDTIME to the time columns.
						String title = map.get("CONTENT");

						String category_id = map.get("TYPE_ID");
						String category_name = map.get("TYPE_NAME");
							
						String content = map.get("REMARKS");
							
						String start_time = map.get("STARTTIME");
						String end_time = map.get("ENDTIME");

						// A missing rule is stored as "". The calc methods read "" as no repeat,
						// and calling .equals on a null rule would throw and end their whole loop.
						String remind_type = map.get("REMIND_STATUS")==null?"":map.get("REMIND_STATUS");
						int important = 0;
						// A blank value defaults to 0. A non-numeric value throws
						// NumberFormatException, which the inner catch absorbs, so the record is
						// skipped.
						if(StringHelper.isNotBlank(map.get("IMPORT"))){
							important = Integer.parseInt(map.get("IMPORT"));
						}
						
						int remind_time = 0;
						if(StringHelper.isNotBlank(map.get("REMIND_TIME"))){
							remind_time = Integer.parseInt(map.get("REMIND_TIME"));
						}
						
						// Runs on the same handle inside the open transaction. The update is keyed
						// on CALENDAR_ID, so it rewrites every row that shares that ID.
						if(isExist(calendar_id,db)){
							String sqlUpdate = "update PERSONAL_CALENDAR set TITLE = ?,CATEGORY_ID = ?,"
									+ "CATEGORY_NAME = ?,CONTENT = ?,IMPORT = ?,START_TIME = ?,"
									+ "END_TIME = ? ,REMIND_TIME = ?,REMIND_TYPE = ?, USER_ID = ?,FLAG = ? where CALENDAR_ID = ?";
							db.execSQL(sqlUpdate,
									new Object[]{
											title,category_id,category_name,
											content,important,start_time,end_time,
											remind_time,remind_type,Cache.SID,1,calendar_id
										});
						}else{
							db.execSQL(insertSql,
									new Object[]{
											title,category_id,category_name,
											content,important,start_time,end_time,
											remind_time,remind_type,Cache.SID,calendar_id,1
										});
						}
					}
					
					// Reached only after the delete, update or insert succeeded.
					str += (map.get("CALENDAR_ID")+",");
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Marking the transaction successful before ending it is what commits the batch.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch(Exception ex) {
			ex.printStackTrace();
		}finally{     
			if(db!=null){
				db.close();
			}
		}
		return str;
	}	
	
	/**
	 * Returns "1" when the current user has at least one stored row. It returns "0" when there are
	 * none or the count query fails.
	 */
	public String syncAll(){
		String flag = "1";
		String sql = "select count(ID) from PERSONAL_CALENDAR where USER_ID  = ?";
		try {
			db = getReadableDatabase("<db-passphrase>");
			Cursor cr = db.rawQuery(sql, new String[]{String.valueOf(Cache.SID)});
			int count = 0;
			
			if(cr.moveToLast()){
				count = cr.getInt(0);
			}
			
			cr.close();
			
			if(count>0){
				flag = "1";
			}else{
				flag = "0";
			}
		} catch (Exception e) {
			flag = "0";
			Log.d(LOGTAG, "判断是否需要同步所有日程出错：" + e.getMessage());
		}finally{
			db.close();
		}
		
		return flag;
	}
	
	

	/**
	 * 判断日程是否已存在(根据CALENDAR_ID字段)
	 * @param calendar_id
	 * @return
	 */
	private boolean isExist(String calendar_id,SQLiteDatabase db){
		
		boolean isExist = false;
		
		String sql = "select count(ID) from PERSONAL_CALENDAR where CALENDAR_ID  = ?";
		Cursor cr = null;
		
		try {
			cr = db.rawQuery(sql, new String[]{String.valueOf(calendar_id)});                //执行SQL语句进行查询；
			
			int count = 0;
			
			if(cr.moveToLast()){
				count = cr.getInt(0);
			}
			
			cr.close();
			
			if(count>0){
				isExist = true;
			}
		} catch(Exception ex) {
			Log.d(LOGTAG, "判断日程是否已存在出错：" + ex.getMessage());
		}
		
		return isExist;
	}
	
	/**
	 * 根据重复规则查询指定月满足计划时间的Date(执行效率会很低)
	 * @param month 格式 2015-02
	 * @param list 查询到的日程数据(重复规则：0-每天,1-每周,2-每月,以及未设置(未设置只在起止时间内))
	 * @return
	 */
	public Set<String> calcScheduleByMonth(String month,List<Map> list){
		
		Set<String> dates = new HashSet<String>();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			
			for(Map map : list){
				String remindStatus = (String) map.get("REMIND_STATUS");
				String startTime = (String) map.get("STARTTIME");
				String end = (String) map.get("ENDTIME");
				
				Date date_start = TimeHelper.convertToDate(startTime.substring(0,10));
				Date date_end = TimeHelper.convertToDate(end.substring(0,10));
				
				// The month bounds are built from the "-01" and "-31" suffixes for every month.
				// How TimeHelper parses "-31" is its own concern.
				Date date_start_month = TimeHelper.convertToDate(month.substring(0,7)+"-01");
				Date date_end_month = TimeHelper.convertToDate(month.substring(0,7)+"-31");
				
				// 如果当前计划没有设定重复规则，当前月不为计划开始日期所在月，则不满足循环
				int status = 0;
				if(remindStatus.equals("")){
					if(startTime.substring(0,7).equals(month)){
						dates.add(startTime.substring(0,10));
					}

				}else if(remindStatus.equals("2")){//按月重复，起始日期为开始日期，结束日期为当前月
					
					// 当前月为结束月时，开始日晚于结束日则不显示
					if(month.equals(end.substring(0,7))){
						date_start_month = TimeHelper.convertToDate(month + "-" + startTime.substring(8, 10));
						date_end_month = TimeHelper.convertToDate(month + "-" + end.substring(8, 10));
						if(date_start_month.after(date_end_month)){
							continue;
						}
					}
					
					// 拼接数据
					dates.add(month + startTime.substring(7));
					
				}else if(remindStatus.equals("0")){//每天重复
					status = 1;
				}else if(remindStatus.equals("1")){//每周重复
					status = 7;
				}
				
				// 计算重复模式
				if(status > 0){
					// 循环计算出开始日期到结束日期的所有时间，并判断在当月
					while(date_start.before(date_end)||date_start.equals(date_end)){
						
						if(	(date_start.after(date_start_month)||date_start.equals(date_start_month))
								&&(date_start.before(date_end)||date_start.equals(date_end))
								&&(date_start.before(date_end_month)||date_start.equals(date_end_month))){
							dates.add(format.format(date_start));
						}
						
						date_start = addDay(date_start,status);
					}
				}

			}
		
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOGTAG, "计算重复日程出错：" + e.getMessage());
		}

		return dates;
	}
	
	/**
	 * 根据重复规则查询指定日满足计划时间的数据(执行效率会很低)
	 * @param date 格式 2015-03-26
	 * @param list 查询到的日程数据
	 * @return
	 */
	public List<Map> calcScheduleByDate(String date,List<Map> list){
		
		List<Map> dateList = new ArrayList<Map>();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			
			for(Map map : list){
				String remindStatus = (String) map.get("REMIND_STATUS");
				String startTime = (String) map.get("STARTTIME");
				String end = (String) map.get("ENDTIME");
				
				Date date_start = TimeHelper.convertToDate(startTime.substring(0,10));
				Date date_end = TimeHelper.convertToDate(end.substring(0,10));
				
				Date date_start_month = TimeHelper.convertToDate(date.substring(0,7)+"-01");
				Date date_end_month = TimeHelper.convertToDate(date.substring(0,7)+"-31");
				
				// 如果当前计划没有设定重复规则，只在开始日期当天显示
				int status = 0;
				if(remindStatus.equals("")){
					if(startTime.substring(0,10).equals(date)){
						map.put("STARTTIME", startTime);
						map.put("ICON", R.drawable.app_icon_ring);
						dateList.add(map);
					}
					
				}else if(remindStatus.equals("2")){//按月重复
					
					// 当天与计划开始日为同一日时显示
					if(date.substring(8, 10).equals(startTime.substring(8, 10))){
						map.put("STARTTIME", startTime);
						map.put("ICON", R.drawable.app_icon_ring);
						dateList.add(map);
					}
					
				}else if(remindStatus.equals("0")){//每天重复
					status = 1;
				}else if(remindStatus.equals("1")){//每周重复
					status = 7;
				}
				
				// 计算重复模式
				if(status > 0){
					// 循环计算出开始日期到结束日期的所有时间，并判断在当月
					while(date_start.before(date_end)||date_start.equals(date_end)){
						
						if(	(date_start.after(date_start_month)||date_start.equals(date_start_month))
								&&(date_start.before(date_end)||date_start.equals(date_end))
								&&(date_start.before(date_end_month)||date_start.equals(date_end_month))){
							// 计算日期等于当前日期
							if(format.format(date_start).equals(date)){
								map.put("STARTTIME", startTime);
								map.put("ICON", R.drawable.app_icon_ring);
								dateList.add(map);
								break;
							}	
						}
						
						date_start = addDay(date_start,status);
					}
				}

			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOGTAG, "计算重复日程出错：" + e.getMessage());
		}

		return dateList;
	}
	
	
	/*
	 * 日期加天数方法
	 */
	private Date addDay(Date date,int days){
		Calendar c = java.util.Calendar.getInstance();  
		c.setTime(date);  
		c.add(java.util.Calendar.DAY_OF_MONTH, days);  
		
		return c.getTime();
	}
}
