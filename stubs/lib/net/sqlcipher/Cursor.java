/* Stand-in for SQLCipher for Android (net.sqlcipher; its native library is built for phones only): the cursor type
 * the code imports, the platform's android.database.Cursor. */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
