package com.elnoren.library.util;

/**
 * 块函数。
 */
public interface ResBlock<E> {
    /**
     * 执行块内的代码逻辑
     */
    E run() throws Throwable;
}
