package com.bribetor.components.FileSelector;

import java.util.List;

/**
 * A group of files of the selector, named by their folder, extension or age.
 */
public class FileBean {

	private final String parentFolderName;
	private final List<FileProperty> files;

	public FileBean(String parentFolderName, List<FileProperty> files) {
		this.parentFolderName = parentFolderName;
		this.files = files;
	}

	public String getParentFolderName() {
		return parentFolderName;
	}

	public List<FileProperty> getFiles() {
		return files;
	}
}
