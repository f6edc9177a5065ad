/*
 * Keeps an organization contact directory (units, departments, department members, common groups
 * and one sync record) in a SQLCipher-encrypted SQLite database, and answers the app's lookups
 * against it. The helper handle and database handle are static, so every instance shares one
 * connection. The constructor only records the context, and open() must run before any instance
 * method touches mDatabase. The asy* methods replace table contents inside transactions from lists
 * of maps keyed by upper-case field names. Query methods either return Cursors that the caller
 * must close, or copy rows into maps, lists or the shared Cache before closing. Department
 * hierarchy lives in dept_code prefixes, where a child code extends its parent's code by three
 * characters.
 */
package com.bribetor.androidnma.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bribetor.androidnma.domain.Contact;
import com.bribetor.util.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class ContactDbHelper {
	/**
	 * Created lazily by open() and reset to null by close(), so the next open() builds a fresh
	 * helper and reopens the file.
	 */
	public static DBHelper mDbHelper=null;
	/**
	 * Static and overwritten by every constructor call, so open() uses the context of the most
	 * recently built instance; calling open() before any constructor passes null to DBHelper.
	 */
	private static Context mContext=null;
	/**
	 * The single writable handle used by every query and sync method; it is null before open() and
	 * after close(), and instance methods then throw NullPointerException.
	 */
	public static SQLiteDatabase mDatabase = null;
	public static ContactDbHelper dbHelperNew=null;
    public ContactDbHelper(Context context){
    	mContext=context;
    }
	private static final String DB_NAME = "nma.db";
	/**
	 * Any change to this number makes onUpgrade drop and recreate all six tables, discarding every
	 * synced row until the next sync fills them again.
	 */
	private static final int DB_VERSION = 9;
 
	private static final String DB_UNIT="unit_all";//单位架构
	private static final String DB_UNIT_DEPT_ORG="unit_dept_org";//单位内部部门通讯录
	private static final String DB_UNIT_DEPT_USER="unit_dept_user";//单位内部人员通讯录
	private static final String DB_UNIT_GROUP_ORG="unit_group_org";//单位常用通讯录
	private static final String DB_UNIT_GROUP_USER="unit_group_user";//单位常用通讯录人员
	/**
	 * The stored table name is the string value, not the constant name; changing the value without
	 * raising DB_VERSION leaves existing installs without a table of the new name.
	 */
	private static final String DB_CONTACT_ASY_RECORD="contact_asy_recond";//同步记录
   
	/**
	 * org_type and time_stamp are text columns; org_type is compared as '2' or '3' throughout, and
	 * time_stamp holds the flag that asyUnitAll carries over ('true' or empty) or whatever
	 * updateTimeStampInUnitAll writes.
	 */
	private static final String DB_UNIT_CREATE =  
		    "CREATE TABLE [" + DB_UNIT + "] (" +  
		    "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
		    "[par_id] VARCHAR(32), " + 
		    "[org_id] VARCHAR(32) NOT NULL, " +
		    "[org_code] VARCHAR(32) NOT NULL, "+
		    "[org_name] VARCHAR(64) NOT NULL, "+
		    "[org_type] VARCHAR(8) NOT NULL, "+
		    "[time_stamp] VARCHAR(32)"+")";
	
	/**
	 * dept_code carries the tree: a department's children have codes exactly three characters
	 * longer that start with its code, which is how the LIKE patterns below find children and
	 * descendants.
	 */
	private static final String DB_UNIT_DEPT_ORG_CREATE =  
		    "CREATE TABLE [" + DB_UNIT_DEPT_ORG + "] (" +  
		    "[_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
		    "[dept_id] VARCHAR(32) NOT NULL, " + 
		    "[par_dept_id] VARCHAR(32) NOT NULL, "+ 
		    "[dept_name] VARCHAR(64), "+ 
		    "[dept_code] VARCHAR(32), "+
		    "[org_id] VARCHAR(32)"+")";
	
	/**
	 * A person listed in several departments has one row per department, which is why many queries
	 * group by user_id or pick one _id per user. group_names is searched with a Cache.SID prefix
	 * in queryPersonByKey.
	 */
	private static final String DB_UNIT_DEPT_USER_CREATE =  
		    "CREATE TABLE [" + DB_UNIT_DEPT_USER + "]("+ 
		    "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
		    "[user_id] VARCHAR(32) NOT NULL, " + 
		    "[org_id] VARCHAR(32), "+ 
		    "[user_name] VARCHAR(32)  NOT NULL, "+ 
		    "[user_img] VARCHAR(256), "+
		    "[user_phone] VARCHAR(32) NOT NULL, "+ 
		    "[office_tel] VARCHAR(32), "+ 
		    "[home_tel] VARCHAR(32), "+  
		    "[user_email] VARCHAR(32), "+ 
		    "[name_first_spell] VARCHAR(32), "+ 
		    "[name_all_spell] VARCHAR(32), "+ 
		    "[dept_name] VARCHAR(128), "+
		    "[dept_code] VARCHAR(512), "+ 
		    "[weibo] VARCHAR(64), "+ 
		    "[weixin] VARCHAR(64),"+ 
		    "[SHORT_NUM] VARCHAR(12),"+ 
		    "[other_num] VARCHAR(32), "+  
		    "[group_names] VARCHAR(1024), "+  
		    "[post_names] VARCHAR(512),"+
		    "[user_sex] VARCHAR(32),"+
		    "[is_open_video] VARCHAR(32),"+
		    "[vidio_expiration_time] VARCHAR(32)"+")";
	
	private static final String DB_UNIT_GROUP_ORG_CREATE =  
		    "CREATE TABLE [" + DB_UNIT_GROUP_ORG + "]("+ 
		    "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
		    "[org_id] VARCHAR(32) NOT NULL, "+ 
		    "[group_id] VARCHAR(32) NOT NULL, "+ 
		    "[group_name] VARCHAR(32) NOT NULL,"+ 
		    "[group_type] VARCHAR(32) NOT NULL,"+
		    "[group_size] VARCHAR(32)"+")";
	
	private static final String DB_UNIT_GROUP_USER_CREATE = 
		    "CREATE TABLE [" + DB_UNIT_GROUP_USER + "] ("+ 
		    "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
		    "[org_id] VARCHAR(32) NOT NULL, "+ 
		    "[user_id] VARCHAR(32) NOT NULL, "+ 
		    "[user_name] VARCHAR(32) NOT NULL,"+ 
		    "[user_phone] VARCHAR(32)NOT NULL,"+
		    "[office_tel] VARCHAR(32),"+ 
		    "[home_tel] VARCHAR(32), "+ 
		    "[email] VARCHAR(32), "+ 
		    "[name_first_spell] VARCHAR(32), "+ 
		    "[name_all_spell] VARCHAR(32), "+
		    "[group_name] VARCHAR(128), "+ 
		    "[group_id] VARCHAR(512), "+ 
		    "[weibo] VARCHAR(64),"+ 
		    "[weixin] VARCHAR(64), "+ 
		    "[SHORT_NUM] VARCHAR(12))"
	;
	
	
	/**
	 * Only row _id=1 is ever written or read, by upDateAsyRecord and getAsyRecord.
	 */
	private static final String DB_CONTACT_ASY_RECORD_CREATE=
			"CREATE TABLE ["+ DB_CONTACT_ASY_RECORD +"] ("+
			"[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "+
			"[org_id] VARCHAR(32), "+
			"[user_name] VARCHAR(32),"+
			"[asy_date] VARCHAR(32),"+
			"[asy_version] VARCHAR(32),"+
			"[is_success] VARCHAR(32))"
			;
	
	/**
	 * Requires a constructor call first so mContext is set. Later calls return the existing helper
	 * without reopening, so after close() a fresh call is needed to get a usable mDatabase again.
	 */
	public static DBHelper open(){
    	//首次调用时创建数据库帮助类并打开加密数据库
    	if(mDbHelper==null)
    	{
    	  mDbHelper=new DBHelper(mContext);
      	  // The passphrase given here must match the one used when the file was created, or
      	  // SQLCipher cannot read it; the static getImageUrl passes the same value.
      	  mDatabase=mDbHelper.getWritableDatabase("DB_KEY_PLACEHOLDER");
    	}
    	return mDbHelper;
    }


	
	/**
	 * Although this is an instance method, it clears the shared static state, so it closes the
	 * database for every instance until open() is called again.
	 */
	public  void close(){
		if(mDatabase!=null&&mDatabase.isOpen()){
			 mDatabase.close();
		}
		mDbHelper=null;
		mDatabase=null;
	}
	/**
	 * Returns false both before the first open() and after close(), because close() nulls
	 * mDatabase.
	 */
	public boolean bIfDBOpen()
	{
		if(mDatabase!=null){
				return mDatabase.isOpen();
		}
		return false;
	}

	/**
	 * Together with createUNIT_DEPT_USER this rebuilds the member table with the current schema.
	 * Failures are only logged, so a caller cannot tell whether the drop happened.
	 */
	public  void dropUNIT_DEPT_USER(){
		try{
			mDatabase.execSQL("DROP TABLE IF EXISTS "+DB_UNIT_DEPT_USER) ;
		}catch(Exception e){
			Log.e("nma_log", e.getMessage());
		}
		
	}
	
	public  void createUNIT_DEPT_USER(){
		try{
		// Throws (then logged) if the table still exists, so dropUNIT_DEPT_USER must run first.
		mDatabase.execSQL(DB_UNIT_DEPT_USER_CREATE) ;
		}catch(Exception e){
			Log.e("nma_log", e.getMessage());
		}
	}
	
	/**
	 * Runs any caller-built statement; only SQLException is caught and logged, and other runtime
	 * exceptions propagate.
	 */
	public void operateData(String sql){
		try{
			mDatabase.execSQL(sql);
		}catch (SQLException e) {
			Log.e("nma_log", e.getMessage());
		
		}
		
	}

	public  Cursor getDataFromUnitAll(String type){
		String sql="";
		
		// "-1" selects every unit regardless of type; a null type throws NullPointerException
		// here.
		if(!type.equals("-1")){
			 sql = "select * from "+DB_UNIT +" where org_type='"+type+"'" ;
		}else{
			 sql = "select * from "+DB_UNIT ;
		}
		
		return mDatabase.rawQuery( sql,null);
	}
	public  Cursor getAccountUnit(String id){
		String sql="";
		// Lists the org_ids of type-2 units whose parent is id.
		sql = "select org_id from "+DB_UNIT +" where org_type='2' and par_id='"+id+"'" ;
		
		return mDatabase.rawQuery( sql,null);
	}
	/**
	 * Yields "2" when at least one type-2 unit exists and "" otherwise, using the row count only.
	 */
	public  String getUnitTypeFromUnitAll(){
		String unitType="";
		String sql = "select _id from "+DB_UNIT +" where org_type='2'" ;
		Cursor cursor= mDatabase.rawQuery( sql,null) ; 
		int num=cursor.getCount();
		if(num>0){
			unitType="2";
		}
		cursor.close();
	     return unitType;
	}
	
	public void updateTimeStampInUnitAll(String org_id,String time_stamp)
	{
		String updateSql = "update "+DB_UNIT + " set time_stamp='"+time_stamp+"' where org_id='" + org_id + "'";
		mDatabase.execSQL(updateSql);
	}
	
	/**
	 * The int org_type is concatenated inside quotes, so it is compared as text, which matches how
	 * org_type is stored.
	 */
	public  Cursor getUnitByOrgId(String org_id,int org_type){
		String sql="";
		sql = "select * from unit_all where org_id='"+org_id+"' and org_type='"+org_type+"'";
		return mDatabase.rawQuery( sql,null);
	}
	
	public  Cursor getUnitByOrgType(int org_type){
		String sql="";
		sql = "select * from unit_all where  org_type='"+org_type+"'";
		return mDatabase.rawQuery( sql,null);
	}
	
	public  Cursor getUnitAllID(){
		String sql="";
		// Unquoted 2 is compared against a text column; SQLite then applies text affinity to the
		// literal, so this behaves like org_type != '2'.
		sql = "select * from unit_all where  org_type !=2 ";
		return mDatabase.rawQuery( sql,null);
	}
	public  Cursor getAccountUnitID(){
		String sql="";
		// == is SQLite's equality operator; this returns all type-3 units.
		sql = "select * from unit_all where  org_type ==3";
		return mDatabase.rawQuery( sql,null);
	}
	/**
	 * Returns the first matching row's time_stamp, or "" when org_id is unknown; the loop stops
	 * after one row.
	 */
	public  String ifNeedSync(String org_id){
		String timeStamp="";
		Cursor cursor = mDatabase.rawQuery("select time_stamp from unit_all  where org_id=?",new String[]{org_id}) ; 
		while(cursor.moveToNext()){
			timeStamp=cursor.getString(cursor.getColumnIndex("time_stamp"));
			break;
		}
		if(cursor!=null){
			cursor.close();
		}		
		return timeStamp;
	}
	
	/**
	 * getInt parses the text column; an unknown org_id yields 0, which callers cannot tell apart
	 * from a stored 0.
	 */
	public  int getOrgType(String org_id){
		int org_type = 0;
		Cursor cursor = mDatabase.rawQuery("select org_type from unit_all  where org_id=?",new String[]{org_id}) ; 
		while(cursor.moveToNext()){
			org_type=cursor.getInt(cursor.getColumnIndex("org_type"));
			break;
		}
		if(cursor!=null){
			cursor.close();
		}		
		return org_type;
	}
	
	public  int getOrgTypeHasPID(String org_id){
		int org_type = 0;
		// par_id != '' skips both empty and NULL parents, because a comparison with NULL is never
		// true; root units therefore yield 0 here.
		Cursor cursor = mDatabase.rawQuery("select org_type from unit_all  where org_id=? and par_id !=''  ",new String[]{org_id}) ; 
		while(cursor.moveToNext()){
			org_type=cursor.getInt(cursor.getColumnIndex("org_type"));
			break;
		}
		if(cursor!=null){
			cursor.close();
		}		
		return org_type;
	}
	/**
	 * 判断单位内是否有组织架构和人员数据
	 * @param org_id 单位ID
	 */
	public  boolean bIfHasDeptAndPersonByOrgId(String org_id){
		// True only when the unit has at least one member row and at least one department row; any
		// exception yields false.
		try{
		Cursor personCursor=mDatabase.rawQuery("select _id from unit_dept_user where org_id=?",new String[]{org_id});
		Cursor deptCursor=mDatabase.rawQuery("select _id from unit_dept_org where org_id=?",new String[]{org_id});
		boolean result=false;
		if(personCursor.getCount()>0&&deptCursor.getCount()>0)
			result=true;
		   personCursor.close();
		   deptCursor.close();
		return result;
		}catch(Exception e){
			e.printStackTrace();
		return false;
		}
	} 
	
	/**
	 * Child departments of dept_code plus the members attached directly to it are returned as one
	 * list of string maps. Departments have type "2" and members type "1". Example: dept_code
	 * "001" gives the pattern "001___", matching six-character codes under it. A 32-character
	 * dept_code uses "___", matching three-character top-level codes.
	 */
	public List<Map<String,String>> getSonDeptsByParCode(String org_id, String dept_code){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		
		Cursor cursor = mDatabase.rawQuery(
			   "select d.dept_id as id, d.dept_name as name, d.dept_code as code, "
			  + "(select count(distinct duu.user_id) from unit_dept_user duu where duu.org_id=d.org_id and duu.dept_code like d.dept_code||'%') as size," 
			  + "d.org_id as org_id, d.dept_code as dept_code, 2 as type, 'o' as other_num  from unit_dept_org d where d.org_id=? and d.dept_code like ?"
			  + " union all " 
			  + "select du.user_id, du.user_name, du.user_img, du.user_phone, du.org_id, du.dept_code, 1 , du.other_num from unit_dept_user du where du.org_id=? and du.dept_code=? ",
			  new String[]{org_id, dept_code.length() == 32 ? "___" :(dept_code + "____").substring(0, dept_code.length() + 3), org_id, dept_code});
		// Every column comes back as a string, including the numeric size and type values.
		while(cursor.moveToNext()){
			Map<String,String> map = new HashMap<String,String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("code", cursor.getString(cursor.getColumnIndex("code")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			map.put("org_id", cursor.getString(cursor.getColumnIndex("org_id")));
			map.put("dept_code", cursor.getString(cursor.getColumnIndex("dept_code")));
			map.put("type", cursor.getString(cursor.getColumnIndex("type")));
			map.put("other_num", cursor.getString(cursor.getColumnIndex("other_num")));
			list.add(map);
		}
		if(cursor!=null){
			cursor.close();
		}	
		return list;
	}
	
	public Cursor queryDataByOrgId(String OrgId,String DeptCode,String DeptId,String deptName,int type)
	{
		try{	
			Cursor cursor=null;
			// A type-2 request is rechecked against the unit's own type, counting only units with
			// a parent; if it is still 2, only its type-3 sub-units are listed.
			if(type==2)
				type=getOrgTypeHasPID(OrgId);
			String unitSql="";
			String unitSql1="";
			if(type!=2){
				if(type==3){
					// For type-3 units, their type-3 sub-units (type 4) are prepended. In a UNION
					// the result column names come from the first SELECT, so the ninth column is
					// then not named other_num.
					unitSql1="select _id, org_id as id, org_name as name, org_code as code, 'x' as size, org_id as org_id, org_code as dept_code, 4 as type, '3' ,'unit' as dept_name from unit_all where par_id='"+OrgId+"' and org_type='3' union all ";
				}
				String deptCode="";
				// An empty DeptCode falls back to OrgId for the synthetic row's code only; the
				// size count and member filter still use DeptCode as given.
				if(!TextUtils.isEmpty(DeptCode)){
					deptCode=DeptCode;
				}else{
					deptCode=OrgId;
				}
				// The first row is a synthetic "all members" entry of type 3 whose code is
				// deptCode plus "a". Example: OrgId X with empty DeptCode gives code "Xa", and
				// size counts every distinct user of X because the pattern becomes '%'.
				unitSql="select '0' as _id, '"+DeptId+"' as id, '"+deptName+"所有人员' as name, '"+deptCode+"a' as code, (select count(_id) from unit_dept_user where _id in (select _id from unit_dept_user where org_id='"+OrgId+"' and dept_code like '"+DeptCode+"%' group by user_id)) as size,"
				+" '"+OrgId+"' as org_id, '"+DeptCode+"' as dept_code,  3 as type , 'o' as other_num , 'dept' as dept_name  union all select _id, d.dept_id as id, d.dept_name as name, d.dept_code as code,"
				+" (select count(distinct duu.user_id) from unit_dept_user duu where duu.org_id='"+OrgId+"' and duu.dept_code like d.dept_code||'%') as size, d.org_id, d.dept_code, 2"
				+" as type , 'o' as other_num , d.dept_name as dept_name from unit_dept_org d where d.org_id='"+OrgId+"' and d.par_dept_id='"+DeptId+"' union all select _id, du.user_id, du.user_name, du.user_img, du.user_phone, du.org_id, du.dept_code, 1 , du.other_num ,du.dept_name from unit_dept_user du where du.org_id='"+ OrgId+"' and du.dept_code='" + DeptCode + "'";
			}else{
				unitSql="select _id, org_id as id, org_name as name, org_code as code, 'x' as size, org_id as org_id, org_code as dept_code, 4 as type, '3', 'unit' as dept_name from unit_all where par_id='"+OrgId+"' and org_type='3'";
			}
			String sql=unitSql1+unitSql;
			cursor = mDatabase.rawQuery(sql, null);
			
		   
		  return cursor;
		}catch(Exception e){
			e.printStackTrace();
			// Any failure, including a null OrgId, returns null instead of a Cursor, so callers
			// must null-check.
			return null;
		}
	}
	/**
	 * 按单位类型取其他单位数据
	 * @param type 单位类型（"2" 或 "3"）
	 * @return Cursor
	 */
	public Cursor getOtherUnitData(String type)
	{
		try{	
			Cursor cursor=null;
			String sql="";
			// Type "2" units are tagged type 4 and type "3" units type 5, with par_id exposed as
			// id; any other type returns a null Cursor.
			if(type.equals("2")){
				sql="select _id, par_id as id, org_name as name, org_code as code, 'x' as size, org_id as org_id, 4 as type, org_code as dept_code from unit_all where org_type='2'";
				cursor = mDatabase.rawQuery(sql, null);
				if(cursor !=null&&cursor.getCount()>0){
					
				}else{
					// Runs only when the unfiltered query returns no rows, and narrows to units
					// whose parent is Cache.ORG_ID.
					sql="select _id, par_id as id, org_name as name, org_code as code, 'x' as size, org_id as org_id, 4 as type, org_code as dept_code from unit_all where org_type='2' and par_id='" +Cache.ORG_ID+"'";
					if(cursor!=null){
						cursor.close();
					}
					cursor = mDatabase.rawQuery(sql,null);
				}

			}else if(type.equals("3")){
				sql="select _id, par_id as id, org_name as name, org_code as code, 'x' as size, org_id as org_id, 5 as type, org_code as dept_code from unit_all where org_type='3'";
				cursor = mDatabase.rawQuery(sql, null);
			}
	       
	       
		   
		  return cursor;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	public Cursor queryDeptPerson(String orgId, String deptCode)
	{
		try{		   
		  // The inner GROUP BY keeps one _id per user_id, so a person in several matching
		  // departments appears once; user_img and user_phone are returned under the aliases code
		  // and size.
		  return mDatabase.rawQuery("select _id, user_id as id, user_name as name, user_img as code, user_phone as size, org_id, dept_code, 1 as type , other_num ,dept_name from unit_dept_user where _id in (select _id from unit_dept_user where org_id=? and dept_code like ? group by user_id)", new String[]{orgId, deptCode + "%"});
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Matches key as a substring of name, both spellings, phone, post names, short number, or a
	 * group_names entry written as Cache.SID, "-", key. GROUP_CONCAT joins the department names of
	 * the matching rows of each user. A null key skips the quote doubling and is concatenated as
	 * the text "null".
	 */
	public Cursor queryPersonByKey(String orgId, String key)
	{
		try{		   
			// 转义单引号，防止搜索关键字破坏SQL语句
			if(key != null) key = key.replace("'", "''");
			String sql = "select _id, du.user_id as id, du.user_name as name, du.user_img as code, du.user_phone as size, du.org_id as org_id, du.dept_code, 1 as type , du.other_num, GROUP_CONCAT(du.dept_name) as dept_name "
		          +  " from unit_dept_user du "
		          +  " where du.org_id='"+orgId+"' and (du.user_name like '%"+ key +"%' or du.name_first_spell like '%"+ key +"%' "
		          +  " or du.name_all_spell like '%"+ key +"%' or du.user_phone like '%"+ key +"%' "
		          +  " or (du.group_names like '%"+ Cache.SID + "-" +key+"%') or du.post_names like '%"+ key +"%' "
		          + "or du.short_num like '%" + key +"%') group by du.user_id";
		  return mDatabase.rawQuery(sql , null);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor queryPersonByUserId(String userId)
	{
		try{		   
			// Returns every row for the user, one per department the user belongs to.
			String sql = "select du.* from unit_dept_user du where du.user_id=?";
		  return mDatabase.rawQuery(sql , new String[]{userId});
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor queryPersonsByUserIds(String userIds)
	{
		try{		   
			// userIds must already be a SQL list of literals, for example 'a','b'; it is inserted
			// unchanged.
			String sql = "select du.* from unit_dept_user du where du.user_id in ("+userIds+")";
		  return mDatabase.rawQuery(sql , null);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor queryUserDataByOrgId(String OrgId,String key)
	{
		try{
		  Cursor rawQuery = null;
		  // An empty key returns every member of the unit, one row per user, sorted by
		  // name_first_spell; a null key throws and null is returned.
		  if(!key.equals("")){
			  // Doubling single quotes keeps a key such as O'Neil inside the string literals of
			  // the LIKE clauses.
			  key = key.replace("'", "''");
			  String sql = "select du.user_id as id, du.user_name as name, du.user_img as code, du.user_phone as size, du.name_first_spell as sortkey, du.other_num " 
					+ " ,GROUP_CONCAT(du.dept_name) as dept_name ,1 as type "
		        	+ "from unit_dept_user du where du.org_id=? "
		        	+ "and _id in (select _id from unit_dept_user where org_id='"+OrgId+"') "  
		        	+ "and ( du.user_name like '%" + key + "%' "
		        	+ " or du.name_first_spell like '%"+key+"%' or du.name_all_spell  like '%"+key+"%' " 
		            + " or du.user_phone  like '%"+key+"%' or du.short_num  like '%"+key+"%')"
		        	+ "group by user_id  ORDER BY sortkey ASC";
				rawQuery = mDatabase.rawQuery(sql, new String[]{OrgId});
		  }else{
			  String sql = "select du.user_id as id, du.user_name as name, du.user_img as code, du.user_phone as size, du.name_first_spell as sortkey , du.other_num,"
						+ "GROUP_CONCAT(du.dept_name) as dept_name "
						+ ",1 as type from unit_dept_user du where du.org_id=? "
				        + "and _id in (select _id from unit_dept_user where org_id='" + OrgId + "') group by user_id  ORDER BY sortkey ASC";
					 rawQuery = mDatabase.rawQuery(sql, new String[]{OrgId});
		  }
		 
		return rawQuery;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public Cursor queryPersons(String OrgId,String DeptCode)
	{
		try{
		// A 32-character DeptCode matches every member of the unit; otherwise all members whose
		// dept_code starts with DeptCode, sub-departments included.
		return mDatabase.rawQuery("select du.user_id as id, du.user_name as name, du.user_phone as phone, du.other_num from unit_dept_user du where du.org_id=? and du.[dept_code] like ?", new String[]{OrgId, DeptCode.length() == 32 ? "%" : DeptCode + "%"});
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor queryRootDept(String OrgId,String DeptCode)
	{
		try{
		// Returns departments exactly one level below DeptCode, for example "001" gives "001___".
		// A 32-character value lists the three-character top-level departments instead.
		return mDatabase.rawQuery("select du.dept_id as id, du.dept_name as name, du.dept_code as code from unit_dept_org du where du.org_id=? and du.[dept_code] like ?", new String[]{OrgId, DeptCode.length() == 32 ? "___" : DeptCode + "___"});
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor queryRootOrgId(String rootOrgId)
	{
		try{
		return mDatabase.rawQuery("select du.par_id as id from unit_all du where du.org_id=?", new String[]{rootOrgId});
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor queryRootDeptId(String OrgId,String DeptCode)
	{
		try{
		// DeptCode may match anywhere inside the stored code, not only as a prefix.
		return mDatabase.rawQuery("select du.dept_id as id from unit_dept_org du where du.org_id=? and du.[dept_code] like ?", new String[]{OrgId, "%" + DeptCode + "%"});
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor queryRootOrgName(String rootOrgId)
	{
		try{
		return mDatabase.rawQuery("select org_name as name from unit_all du where du.org_id=?", new String[]{rootOrgId});
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor queryRootDeptInfo(String deptId)
	{
		try{
		return mDatabase.rawQuery("select du.org_id as id, du.dept_name as name,du.dept_code as code from unit_dept_org du where du.dept_id=?", new String[]{deptId});
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor queryRootOrgInfo(String deptId)
	{
		try{
		// Despite the parameter name, the value is matched against org_id, so this returns every
		// department of that unit.
		return mDatabase.rawQuery("select du.dept_id as id, du.dept_name as name,du.dept_code as code from unit_dept_org du where du.org_id=?", new String[]{deptId});
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public  Cursor getSelectedUserInfoByIds(String ids){  
		try{
			// The subquery keeps one _id per user_id across the whole table, so each listed user
			// yields one row.
			String sql = "select user_id, org_id, user_name, user_img, user_phone, dept_code ,other_num from unit_dept_user du where du.user_id in (" + ids + ") " 
						+"and _id in (select _id from unit_dept_user group by user_id)";
			return mDatabase.rawQuery( sql, null);
		}catch (Exception e) {
			 e.printStackTrace();
			 return null;
		}     
    }
	
	public void addUsersToCacheByDeptCode(String orgId, String deptCode)
	{
		try{		   
		  // Matches dept_code exactly, without sub-departments. A 33-character deptCode, such as
		  // the code of a synthetic row made from a 32-character code plus "a", is matched against
		  // an empty dept_code instead.
		  Cursor rawCursor = mDatabase.rawQuery("select du.user_id as id, du.user_name as name, du.user_phone as phone, du.dept_code as code, du.user_img as img, du.other_num from unit_dept_user du where org_id=? and dept_code=?", new String[]{orgId,deptCode.length() - 1 == 32 ? "" : deptCode});
		  while (rawCursor.moveToNext()) {
			  String id = rawCursor.getString(rawCursor.getColumnIndex("id"));
			  String name = rawCursor.getString(rawCursor.getColumnIndex("name"));
			  String phone = rawCursor.getString(rawCursor.getColumnIndex("phone"));
			  String code = rawCursor.getString(rawCursor.getColumnIndex("code"));
			  rawCursor.getString(rawCursor.getColumnIndex("img"));
			  // Adds each member to Cache.conPersonSel under orgId, keyed by user id. An existing
			  // entry with the same id is replaced, and the LinkedHashMap keeps the order in which
			  // people were added.
			  if(Cache.conPersonSel.get(orgId) != null){
				  Cache.conPersonSel.get(orgId).put(id, new Contact(1, orgId, id, code, name, phone));
			  }else{
				  Map<String, Contact> person = new LinkedHashMap<String, Contact>();
				  person.put(id, new Contact(1, orgId, id, code, name, phone));
				  Cache.conPersonSel.put(orgId, (LinkedHashMap<String, Contact>) person);
			  }
		  }
		  rawCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String getCodesByUserIds(String userId)
	{
		try{
			String sql = "select dept_code from unit_dept_user where user_id='" + userId +"'";
			Cursor cursor = mDatabase.rawQuery(sql, null);
			
			String  deptCodes = "";
			// Returns null when the user has zero rows or only one, so a non-null result always
			// lists two or more codes.
			if(cursor.getCount() <= 1){
				cursor.close();
				return null;
			}
			
			while(cursor.moveToNext()){
				String deptCode = cursor.getString(cursor.getColumnIndex("dept_code"));
				deptCodes = deptCodes + deptCode + ",";
			}
			// Drops the trailing comma; rows "001" and "001002" give "001,001002".
			deptCodes = deptCodes.substring(0, deptCodes.length() - 1);
			cursor.close();
			return deptCodes;
		}catch (Exception e) {
			 e.printStackTrace();
			 return null;
		}    
    }
	
	public Cursor queryPersonsByDeptId(String orgId, String deptCode, boolean bSuborg)
	{
		try{
			// Precedence makes the false branch the whole expression in parentheses plus "%".
			// bSuborg true lists the whole unit. Otherwise a 32-character code gives "%" (whole
			// unit) and any other code a prefix match.
			String code = bSuborg ? "%" : ( deptCode.length() == 32 ? "" : deptCode ) + "%";
			return mDatabase.rawQuery("select du.user_id as id, du.user_name as name, du.user_phone as phone, du.dept_code as code, du.user_img , du.other_num from unit_dept_user du where du.org_id=? and du.dept_code like ?", new String[]{orgId, code});
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Shared by several methods below. Every exception becomes a null return with no log, so their
	 * own catch blocks seldom see an error.
	 */
	public Cursor queryData(String sql){
		try{
			return mDatabase.rawQuery(sql,null) ; 
		}catch(Exception e)
		{
			return null;
		}
    }
	
		
	public Cursor getUnitDeptTree(String par_id) {
		try {
			// Finds direct children by par_dept_id, not by code prefix.
			return queryData(
					"select * from " + DB_UNIT_DEPT_ORG + " where par_dept_id='" + par_id+"'");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor getUnitDeptStaff(String dept_id,String key) {
		try {
			
			String query = "";
			// dept_id is used as a dept_code prefix. Empty means everyone, keeping each user's
			// highest _id row, which is the most recently inserted.
			if (!dept_id.equals("")) {
					query = "select * from "+ DB_UNIT_DEPT_USER + " where 1=1 "
				          	+ " and dept_code like '" + dept_id + "%'";
		
			} else {
					query = "select * from "+ DB_UNIT_DEPT_USER + " where 1=1  "
				          	+ " and _id in (select max(_id)  from unit_dept_user group by user_id)";
			}
			// A null key throws before the query runs and the method returns null; an empty key
			// adds no filter.
			if(!key.equals("")){
				key = key.replace("'", "''");
				query+=" and ( user_name like '%"+key+"%' "
					+ " or name_first_spell like '%"+key+"%' or name_all_spell  like '%"+key+"%' "
					+ " or user_phone like '%"+key+"%' )";
			}
			
			query+="  ORDER BY _id ASC";
			return queryData(query);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
	
	public Cursor getUnitGroupTree() {
		try {
			return queryData("select * from "+ DB_UNIT_GROUP_ORG);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public Cursor getUnitGroupTree(String org_id) {
		try {
			// This overload reads the department table for the unit, not the group table.
			return queryData("select * from "+ DB_UNIT_DEPT_ORG +" where [org_id]='"+org_id+"'");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor getUnitGroupStaff(String group_id,String key) {		
		try {
			String query = "";
			// A non-empty group_id lists that group's rows; an empty one keeps one row per user
			// via max(_id).
			if (!group_id.equals("")) {
				query = "select * from " + DB_UNIT_GROUP_USER + " where 1=1 and group_id='"+ group_id +"'";
			} else {
				query = "select * from " + DB_UNIT_GROUP_USER + " where 1=1  "
			          	+ " and _id in (select max(_id)  from unit_group_user group by user_id)";
			}
			
			if(!key.equals("")){
				key = key.replace("'", "''");
				query += " and (user_name like '%"+key+"%'  or name_first_spell like '%"+key+"%' "
					+" or name_all_spell  like '%"+key+"%' "
					+" or user_phone  like '%"+key+"%')";
			}

			query += " ORDER BY _id ASC";
			return queryData(query);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public Map<String, String> getUnitDeptStaff(String user_phone){
		String query = "select user_name,dept_name from " + DB_UNIT_DEPT_USER + " where user_phone = '" + user_phone +"' ";
		Map<String, String> map = new HashMap<String, String>();
		try {
			Cursor cursor = mDatabase.rawQuery(query, null);
			// When a phone number occurs on several rows, the last row returned wins; an unknown
			// number yields an empty map.
			if(cursor.moveToLast()){
				map.put("user_name", cursor.getString(0));
				map.put("dept_name", cursor.getString(1));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	public void upDateAsyRecord(String partyMember,String version) {
		try {
			// _id is an integer key: the one sync record is row 1, written whole each time.
			mDatabase.execSQL(
					"insert or replace into " + DB_CONTACT_ASY_RECORD + "(_id, user_name, asy_date, asy_version) values(1, ?, ?, ?)",
					new Object[]{partyMember, String.valueOf(System.currentTimeMillis()), version});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void delUnitTab(String orgId){
		 // Clears one unit's departments and members in two separate statements with no
		 // transaction; group tables and unit_all are left alone.
		 mDatabase.execSQL("delete from "+ DB_UNIT_DEPT_ORG +" where org_id='"+orgId+"'");
		 mDatabase.execSQL("delete from "+ DB_UNIT_DEPT_USER +" where org_id='"+orgId+"'");
	}
	
	public void delUnitTab(){
		// Empties the department and group tables; unit_all and the sync record survive.
		mDatabase.execSQL("delete from "+ DB_UNIT_DEPT_ORG );
		 mDatabase.execSQL("delete from "+ DB_UNIT_DEPT_USER );
		 mDatabase.execSQL("delete from "+ DB_UNIT_GROUP_ORG );
		 mDatabase.execSQL("delete from "+ DB_UNIT_GROUP_USER );
	}
	
	public  Cursor getAsyRecord() {
		try {
			return queryData("select * from "
					+ DB_CONTACT_ASY_RECORD + " where _id=1");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	public void asyUnitAll(List<Map<String, String>> list){
		// Before replacing unit_all, collects the org_ids whose time_stamp is 'true' into a
		// comma-joined string, so the flag survives the full rewrite.
		Cursor cursor = mDatabase.rawQuery("select distinct(org_id) from "+DB_UNIT+" where time_stamp='true'", null);
		String orgIds = "";
		if(cursor != null){
			while(cursor.moveToNext()){
				orgIds += cursor.getString(cursor.getColumnIndex("org_id")) + ",";
			}
		    cursor.close();
		}
		mDatabase.beginTransaction();
		try {
		String sql="";
		// Delete and inserts share one transaction, so an exception before
		// setTransactionSuccessful rolls everything back and the old rows remain.
		mDatabase.execSQL("delete from "+DB_UNIT);
		for (Map<String, String> map : list) {
			sql = "insert into "+DB_UNIT+"(par_id, org_id, org_code, org_name, org_type, time_stamp) values(?, ?, ?, ?, ?, ?)";
			mDatabase.execSQL(sql, new Object[]{
					String.valueOf(map.get("PAR_ID")),
					String.valueOf(map.get("ORG_ID")),
					String.valueOf(map.get("ORG_CODE")),
					String.valueOf(map.get("ORG_NAME")),
					String.valueOf(map.get("TYPE")),
					(orgIds.contains(map.get("ORG_ID").toString()) ? "true" : "")});
		}
		mDatabase.setTransactionSuccessful();
		} finally {
		mDatabase.endTransaction();
		}
	}
	
	public void asyUnitDepTree(List<Map<String, String>> list, String org_id) {
		try {
			mDatabase.beginTransaction();
			String sql="";
			// Only that unit's departments are replaced. Missing map keys become the text "null",
			// which satisfies the NOT NULL columns.
			sql = "delete from "+DB_UNIT_DEPT_ORG +" where org_id=?";
			mDatabase.execSQL(sql, new Object[]{String.valueOf(org_id)});
			for (Map<String, String> map : list) {
				sql = "insert into "+DB_UNIT_DEPT_ORG+"(dept_id, par_dept_id,dept_name,dept_code,org_id) values(?, ?, ?, ?, ?)";
				mDatabase.execSQL(sql, new Object[]{
						String.valueOf(map.get("DEPT_ID")),
						String.valueOf(map.get("PAR_DEPT_ID")),
						String.valueOf(map.get("DEPT_NAME")),
						String.valueOf(map.get("DEPT_CODE")),
						String.valueOf(org_id)});
			}
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
			mDatabase.endTransaction();
		}
	}
	
	public void asyUnitDepTree(List<Map<String, String>> list) {
		try {
			mDatabase.beginTransaction();
			mDatabase.execSQL("delete from "+DB_UNIT_DEPT_ORG);
			// Every row from this overload is stored under this fixed org_id, and all existing
			// departments are deleted first.
			String org_id = "ff8080813897eca20138999b1af100c0";
			
			for (Map<String, String> map : list) {
			
			String sql = "insert into "+DB_UNIT_DEPT_ORG+"(dept_id, par_dept_id,dept_name,dept_code,org_id) values(?, ?, ?, ?, ?)";
				mDatabase.execSQL(sql, new Object[]{
						String.valueOf(map.get("DEPT_ID")),
						String.valueOf(map.get("PAR_DEPT_ID")),
						String.valueOf(map.get("DEPT_NAME")),
						String.valueOf(map.get("DEPT_CODE")),
						org_id});						
			}
			
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
			mDatabase.endTransaction();
		}
	}
	
	public void asyUnitDepStaff(List<Map<String, String>> list, String org_id) {
		try {
			
			mDatabase.beginTransaction();
			String sql="";
			String orgid = org_id;
			String sql_del = "delete from "+DB_UNIT_DEPT_USER+" where org_id=?";
			// An empty list leaves the unit's existing members untouched instead of clearing them.
			if(list != null && list.size() > 0){
				mDatabase.execSQL(sql_del, new Object[]{String.valueOf(org_id)});
			}
			for (Map<String, String> map : list) {
				// With a null org_id, the first row's ORG_ID is used for every row. The delete
				// then targets the text 'null', so existing rows of that unit are not removed.
				if(orgid == null){
					orgid = map.get("ORG_ID");
				}
				
				sql = "insert into "+DB_UNIT_DEPT_USER+"(user_id,org_id,user_name,user_img,user_phone,office_tel,home_tel,user_email,name_first_spell,name_all_spell,dept_name,dept_code,weibo,weixin,short_num,other_num,group_names,post_names,user_sex,is_open_video,vidio_expiration_time) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				mDatabase.execSQL(sql, new Object[]{
						String.valueOf(map.get("USER_ID")),
						String.valueOf(orgid),
						String.valueOf(map.get("USER_NAME")),
						String.valueOf(map.get("USER_PHOTO")),
						String.valueOf(map.get("USER_PHONE")),
						String.valueOf(map.get("OFFICE_TEL")),
						String.valueOf(map.get("HOME_TEL")),
						String.valueOf(map.get("USER_EMAIL")),
						String.valueOf(map.get("NAME_FIRST_SPELL")),
						String.valueOf(map.get("NAME_ALL_SPELL")),
						String.valueOf(map.get("DEPT_NAME")),
						String.valueOf(map.get("DEPT_CODE")),
						(map.get("WEIBO") == null ? "" : map.get("WEIBO")),
						(map.get("WEIXIN") == null ? "" : map.get("WEIXIN")),
						(map.get("SHORT_NUM") == null ? "" : map.get("SHORT_NUM")),
						(map.get("OTHER_NUM") == null ? "" : map.get("OTHER_NUM")),
						(map.get("GROUP_NAMES") == null ? "" : map.get("GROUP_NAMES")),
						(map.get("POST_NAMES") == null ? "" : map.get("POST_NAMES")),
						(map.get("USER_SEX") == null ? "" : map.get("USER_SEX")),
						(map.get("IS_OPEN_VIDEO") == null ? "0" : map.get("IS_OPEN_VIDEO")),
						(map.get("VIDIO_EXPIRATION_TIME") == null ? "" : map.get("VIDIO_EXPIRATION_TIME"))});
			}
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
			mDatabase.endTransaction();
		}
	}

	public void asyUnitDepStaff(List<Map<String, String>> list) {
		try {
			
			mDatabase.beginTransaction();
			// All members are stored under this fixed org_id with an empty user_img; the columns
			// after short_num are left NULL.
			String orgid = "ff8080813897eca20138999b1af100c0";
			String sql_del = "delete from "+DB_UNIT_DEPT_USER+" ";
			if(list != null && list.size() > 0){
				mDatabase.execSQL(sql_del);
			}
			for (Map<String, String> map : list) {
				
				String sql="insert into "+DB_UNIT_DEPT_USER+"(user_id,org_id,user_name,user_img,user_phone,office_tel,home_tel,user_email,name_first_spell,name_all_spell,dept_name,dept_code,weibo,weixin,short_num) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				mDatabase.execSQL(sql, new Object[]{
						String.valueOf(map.get("USER_ID")),
						orgid,
						String.valueOf(map.get("USER_NAME")),
						"",
						String.valueOf(map.get("USER_PHONE")),
						String.valueOf(map.get("OFFICE_TEL")),
						String.valueOf(map.get("HOME_TEL")),
						String.valueOf(map.get("USER_EMAIL")),
						String.valueOf(map.get("NAME_FIRST_SPELL")),
						String.valueOf(map.get("NAME_ALL_SPELL")),
						String.valueOf(map.get("DEPT_NAME")),
						String.valueOf(map.get("DEPT_CODE")),
						(map.get("WEIBO") == null ? "" : map.get("WEIBO")),
						(map.get("WEIXIN") == null ? "" : map.get("WEIXIN")),
						(map.get("SHORT_NUM") == null ? "" : map.get("SHORT_NUM"))});
			}
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
			mDatabase.endTransaction();
		}
	}
	
	public void asyUnitGroupTree(List<Map<String, String>> list) {
		try {
			mDatabase.beginTransaction();
			// An empty list keeps the current groups. Every inserted group gets an empty org_id
			// rather than a unit id.
			if(list != null && list.size() > 0){
				mDatabase.execSQL("delete from "+DB_UNIT_GROUP_ORG);
			}
			String sql="";
			for (Map<String, String> map : list) {
				sql = "insert into "+DB_UNIT_GROUP_ORG+"(org_id, group_id, group_name,group_type,group_size) values(?, ?, ?, ?, ?)";
				mDatabase.execSQL(sql, new Object[]{
						"",
						String.valueOf(map.get("GROUP_ID")),
						String.valueOf(map.get("GROUP_NAME")),
						String.valueOf(map.get("GROUP_TYPE")),
						String.valueOf(map.get("GROUP_SIZE"))});
			}
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
			mDatabase.endTransaction();
		}
	}
	
	public void asyUnitGroupStaff(List<Map<String, String>> list) {
		try {
			mDatabase.beginTransaction();
			// Unlike asyUnitGroupTree, this deletes all group members even when the list is empty.
			mDatabase.execSQL("delete from "+DB_UNIT_GROUP_USER);
			String sql="";
			for (Map<String, String> map : list) {
				sql = "insert into  "+DB_UNIT_GROUP_USER+"(org_id,user_id,user_name,user_phone,office_tel,home_tel,email,name_first_spell,name_all_spell,group_name,group_id,weibo,weixin,short_num) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				mDatabase.execSQL(sql, new Object[]{
						"",
						String.valueOf(map.get("USER_ID")),
						String.valueOf(map.get("USER_NAME")),
						String.valueOf(map.get("USER_PHONE")),
						String.valueOf(map.get("OFFICE_TEL")),
						String.valueOf(map.get("HOME_TEL")),
						String.valueOf(map.get("EMAIL")),
						String.valueOf(map.get("NAME_FIRST_SPELL")),
						String.valueOf(map.get("NAME_ALL_SPELL")),
						String.valueOf(map.get("GROUP_NAME")),
						String.valueOf(map.get("GROUP_ID")),
						(map.get("WEIBO") == null ? "" : map.get("WEIBO")),
						(map.get("WEIXIN") == null ? "" : map.get("WEIXIN")),
						(map.get("SHORT_NUM") == null ? "" : map.get("SHORT_NUM"))});
			}
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
			mDatabase.endTransaction();
		}
	}
	
	
	public String getImageUrl(String org_id, String user_id)
	{
		String imageUrl = "";
		// Returns the first matching row's image, or "" if none; the lookup is limited to the
		// given unit.
		Cursor cursor = mDatabase.rawQuery("select user_img from "+DB_UNIT_DEPT_USER+" where user_id = ? and org_id = ?", new String[]{user_id, org_id}) ;
		while(cursor.moveToNext()){
			imageUrl=cursor.getString(cursor.getColumnIndex("user_img"));
			break;
		}
		
		if(cursor!=null)
		   cursor.close();
		return imageUrl;
	}
	
	public boolean userIdExists(String user_id)
	{
		Cursor cursor=mDatabase.rawQuery("select * from "+DB_UNIT_DEPT_USER+" where user_id = ? ", new String[]{user_id});
		if(cursor.getCount() > 0){
			cursor.close();
			return true;
		}		
		cursor.close();
		return false;
	}
	
	public static String getImageUrl(String user_id) {
		String imageUrl = "";
		// Can be called without an instance: it opens the database if needed, but still relies on
		// a constructor having set mContext. The second check covers a helper that exists while
		// mDatabase is null.
		if(mDatabase==null){
    		open();
    		if(mDatabase==null)
    			mDatabase = mDbHelper.getWritableDatabase("DB_KEY_PLACEHOLDER");
    	}
		Cursor cursor = mDatabase
				.rawQuery(
						"select user_img from "
								+ DB_UNIT_DEPT_USER
								+ " where user_id = ? ",
						new String[] { user_id });
		while (cursor.moveToNext()) {
			imageUrl = cursor.getString(cursor.getColumnIndex("user_img"));
			break;
		}

		if (cursor != null)
			cursor.close();
		return imageUrl;
	}
	
	/**
	 * Returns 1 when any member has this phone number and -1 otherwise; it assumes the database is
	 * already open.
	 */
	public static int getExize(String user_phone){
		Cursor cursor = mDatabase.rawQuery("select u.[user_id] from unit_dept_user u where u.[user_phone]=?", new String[]{user_phone}) ; 
		if(cursor.getCount()>0){
			cursor.close();
			return 1;
		}
		cursor.close();
		return -1;
	}
	
	
	/**
	 * Returns the first row's flag, "" for an unknown user; the sync writes "0" when the server
	 * omitted it.
	 */
	public String getIsOpenVideo(String userId) {

		String isOpenVideo = "";
		Cursor cursor = mDatabase.rawQuery(
				"select is_open_video from unit_dept_user where user_id=?",
				new String[] { userId });
		while (cursor.moveToNext()) {
			isOpenVideo = cursor.getString(cursor
					.getColumnIndex("is_open_video"));
			break;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isOpenVideo;
	}

	public String getVidioExpirationTime(String userId) {
		String expiration_time = "";
		Cursor cursor = mDatabase
				.rawQuery(
						"select vidio_expiration_time from unit_dept_user where user_id=?",
						new String[] { userId });
		while (cursor.moveToNext()) {
			expiration_time = cursor.getString(cursor
					.getColumnIndex("vidio_expiration_time"));
			break;
		}
		if (cursor != null) {
			cursor.close();
		}
		return expiration_time;
	}

	/**
	 * Takes the first row when the user is in several departments; "" when unknown.
	 */
	public String getUserName(String userId){
		
		String userName="";
		Cursor cursor = mDatabase.rawQuery("select user_name from "+DB_UNIT_DEPT_USER+" where user_id=?",new String[]{userId}) ; 
		while(cursor.moveToNext()){
			userName=cursor.getString(cursor.getColumnIndex("user_name"));
			break;
		}		
		if(cursor!=null){
			cursor.close();
		}		
		return userName;
	}
	
	public Map<String, String> getUserInfo(String userId){
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = mDatabase.rawQuery("select user_name, user_img, user_phone, dept_code  from "+DB_UNIT_DEPT_USER+" where user_id=?",new String[]{userId}) ; 
		// Only the first row is read, so for a person in several departments dept_code is just one
		// of them; an unknown user yields an empty map.
		if(cursor.moveToNext()){
			map.put("user_name", cursor.getString(cursor.getColumnIndex("user_name")));
			map.put("user_img", cursor.getString(cursor.getColumnIndex("user_img")));
			map.put("user_phone", cursor.getString(cursor.getColumnIndex("user_phone")));
			map.put("dept_code", cursor.getString(cursor.getColumnIndex("dept_code")));
		}	
		if(cursor!=null){
			cursor.close();
		}		
		return map;
	}
	
	/**
	 * 判断表中是否已经存在某些字段
	 * 
	 * @param tableName 表名
	 * @param columnName 字段名
	 * @return {boolean} 是否包含字段
	 */
	public boolean isFieldExist(String tableName, String columnName) {
		// Substring test on the stored CREATE TABLE text: columnName "org" would also match
		// "org_id". An unknown table leaves createSql null and yields false.
		boolean isExist = false;
		String sql = String.format("select sql from sqlite_master where type = 'table' and name = '%s'", tableName);
		Cursor cursor = mDatabase.rawQuery(sql, null);
		String createSql = null;
		if(cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					createSql = cursor.getString(cursor.getColumnIndex("sql"));
				}
			}finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		
		isExist = createSql != null && createSql.contains(columnName);
		return isExist;
	}
	
	/**
	 * Opens the single encrypted file with the fixed name and version; ContactDbHelper.open() is
	 * its only caller shown.
	 */
	public static class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			// Loads SQLCipher's native libraries, which must happen before getWritableDatabase in
			// open() can work.
			SQLiteDatabase.loadLibs(context);
		}

		@Override
		public void onCreate(SQLiteDatabase db){
			db.execSQL(DB_UNIT_CREATE);
			db.execSQL(DB_UNIT_DEPT_ORG_CREATE);
			db.execSQL(DB_UNIT_DEPT_USER_CREATE);
			db.execSQL(DB_UNIT_GROUP_ORG_CREATE);
			db.execSQL(DB_UNIT_GROUP_USER_CREATE);
			db.execSQL(DB_CONTACT_ASY_RECORD_CREATE);
		}
		 

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DB_UNIT);
			db.execSQL("DROP TABLE IF EXISTS " + DB_UNIT_DEPT_ORG);
			db.execSQL("DROP TABLE IF EXISTS " + DB_UNIT_DEPT_USER);
			db.execSQL("DROP TABLE IF EXISTS " + DB_UNIT_GROUP_ORG);
			db.execSQL("DROP TABLE IF EXISTS " + DB_UNIT_GROUP_USER);
			db.execSQL("DROP TABLE IF EXISTS " + DB_CONTACT_ASY_RECORD);
			onCreate(db);
		}

	}
}
