package com.bribetor.components.FileSelector;

import android.provider.MediaStore;

/**
 * Media store selections of the files table by extension: ALL the documents and archives a user
 * may upload, DOC the office documents, text and PDF only, APK the installer packages.
 */
public enum OtherCategorySelection {
	ALL("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "zip", "rar"),
	DOC("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps"),
	APK("apk");

	private final String selection;

	OtherCategorySelection(String... extensions) {
		StringBuilder sb = new StringBuilder();
		for (String ext : extensions) {
			if (sb.length() > 0) {
				sb.append(" or ");
			}
			sb.append(MediaStore.Files.FileColumns.DATA).append(" like '%.").append(ext).append("'");
		}
		selection = sb.toString();
	}

	public String getSelection() {
		return selection;
	}
}
