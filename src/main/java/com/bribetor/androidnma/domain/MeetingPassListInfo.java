package com.bribetor.androidnma.domain;

/**
 * 会议通的参会人员
 */
public class MeetingPassListInfo {

	private String meetpassId;	// 人员id
	private String meetpassName;	// 姓名
	private String meetpassPhoneNum;	// 电话
	private String isOnline;	// 是否在线
	private String speakState;	// 发言状态

	public String getMeetpassId() {
		return meetpassId;
	}

	public void setMeetpassId(String meetpassId) {
		this.meetpassId = meetpassId;
	}

	public String getMeetpassName() {
		return meetpassName;
	}

	public void setMeetpassName(String meetpassName) {
		this.meetpassName = meetpassName;
	}

	public String getMeetpassPhoneNum() {
		return meetpassPhoneNum;
	}

	public void setMeetpassPhoneNum(String meetpassPhoneNum) {
		this.meetpassPhoneNum = meetpassPhoneNum;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public String getSpeakState() {
		return speakState;
	}

	public void setSpeakState(String speakState) {
		this.speakState = speakState;
	}
}
