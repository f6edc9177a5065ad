/*
 * Callback for mail list rows to delete or mark read the mail at a position.
 */
package com.bribetor.androidnma.activityzhjy.mail;

public interface IMailOpteration {

	/** 删除 */
	public void del(int position);

	/** 已读 */
	public void read(int position);
}
