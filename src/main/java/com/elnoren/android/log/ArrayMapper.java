/*
 * Formats an array on one line as "[a, b]": an empty array gives "[]" and a null element appears
 * as "null". mapElement can be overridden to change how each element is written.
 */
package com.elnoren.android.log;

public class ArrayMapper<E> implements Mapper<E[]> {
    @Override
    public String map(E[] array) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (int i = 0; i < array.length; i++) {
            sb.append(mapElement(array[i])).append(i < array.length - 1 ? ", " : "");
        }
        sb.append(']');
        return sb.toString();
    }

    public String mapElement(E e) {
        return e != null ? e.toString() : null;
    }
}
