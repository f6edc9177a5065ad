/*
 * Callback for deleting an item, given the int i.
 */
package com.bribetor.androidnma.activityzhjy.ecp;

public interface OnClickDeleteInterface {
	
	public void delete(int i);
	
}
