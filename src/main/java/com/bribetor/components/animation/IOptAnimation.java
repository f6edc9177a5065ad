package com.bribetor.components.animation;

/**
 * Callback of the top operation menu (OptAnimation): a touched entry reports its menu type first
 * to disApear, which closes the menu, then to toActivity, which runs the entry's action.
 */
public interface IOptAnimation {

	void disApear(String type);

	void toActivity(String type);
}
