/*
 * Base type for serializable log entries; toString turns a null string() into "".
 */
package com.elnoren.android.log;

import java.io.Serializable;

public abstract class Log implements Serializable {
  public abstract String string();

  @Override public String toString() {
    String string = string();
    return string == null ? "" : string;
  }
}
