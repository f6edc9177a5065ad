package com.bribetor.components.zlistview.enums;

/**
 * Side of the row the hidden actions are pulled out from.
 */
public enum DragEdge {
	Left, Right
}
