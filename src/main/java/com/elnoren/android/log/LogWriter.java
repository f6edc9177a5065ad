/*
 * Writes one entry under a given strategy; implementations may ignore unsupported strategies.
 */
package com.elnoren.android.log;

public interface LogWriter {
  void write(LogStrategy strategy, Log log);
}
