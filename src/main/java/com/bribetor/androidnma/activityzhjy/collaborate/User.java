package com.bribetor.androidnma.activityzhjy.collaborate;

/**
 * 下一环节的一个办理人，随办理环节(userList)转为JSON提交；orderNum 为选择顺序，从1起
 */
public class User {

	private String userId;
	private String userName;
	private String orderNum;

	public User(String userId, String userName, String orderNum) {
		this.userId = userId;
		this.userName = userName;
		this.orderNum = orderNum;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getOrderNum() {
		return orderNum;
	}
}
