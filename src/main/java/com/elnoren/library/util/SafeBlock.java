/*
 * Runs caller-supplied code, printing and swallowing any Throwable. The value-returning form
 * yields defaultRes when the block is null or throws.
 */
package com.elnoren.library.util;

/**
 * 安全代码块
 * <p>
 * 如果不想用大段的try...catch...finally结构捕获异常就可以使用SafeBlock包裹可能出现异常的代码
 */


public class SafeBlock {

    private SafeBlock() {
    }

    public static void carry(Block block) {
        if (block == null) {
            return;
        }
        try {
            block.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, carry(null, block) returns null if run throws.
     */
    public static <E> E carry(E defaultRes, ResBlock<E> resBlock) {
        if (resBlock == null) {
            return defaultRes;
        }
        try {
            return resBlock.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultRes;
    }

}
