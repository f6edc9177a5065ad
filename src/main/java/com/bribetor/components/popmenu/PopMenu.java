package com.bribetor.components.popmenu;

/**
 * One entry of a pop-up menu, told apart by its id.
 */
public class PopMenu {

	private final int id;

	public PopMenu(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
