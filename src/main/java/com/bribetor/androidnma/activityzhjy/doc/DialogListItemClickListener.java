package com.bribetor.androidnma.activityzhjy.doc;

/**
 * Dialoglist item点击事件回调
 *
 */
public interface DialogListItemClickListener {

    /**
     * 改变对话框状态
     * */
    void ChangeDialogState();
}
