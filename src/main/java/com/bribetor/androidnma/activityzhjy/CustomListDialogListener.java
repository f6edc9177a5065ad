/*
 * Callback through which a custom list dialog reports the chosen item.
 */
package com.bribetor.androidnma.activityzhjy;

public interface CustomListDialogListener {

	public void onItemClickListener(int which);
	
}
