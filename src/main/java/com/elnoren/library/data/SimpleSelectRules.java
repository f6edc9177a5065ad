/*
 * Holds a mutable single-mode flag and a maximum count, starting as single mode with a limit of 1.
 * Setters return the same object for chaining and apply no range check to the count.
 */
package com.elnoren.library.data;

/**
 * 选择规则
 * <li>默认是单选模式，并且最多只能挑选1条数据</li>
 */
@SuppressWarnings("unused")
public class SimpleSelectRules implements SelectRules {
    private boolean single = true;
    private int maxCount = 1;

    /**
     * 是否是单选模式
     */
    public boolean isSingle() {
        return single;
    }

    /**
     * 设置是否是单选模式
     */
    public SimpleSelectRules setSingle(boolean single) {
        this.single = single;
        return SimpleSelectRules.this;
    }

    /**
     * 最大允许选择的数量
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 设置最大允许选择的数量
     */
    public SimpleSelectRules setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return SimpleSelectRules.this;
    }
}
