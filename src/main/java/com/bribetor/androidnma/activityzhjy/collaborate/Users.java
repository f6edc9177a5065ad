package com.bribetor.androidnma.activityzhjy.collaborate;

/**
 * 办理环节中选中的人员(或部门)，随办理环节(userList)转为JSON提交
 */
public class Users {

	private String userId;
	private String userName;

	public Users(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
