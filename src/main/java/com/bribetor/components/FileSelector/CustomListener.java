package com.bribetor.components.FileSelector;

/**
 * Told which file of the selector was tapped: the group (folder or kind) and the file in it.
 */
public interface CustomListener {

	void postion(int group, int child);
}
