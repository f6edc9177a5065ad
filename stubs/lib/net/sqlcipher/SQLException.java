/* Stand-in for SQLCipher for Android (net.sqlcipher; its native library is built for phones only): the exception
 * the stand-in's database throws for failed SQL, a platform android.database.SQLException. */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

	public SQLException(String message) {
		super(message);
	}

	public SQLException(String message, Throwable cause) {
		super(message, cause);
	}
}
