package com.bribetor.components.multiPic.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of the picture screens, read once by initScreen.
 */
public class ScreenUtils {

	private static int screenW;

	public static void initScreen(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenW = metrics.widthPixels;
	}

	/** Screen width in pixels; 0 before initScreen. */
	static int getScreenW() {
		return screenW;
	}
}
