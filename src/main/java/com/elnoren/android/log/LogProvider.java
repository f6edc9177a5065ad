/*
 * ContentProvider that returns, for a matching URI, a one-row cursor holding a key string produced
 * at construction by LogCipher.generateKey(16). onCreate registers the pattern
 * "<package>.log.provider/key/<number>" in a shared matcher; insert, delete and update do nothing.
 */
package com.elnoren.android.log;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class LogProvider extends ContentProvider {
  /**
   * Static, so the pattern registered in onCreate is shared by every instance.
   */
  private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
  private String authority;

  public static final String COLUMN_AES_KEY = "aes_key";
  private final String aesKey;

  public LogProvider() {
    aesKey = LogCipher.generateKey(16);
  }

  @Override public boolean onCreate() {
    authority = getContext().getPackageName() + ".log.provider";
    // "#" matches any numeric segment; the number itself does not affect the result.
    URI_MATCHER.addURI(authority, "key/#", 1);
    return true;
  }

  @Override public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    // Any URI other than the registered pattern gets null instead of a cursor.
    if (URI_MATCHER.match(uri) != 1) {
      return null;
    }

    MatrixCursor cursor = new MatrixCursor(new String[] { COLUMN_AES_KEY });
    cursor.addRow(new String[] { aesKey });
    return cursor;
  }

  @Override public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    return 0;
  }

  @Override public String getType(Uri uri) {
    // The match result is discarded, so the same type is returned for any URI.
    URI_MATCHER.match(uri);
    return "vnd.android.cursor.dir/" + authority + ".key";
  }
}
