/*
 * A log entry whose text is a stack trace, given directly or rendered from a Throwable.
 */
package com.elnoren.android.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class ExceptionLog extends Log {
  public final String stackTrace;

  public ExceptionLog(String stackTrace) {
    this.stackTrace = stackTrace;
  }

  public ExceptionLog(Throwable throwable) {
    this.stackTrace = printStackTrace(throwable);
  }

  @Override public String string() {
    return stackTrace;
  }

  /**
   * Returns an empty string for null, or when any throwable in the cause chain is an
   * UnknownHostException. Otherwise it returns the full printStackTrace output, including causes.
   */
  public static String printStackTrace(final Throwable throwable) {
    if (throwable == null) {
      return "";
    }

    Throwable t = throwable;
    while (t != null) {
      if (t instanceof UnknownHostException) {
        return "";
      }
      t = t.getCause();
    }

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }
}
