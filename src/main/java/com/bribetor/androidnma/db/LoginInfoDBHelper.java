package com.bribetor.androidnma.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Stores remembered logins in an SQLCipher database. Callers choose the file name and version, and
 * every open uses the same passphrase, except in queryAllUserNameOld.
 */
public class LoginInfoDBHelper extends SQLiteOpenHelper {
	public static final int LOGIN_INFO_DB_VERSION = 1;

	public LoginInfoDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Native libraries must be loaded before the first open.
		SQLiteDatabase.loadLibs(context); // 加密
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE login_info(_id INTEGER  PRIMARY KEY,"
				+ "user_name VARCHAR(256) NOT NULL, user_pwd VARCHAR(256),"
				+ "save_pwd VARCHAR(8),auto_login VARCHAR(8),"
				+ "login_time VARCHAR(19))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops all remembered logins.
		db.execSQL("drop table if exists login_info");
		onCreate(db);
	}

	/**
	 * 判断某个用户登录信息是否存在
	 * 
	 * @param userName
	 *            用户名
	 * @return
	 */
	public boolean ifRecordExist(String userName) {
		SQLiteDatabase db = this.getReadableDatabase("<db-passphrase>");
		boolean result = false;
		String select = "select * from login_info where user_name = ?";
		try {
			Cursor cursor = db.rawQuery(select,
					new String[] { String.valueOf(userName) });
			if (cursor.getCount() > 0) {
				result = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询所有登录过的用户 按登录时间倒叙
	 * 
	 * @return
	 */
	public List<Map<String, String>> queryAllUserName() {
		List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase("<db-passphrase>");
		if (null != db) {
			Cursor cursor = null;
			try {
				cursor = db
						.rawQuery(
								"select * from login_info order by login_time desc",
								null);
				int size = cursor.getCount();
				if (size > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < size; i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("user_name",
								cursor.getString(cursor
										.getColumnIndex("user_name")));
						map.put("user_pwd",
								cursor.getString(cursor
										.getColumnIndex("user_pwd")));
						map.put("save_pwd",
								cursor.getString(cursor
										.getColumnIndex("save_pwd")));
						map.put("auto_login",
								cursor.getString(cursor
										.getColumnIndex("auto_login")));
						map.put("login_time",
								cursor.getString(cursor
										.getColumnIndex("login_time")));
						listData.add(map);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return listData;
	}

	/**
	 * 查询所有登录过的用户 按登录时间倒叙
	 * 说明：使用空密码打开数据库
	 * @return
	 */
	public List<Map<String, String>> queryAllUserNameOld() {
		List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase("");
		if (null != db) {
			try {
				Cursor cursor = db
						.rawQuery(
								"select * from login_info order by login_time desc",
								null);
				int size = cursor.getCount();
				if (size > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < size; i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("user_name",
								cursor.getString(cursor
										.getColumnIndex("user_name")));
						map.put("user_pwd",
								cursor.getString(cursor
										.getColumnIndex("user_pwd")));
						map.put("save_pwd",
								cursor.getString(cursor
										.getColumnIndex("save_pwd")));
						map.put("auto_login",
								cursor.getString(cursor
										.getColumnIndex("auto_login")));
						map.put("login_time",
								cursor.getString(cursor
										.getColumnIndex("login_time")));
						listData.add(map);
						cursor.moveToNext();
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listData;
	}
	/**
	 * 查询某个用户的保存密码和自动登录是否勾选
	 * 
	 * @param userName
	 *            用户名
	 * @return 返回“-1”：查询失败
	 */
	public String getPwdIfChecked(String userName) {
		String result = "-1";
		SQLiteDatabase db = this.getReadableDatabase("<db-passphrase>");
		if (null != db) {
			String select = "select * from login_info where user_name = ?";
			try {
				Cursor cursor = db.rawQuery(select,
						new String[] { String.valueOf(userName) });
				int size = cursor.getCount();
				if (size > 0) {
					cursor.moveToFirst();
					String savePwd = cursor.getString(cursor
							.getColumnIndex("save_pwd"));
					String autoLogin = cursor.getString(cursor
							.getColumnIndex("auto_login"));
					if (savePwd.equals("0")) {
						result = autoLogin.equals("0") ? "00" : "01";
					} else {
						result = autoLogin.equals("0") ? "10" : "11";
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 查询某个用户的密码
	 * 
	 * @param userName
	 *            用户名
	 * @return
	 */
	public String getPwd(String userName) {
		String result = null;
		SQLiteDatabase db = this.getReadableDatabase("<db-passphrase>");
		if (null != db) {
			String select = "select * from login_info where user_name = ?";
			try {
				Cursor cursor = db.rawQuery(select,
						new String[] { String.valueOf(userName) });
				int size = cursor.getCount();
				if (size > 0) {
					cursor.moveToFirst();
					result = cursor.getString(cursor.getColumnIndex("user_pwd"));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 该方法 修改某个用户的登录内容
	 * 
	 * @param userName
	 *            用户名
	 * @param userPwd
	 *            密码
	 * @param savePwd
	 *            是否保存密码
	 * @param autoLogin
	 *            是否自动登录
	 * @param loginTime
	 *            登录时间
	 * @return
	 */
	public long update(String userName, String userPwd, String savePwd,
			String autoLogin, String loginTime) {
		long result = -1;
		SQLiteDatabase db = this.getReadableDatabase("<db-passphrase>");
		if (null != db) {
			try {
				db.execSQL("update login_info set " + "user_pwd = ?, "
						+ "save_pwd = ?, " + "auto_login = ?, "
						+ "login_time = ? where user_name = ?",
						new Object[] { String.valueOf(userPwd),
								String.valueOf(savePwd),
								String.valueOf(autoLogin),
								String.valueOf(loginTime),
								String.valueOf(userName) });
				result = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 删除某个用户的登录记录
	 * 
	 * @param userName
	 *            用户名
	 * @return
	 */
	public long delete(String userName) {
		long result = -1;
		SQLiteDatabase db = this.getReadableDatabase("<db-passphrase>");
		if (null != db) {
			try {
				result = db.delete("login_info", "user_name = ?",
						new String[] { String.valueOf(userName) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 增加或更新用户登录信息到数据库（有则更新，无则增加）
	 * 
	 * @param userName
	 *            用户名
	 * @param userPwd
	 *            密码
	 * @param savePwd
	 *            是否保存密码
	 * @param autoLogin
	 *            是否自动登录
	 * @param loginTime
	 *            登录时间
	 * @return
	 */
	public long insertOrUpdate(String userName, String userPwd,
			String savePwd, String autoLogin, String loginTime) {
		long result = -1;
		SQLiteDatabase db = this.getReadableDatabase("<db-passphrase>");
		if (null != db) {
			try {
				// 判断是否存在该用户的登录信息
				boolean ifRecordExist = false;
				List<Map<String, String>> listData = queryAllUserName();
				int size = listData.size();
				for (int i = 0; i < size; i++) {
					if (userName.equals(listData.get(i).get("user_name"))) {
						ifRecordExist = true;
						break;
					}
				}
				if (ifRecordExist) {
					// 更新原有记录
					result = update(userName, userPwd, savePwd, autoLogin,
							loginTime);
				} else {
					// 插入新的登录记录
					if (null != db) {
						// The insert runs in its own transaction, and result becomes 1 only after
						// it is committed.
						db.beginTransaction();
						db.execSQL("insert into login_info"
								+ "(user_name,user_pwd,save_pwd,auto_login,login_time)"
								+ " values(?,?,?,?,?)",
								new Object[] { String.valueOf(userName),
										String.valueOf(userPwd),
										String.valueOf(savePwd),
										String.valueOf(autoLogin),
										String.valueOf(loginTime) });
						db.setTransactionSuccessful();
						db.endTransaction();
						result = 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				db.endTransaction();
			}
		}
		return result;
	}

}
