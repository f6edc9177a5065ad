/*
 * Takes a log entry to output; disk writing requires its DiskLogStrategy implementation.
 */
package com.elnoren.android.log;

public interface LogStrategy {
  void log(Log log);
}
