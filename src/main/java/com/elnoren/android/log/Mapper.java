/*
 * Converts a value to the text used when logging it.
 */
package com.elnoren.android.log;

public interface Mapper<T> {
  String map(T t);
}
