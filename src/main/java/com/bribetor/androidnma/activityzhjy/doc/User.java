package com.bribetor.androidnma.activityzhjy.doc;

/**
 * 下一环节的一个办理人，随办理环节(userList)转为JSON提交；orderNum 为选择顺序，从1起; the same as the
 * collaboration's.
 */
public class User extends com.bribetor.androidnma.activityzhjy.collaborate.User {

	public User(String userId, String userName, String orderNum) {
		super(userId, userName, orderNum);
	}
}
