package com.bribetor.components.FileSelector;

/**
 * One file found by the selector, as read from the media store.
 */
public class FileProperty {

	private final String title;
	private final String size;
	private final String path;
	private final String folderName;
	private final String addedDate;
	private final String modifiedDate;
	private final String displayName;
	private final String mimeType;

	/**
	 * @param size readable size, e.g. "12KB"
	 * @param modifiedDate "yyyy-MM-dd HH:mm:ss"
	 */
	public FileProperty(String title, String size, String path, String folderName, String addedDate,
			String modifiedDate, String displayName, String mimeType) {
		this.title = title;
		this.size = size;
		this.path = path;
		this.folderName = folderName;
		this.addedDate = addedDate;
		this.modifiedDate = modifiedDate;
		this.displayName = displayName;
		this.mimeType = mimeType;
	}

	public String getTitle() {
		return title;
	}

	public String getSize() {
		return size;
	}

	public String getPath() {
		return path;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}
}
