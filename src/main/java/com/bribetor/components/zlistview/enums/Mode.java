package com.bribetor.components.zlistview.enums;

/**
 * Single: opening one row's actions closes the others; Multiple: rows open independently.
 */
public enum Mode {
	Single, Multiple
}
