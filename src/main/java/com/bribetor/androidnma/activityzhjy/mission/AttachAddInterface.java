/*
 * Contract for filling a LinearLayout with rows built from a list of attached files.
 */
package com.bribetor.androidnma.activityzhjy.mission;

import android.widget.LinearLayout;

import com.bribetor.androidnma.domain.FileInfo;

import java.util.List;

public interface AttachAddInterface {
	public void  attachAdd(List<FileInfo> fileList,LinearLayout linearLayout);

}
