/*
 * Formats a collection over several lines, each element indented by four spaces with a comma after
 * every element but the last. For example, x and y give "[", then "    x,", then "    y", then
 * "]"; an empty collection returns "[]" at once.
 */
package com.elnoren.android.log;

import java.util.Collection;
import java.util.Iterator;

public class CollectionMapper<E> implements Mapper<Collection<E>> {
    @Override
    public String map(Collection<E> collection) {
        int size = collection.size();
        if (size == 0) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[\n");
        Iterator<E> iterator = collection.iterator();
        while (iterator.hasNext()) {
            E e = iterator.next();
            sb.append("    ");
            sb.append(mapElement(e));
            sb.append(iterator.hasNext() ? ",\n" : "\n");
        }
        sb.append(']');
        return sb.toString();
    }

    public String mapElement(E e) {
        return e != null ? e.toString() : null;
    }
}
