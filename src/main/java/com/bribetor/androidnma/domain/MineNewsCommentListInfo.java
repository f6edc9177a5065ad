package com.bribetor.androidnma.domain;

/**
 * 同事圈评论
 */
public class MineNewsCommentListInfo {

	private String commentId;	// 评论id
	private String commentContent;	// 内容
	private String commentTime;	// 时间
	private String commentUserId;	// 评论人id
	private String commentUserName;	// 评论人
	private String commentType;	// 评论类型
	private String deleteRight;	// 能否删除
	private String bizId;	// 所评论的业务id
	private String bizType;	// 业务类型

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getDeleteRight() {
		return deleteRight;
	}

	public void setDeleteRight(String deleteRight) {
		this.deleteRight = deleteRight;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}
}
