package com.bribetor.components.zlistview.enums;

/**
 * LayDown: the actions lie still under the row and are uncovered; PullOut: they slide in with it.
 */
public enum ShowMode {
	LayDown, PullOut
}
