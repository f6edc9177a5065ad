/*
 * Holds one work plan list row as plain strings: ids, title, type, creator, times, count values,
 * submission state and head image. It mirrors ReportListInfo without the grade field and is not
 * Serializable.
 */
package com.bribetor.androidnma.domain;

public class WorkplanListInfo {
    /**
     * Nothing is defaulted or validated, so an unset field reads as null.
     */
    private String planId;//工作计划列表id
    private String planTitle;//标题
    private String planType;
    private String createrName;
    private String deadLine;
    private String subTime;
    /**
     * The count fields are strings, so callers must parse them before comparing or adding them.
     */
    private String pyCount;
    private String pyReadCount;
    private String notSubCount;
    /**
     * The field starts with an upper-case S, while the accessors use the usual
     * getSubCount/setSubCount names.
     */
    private String SubCount;
    private String subType;
    private String planHeadImg;
    
	/**
	 * Unlike ReportListInfo's head image accessor, this one has no m prefix.
	 */
	public String getPlanHeadImg() {
		return planHeadImg;
	}
	public void setPlanHeadImg(String planHeadImg) {
		this.planHeadImg = planHeadImg;
	}
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getPlanTitle() {
		return planTitle;
	}
	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}
	public String getPlanType() {
		return planType;
	}
	public void setPlanType(String planType) {
		this.planType = planType;
	}
	public String getCreaterName() {
		return createrName;
	}
	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public String getDeadLine() {
		return deadLine;
	}
	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}
	public String getSubTime() {
		return subTime;
	}
	public void setSubTime(String subTime) {
		this.subTime = subTime;
	}
	public String getPyCount() {
		return pyCount;
	}
	public void setPyCount(String pyCount) {
		this.pyCount = pyCount;
	}
	public String getPyReadCount() {
		return pyReadCount;
	}
	public void setPyReadCount(String pyReadCount) {
		this.pyReadCount = pyReadCount;
	}
	public String getNotSubCount() {
		return notSubCount;
	}
	public void setNotSubCount(String notSubCount) {
		this.notSubCount = notSubCount;
	}
	public String getSubType() {
		return subType;
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}
	public String getSubCount() {
		return SubCount;
	}
	public void setSubCount(String subCount) {
		SubCount = subCount;
	}





}
