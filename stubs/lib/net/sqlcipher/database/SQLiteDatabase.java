/* Stand-in for SQLCipher for Android (net.sqlcipher; its native library is built for phones only): the database
 * members the code calls, handed on to the platform's android.database.sqlite.SQLiteDatabase. Passphrases are ignored,
 * so the files are plain SQLite; failed SQL throws net.sqlcipher.SQLException. */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;

public class SQLiteDatabase {

	public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
	public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
	public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

	/** Passed where the library takes a cursor factory; the stand-in always makes plain cursors. */
	public interface CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/** The library loads its native code here; the platform's SQLite needs nothing. */
	public static void loadLibs(Context context) {
	}

	public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
		try {
			return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public void execSQL(String sql) {
		try {
			db.execSQL(sql);
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public void execSQL(String sql, Object[] bindArgs) {
		try {
			db.execSQL(sql, bindArgs);
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			return new CipherCursor(db.rawQuery(sql, selectionArgs));
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			return db.update(table, values, whereClause, whereArgs);
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		try {
			return db.delete(table, whereClause, whereArgs);
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public boolean inTransaction() {
		return db.inTransaction();
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	public int getVersion() {
		return db.getVersion();
	}

	public String getPath() {
		return db.getPath();
	}

	public void close() {
		db.close();
	}

	android.database.sqlite.SQLiteDatabase platformDatabase() {
		return db;
	}

	private static class CipherCursor extends CursorWrapper implements Cursor {
		CipherCursor(android.database.Cursor cursor) {
			super(cursor);
		}
	}
}
