package com.bribetor.androidnma.activityzhjy.doc;

/**
 * 处理手写签批状态的回调接口
 */
public interface HandWriteInterface {
	/**
	 * 清除签批状态
	 * @param modifiResult 手写意见结果
	 */
	void clearWriteState(String modifiResult);
}
