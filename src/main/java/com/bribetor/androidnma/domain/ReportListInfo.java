/*
 * Holds one report list row as plain strings: ids, title, type, creator, times, count values,
 * submission state, grade and head image, with no logic.
 */
package com.bribetor.androidnma.domain;

public class ReportListInfo {
	/**
	 * Fields are set and read only through the accessors below; nothing is validated or defaulted.
	 */
	private String reportId;	//汇报id
	private String reportTitle;
	private String reportType;
	private String createrName;
	private String deadLine;
	private String subTime;
	/**
	 * The count fields are strings, so callers must parse them before comparing or adding them.
	 */
	private String pyCount;
	private String pyReadCount;
	private String notSubCount;
	private String SubCount;
	private String subType;
	private String grade;//工作动态评语的级别
	private String mReportHeadImg;
	
	
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	/**
	 * The accessor keeps the field's m prefix in its name, so callers use getmReportHeadImg and
	 * setmReportHeadImg.
	 */
	public String getmReportHeadImg() {
		return mReportHeadImg;
	}
	public void setmReportHeadImg(String mReportHeadImg) {
		this.mReportHeadImg = mReportHeadImg;
	}
	public String getReportId() {
		return reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public String getReportTitle() {
		return reportTitle;
	}
	public void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}
	public String getReportType() {
		return reportType;
	}
	public void setReportType(String reportType) {
		this.reportType = reportType;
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
	public String getSubCount() {
		return SubCount;
	}
	/**
	 * The field starts with an upper-case S, while the accessors follow the usual
	 * getSubCount/setSubCount form.
	 */
	public void setSubCount(String subCount) {
		SubCount = subCount;
	}
	public String getSubType() {
		return subType;
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}



}
