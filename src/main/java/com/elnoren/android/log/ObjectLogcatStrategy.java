package com.elnoren.android.log;

/**
 * 日志输出策略
 */
public interface ObjectLogcatStrategy {
  <T> void v(String message, T object, Mapper<T> mapper);

  <T> void v(String tag, String message, T object, Mapper<T> mapper);

  <T> void d(String message, T object, Mapper<T> mapper);

  <T> void d(String tag, String message, T object, Mapper<T> mapper);

  <T> void i(String message, T object, Mapper<T> mapper);

  <T> void i(String tag, String message, T object, Mapper<T> mapper);

  <T> void w(String message, T object, Mapper<T> mapper);

  <T> void w(String tag, String message, T object, Mapper<T> mapper);

  <T> void e(String message, T object, Mapper<T> mapper);

  <T> void e(String tag, String message, T object, Mapper<T> mapper);
}
