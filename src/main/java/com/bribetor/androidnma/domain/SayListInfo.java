/*
 * Holds one statement row with its title, content, publisher, carrier id, target objects, read
 * state and images, and can be serialized.
 */
package com.bribetor.androidnma.domain;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or changing
 * fields makes older serialized forms unreadable.
 */
public class SayListInfo implements Serializable{
	private String title;
	private String sayId;//发言id
    private String sayContent;//发言内容
    private String PublishTime;//发言时间
    private String PublishUserId;//发言人id
    private String PublishUserName;//发言人名字
    private String bizId;//载体id
    private String sayObjects;//发言对象
    private String readState;//已读状态
    /**
     * A raw List, so element types are unchecked. For serialization to succeed, its elements must
     * themselves be serializable.
     */
    private List picList;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSayId() {
		return sayId;
	}
	public void setSayId(String sayId) {
		this.sayId = sayId;
	}
	public String getSayContent() {
		return sayContent;
	}
	public void setSayContent(String sayContent) {
		this.sayContent = sayContent;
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
	/**
	 * Here the setter comes before the getter, unlike the other pairs; the behavior is the same.
	 */
	public void setSayObjects(String sayObjects) {
		this.sayObjects = sayObjects;
	}
	public String getSayObjects() {
		return sayObjects;
	}
	public String getReadState() {
		return readState;
	}
	public void setReadState(String readState) {
		this.readState = readState;
	}


}
