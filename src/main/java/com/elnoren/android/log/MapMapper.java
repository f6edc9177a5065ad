/*
 * Renders a map as bracketed, indented key=value lines for logging.
 */
package com.elnoren.android.log;

import java.util.Iterator;
import java.util.Map;

public class MapMapper<K, V> implements Mapper<Map<K, V>> {
  @Override public String map(Map<K, V> t) {
    // An empty map gives "{}". {a=1, b=2} gives "[\n    a=1,\n    b=2\n]", in entrySet order. A
    // null map throws NullPointerException here.
    if (t.size() == 0) {
      return "{}";
    }

    StringBuilder builder = new StringBuilder("[\n");
    Iterator<Map.Entry<K, V>> iterator = t.entrySet().iterator();
    while (iterator.hasNext()) {
      builder.append("    ").append(mapEntry(iterator.next())).append(iterator.hasNext() ? ",\n" : "\n");
    }

    builder.append("]");

    return builder.toString();
  }

  public String mapEntry(Map.Entry<K, V> entry) {
    K k = entry.getKey();
    // A null key or value is printed as "null" through string concatenation.
    String key = k != null ? k.toString() : null;
    V v = entry.getValue();
    String value = v != null ? v.toString() : null;
    return key + "=" + value;
  }
}
