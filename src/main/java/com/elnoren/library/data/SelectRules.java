package com.elnoren.library.data;

/**
 * 选择规则
 */
public interface SelectRules {
    /**
     * 是否单选模式
     *
     * @return 单选模式
     */
    boolean isSingle();

    /**
     * 设置是否单选模式
     *
     * @param b 单选模式
     * @return 选择器规则本身，用于链式调用
     */
    SimpleSelectRules setSingle(boolean b);

    /**
     * 最大允许选择的数量
     */
    int getMaxCount();

    /**
     * 设置最大允许选择的数量
     */
    SimpleSelectRules setMaxCount(int maxCount);
}
