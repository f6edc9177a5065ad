/* Stand-in for SQLCipher for Android (net.sqlcipher; its native library is built for phones only): the open helper
 * the code extends, handed on to the platform's android.database.sqlite.SQLiteOpenHelper (create, upgrade and open
 * work as there). Passphrases are ignored. */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

	private final android.database.sqlite.SQLiteOpenHelper helper;
	private SQLiteDatabase current;

	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(wrap(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
			}

			@Override
			public void onOpen(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onOpen(wrap(db));
			}
		};
	}

	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		return wrap(helper.getWritableDatabase());
	}

	public synchronized SQLiteDatabase getWritableDatabase(char[] password) {
		return wrap(helper.getWritableDatabase());
	}

	public synchronized SQLiteDatabase getReadableDatabase(String password) {
		return wrap(helper.getReadableDatabase());
	}

	public synchronized SQLiteDatabase getReadableDatabase(char[] password) {
		return wrap(helper.getReadableDatabase());
	}

	public synchronized void close() {
		helper.close();
		current = null;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public void onOpen(SQLiteDatabase db) {
	}

	private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
		if (current == null || current.platformDatabase() != db) {
			current = new SQLiteDatabase(db);
		}
		return current;
	}
}
