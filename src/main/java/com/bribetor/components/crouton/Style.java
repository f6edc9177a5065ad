package com.bribetor.components.crouton;

import android.graphics.Color;

/**
 * Look of a crouton: its background and text colour. ALERT is red for input mistakes, INFO blue
 * for notices.
 */
public class Style {

	public static final Style ALERT = new Style(0xFFCC0000, Color.WHITE);
	public static final Style INFO = new Style(0xFF3388CC, Color.WHITE);

	final int backgroundColor;
	final int textColor;

	private Style(int backgroundColor, int textColor) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}
}
