/*
 * Callback base for deleting a picture by position or name; both default to doing nothing.
 */
package com.bribetor.androidnma.activityzhjy.mine;

public abstract class NewsDelPic {
	public void delPic(int position){
	};
	
	public void delPic(String picName){
	};
}
