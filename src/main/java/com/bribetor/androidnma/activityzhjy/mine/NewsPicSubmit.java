/*
 * Single-method callback reporting an asynchronous result as an error text plus a flag.
 */
package com.bribetor.androidnma.activityzhjy.mine;

public interface NewsPicSubmit {
	public void asyncTask(String errINfo,String flag);
}
