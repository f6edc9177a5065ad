package com.bribetor.androidnma.domain;

/**
 * 任务列表的一行
 */
public class MissionListInfo {

	private String id;	// 任务id
	private String title;	// 标题
	private String typeName;	// 任务类型
	private String priority;	// 优先级
	private String process;	// 进度
	private String state;	// 状态
	private String startTime;	// 开始时间
	private String endTime;	// 结束时间
	private String userId;	// 负责人id
	private String userName;	// 负责人
	private boolean bIfChecked;	// 是否选中
	private boolean bIfShow;	// 是否显示选择框

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isbIfChecked() {
		return bIfChecked;
	}

	public void setbIfChecked(boolean bIfChecked) {
		this.bIfChecked = bIfChecked;
	}

	public boolean isbIfShow() {
		return bIfShow;
	}

	public void setbIfShow(boolean bIfShow) {
		this.bIfShow = bIfShow;
	}
}
