/*
 * Base logging facade that holds shared settings and leaves plain message and throwable logging to
 * subclasses. The settings are the enable flag, default tag, pretty and disk modes, and a delegate
 * strategy, set through setters that return this. Overloads for arrays, collections and maps each
 * set methodOffset to 8. Each then forwards to the matching ObjectLogcatStrategy method with an
 * ArrayMapper, CollectionMapper or MapMapper, so a subclass renders every structured value through
 * one mapper-based path.
 */
package com.elnoren.android.log;

import java.util.Collection;
import java.util.Map;

public abstract class LogcatAdapter implements LogcatStrategy, ObjectLogcatStrategy {
  /**
   * Starts at -1 and is set to 8 by every array, collection and map overload before forwarding;
   * nothing in this class resets it, so the value remains after the call.
   */
  protected int methodOffset = -1;
  protected boolean logcatEnable;
  protected String defaultTag;
  protected boolean pretty;
  protected boolean disk;
  protected LogcatStrategy strategy;

  /**
   * The tag supplied here becomes defaultTag; every other setting starts false or null until a
   * setter runs.
   */
  LogcatAdapter(String tag) {
    super();

    defaultTag = tag;
  }

  /**
   * Each setter returns this so settings can be chained, for example
   * setLogcatEnable(true).pretty().disk().
   */
  public LogcatAdapter setLogcatEnable(boolean enable) {
    logcatEnable = enable;
    return this;
  }

  public LogcatAdapter pretty() {
    pretty = true;
    return this;
  }

  public LogcatAdapter setPretty(boolean pretty) {
    this.pretty = pretty;
    return this;
  }

  /**
   * disk() can only turn the flag on; this class has no call that turns it off again.
   */
  public LogcatAdapter disk() {
    disk = true;
    return this;
  }

  /**
   * Stores a delegate strategy; this class only stores it and leaves any use to subclasses.
   */
  public LogcatAdapter setStrategy(LogcatStrategy strategy) {
    this.strategy = strategy;
    return this;
  }

  /**
   * The plain message and message-with-throwable forms for each level are left to subclasses.
   */
  public abstract void v(String message);

  public abstract void v(String message, Throwable throwable);

  /**
   * Array overloads wrap the array in an ArrayMapper and call the three-argument v declared by
   * ObjectLogcatStrategy.
   */
  public <T> void v(String message, T[] object) {
    methodOffset = 8;
    v(message, object, new ArrayMapper<T>());
  }

  /**
   * The tag variant passes the caller's tag through in place of the default.
   */
  public <T> void v(String tag, String message, T[] object) {
    methodOffset = 8;
    v(tag, message, object, new ArrayMapper<T>());
  }

  public abstract void d(String message);

  public abstract void d(String message, Throwable throwable);

  public <T> void d(String message, T[] object) {
    methodOffset = 8;
    d(message, object, new ArrayMapper<T>());
  }

  public <T> void d(String tag, String message, T[] object) {
    methodOffset = 8;
    d(tag, message, object, new ArrayMapper<T>());
  }

  public abstract void i(String message);

  public abstract void i(String message, Throwable throwable);

  public <T> void i(String message, T[] object) {
    methodOffset = 8;
    i(message, object, new ArrayMapper<T>());
  }

  public <T> void i(String tag, String message, T[] object) {
    methodOffset = 8;
    i(tag, message, object, new ArrayMapper<T>());
  }

  public abstract void w(String message);

  /**
   * Unlike the other levels, the warning form takes only a throwable, without a message.
   */
  public abstract void w(Throwable throwable);

  public <T> void w(String message, T[] object) {
    methodOffset = 8;
    w(message, object, new ArrayMapper<T>());
  }

  public <T> void w(String tag, String message, T[] object) {
    methodOffset = 8;
    w(tag, message, object, new ArrayMapper<T>());
  }

  public abstract void e(String message);

  public abstract void e(String message, Throwable throwable);

  /**
   * The error-level array overloads follow the same pattern, with e as the target.
   */
  public <T> void e(final String message, T[] object) {
    methodOffset = 8;
    e(message, object, new ArrayMapper<T>());
  }

  public <T> void e(String tag, String message, T[] object) {
    methodOffset = 8;
    e(tag, message, object, new ArrayMapper<T>());
  }

  /**
   * Collection overloads follow the array ones but pass a CollectionMapper.
   */
  public <T> void v(String message, Collection<T> object) {
    methodOffset = 8;
    v(message, object, new CollectionMapper<T>());
  }

  public <T> void v(String tag, String message, Collection<T> object) {
    methodOffset = 8;
    v(tag, message, object, new CollectionMapper<T>());
  }

  public <T> void d(String message, Collection<T> object) {
    methodOffset = 8;
    d(message, object, new CollectionMapper<T>());
  }

  public <T> void d(String tag, String message, Collection<T> object) {
    methodOffset = 8;
    d(tag, message, object, new CollectionMapper<T>());
  }

  public <T> void i(String message, Collection<T> object) {
    methodOffset = 8;
    i(message, object, new CollectionMapper<T>());
  }

  public <T> void i(String tag, String message, Collection<T> object) {
    methodOffset = 8;
    i(tag, message, object, new CollectionMapper<T>());
  }

  public <T> void w(String message, Collection<T> object) {
    methodOffset = 8;
    w(message, object, new CollectionMapper<T>());
  }

  public <T> void w(String tag, String message, Collection<T> object) {
    methodOffset = 8;
    w(tag, message, object, new CollectionMapper<T>());
  }

  /**
   * The error-level collection overloads end the collection group; the map overloads follow.
   */
  public <T> void e(final String message, Collection<T> object) {
    methodOffset = 8;
    e(message, object, new CollectionMapper<T>());
  }

  public <T> void e(String tag, String message, Collection<T> object) {
    methodOffset = 8;
    e(tag, message, object, new CollectionMapper<T>());
  }

  /**
   * Map overloads pass a MapMapper, which renders each entry as key=value.
   */
  public <K, V> void v(String message, Map<K, V> object) {
    methodOffset = 8;
    v(message, object, new MapMapper<K, V>());
  }

  public <K, V> void v(String tag, String message, Map<K, V> object) {
    methodOffset = 8;
    v(tag, message, object, new MapMapper<K, V>());
  }

  public <K, V> void d(String message, Map<K, V> object) {
    methodOffset = 8;
    d(message, object, new MapMapper<K, V>());
  }

  public <K, V> void d(String tag, String message, Map<K, V> object) {
    methodOffset = 8;
    d(tag, message, object, new MapMapper<K, V>());
  }

  public <K, V> void i(String message, Map<K, V> object) {
    methodOffset = 8;
    i(message, object, new MapMapper<K, V>());
  }

  public <K, V> void i(String tag, String message, Map<K, V> object) {
    methodOffset = 8;
    i(tag, message, object, new MapMapper<K, V>());
  }

  public <K, V> void w(String message, Map<K, V> object) {
    methodOffset = 8;
    w(message, object, new MapMapper<K, V>());
  }

  public <K, V> void w(String tag, String message, Map<K, V> object) {
    methodOffset = 8;
    w(tag, message, object, new MapMapper<K, V>());
  }

  public <K, V> void e(final String message, Map<K, V> object) {
    methodOffset = 8;
    e(message, object, new MapMapper<K, V>());
  }

  /**
   * The last overload, the tagged error form for maps, follows the same pattern as the others.
   */
  public <K, V> void e(String tag, String message, Map<K, V> object) {
    methodOffset = 8;
    e(tag, message, object, new MapMapper<K, V>());
  }
}
