/*
 * Holds one question-and-answer list row with its title, content, publisher, comment count,
 * carrier id, attachments and images, plus two flags. It can be serialized and has no logic beyond
 * its accessors.
 */
package com.bribetor.androidnma.domain;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the computed one changes whenever fields change, and older
 * serialized forms then fail to load.
 */
public class WendaListInfo implements Serializable{
        private String wendaId;//问答列表wendaid
        private String title;//问答标题
        private String wendaContent;//问答内容
        private String PublishTime;//发表时间
        private String PublishUserId;//发表人id
        private String PublishUserName;//发表人名字
        private String commentNum;//评论数量
        /**
         * Both flags start false, so a new row reads as not favourited and not reported until the
         * setters are called.
         */
        private boolean isfocus=false;//收藏状态
        private boolean isReport = false;//是否为举报人
        private String bizId;//载体id
        /**
         * Serializing the row also serializes this list, so each FileInfo element must be
         * serializable or writing fails.
         */
        private List<FileInfo> attachmentList;//附件
        /**
         * A raw List with unchecked element types; its contents must also be serializable for the
         * object to serialize.
         */
        private List picList;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isReport() {
		return isReport;
	}
	public void setIsReport(boolean isReport) {
		this.isReport = isReport;
	}
	/**
	 * The boolean accessors use is/setIs names, while the other fields use get/set.
	 */
	public boolean isfocus() {
		return isfocus;
	}
	public void setIsfocus(boolean isfocus) {
		this.isfocus = isfocus;
	}
	public String getWendaId() {
		return wendaId;
	}
	public void setWendaId(String wendaId) {
		this.wendaId = wendaId;
	}
	public String getWendaContent() {
		return wendaContent;
	}
	public void setWendaContent(String wendaContent) {
		this.wendaContent = wendaContent;
	}
	public String getPublishTime() {
		return PublishTime;
	}
	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}
	public String getPublishUserId() {
		return PublishUserId;
	}
	public void setPublishUserId(String publishUserId) {
		PublishUserId = publishUserId;
	}
	public String getPublishUserName() {
		return PublishUserName;
	}
	public void setPublishUserName(String publishUserName) {
		PublishUserName = publishUserName;
	}
	public String getBizId() {
		return bizId;
	}
	public void setBizId(String bizId) {
		this.bizId = bizId;
	}
	public List getPicList() {
		return picList;
	}
	public void setPicList(List picList) {
		this.picList = picList;
	}
	public List<FileInfo> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<FileInfo> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}


}
