package com.bribetor.androidnma.domain;

/**
 * 同事圈消息
 */
public class MineNewsListInfo {

	private String newsId;	// 消息id
	private String newsContent;	// 内容
	private String newsPublishTime;	// 发布时间
	private String commentNum;	// 评论数
	private String isReport;	// 是否已举报

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getNewsPublishTime() {
		return newsPublishTime;
	}

	public void setNewsPublishTime(String newsPublishTime) {
		this.newsPublishTime = newsPublishTime;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getIsReport() {
		return isReport;
	}

	public void setIsReport(String isReport) {
		this.isReport = isReport;
	}
}
