/*
 * Callbacks a news-comment screen provides: save or delete a comment, delete a news item by id,
 * and expose the comment input container and text field.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.bribetor.androidnma.domain.MineNewsCommentListInfo;

public interface MineNewsInterface {
	
	public void saveMineNewsComment(MineNewsCommentListInfo replyInfo);
	
	public void delMineNewsComment(MineNewsCommentListInfo replyInfo,String commentId);
	
	public void delMineNews(String newsId);
	
	public LinearLayout getCommentLL();
	
	public EditText getCommentET();
	
}
