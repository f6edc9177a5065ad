package com.bribetor.androidnma.activityzhjy.doc;

/**
 * 办理环节中选中的人员(或部门)，随办理环节(userList)转为JSON提交; the same as the collaboration's.
 */
public class Users extends com.bribetor.androidnma.activityzhjy.collaborate.Users {

	public Users(String userId, String userName) {
		super(userId, userName);
	}
}
