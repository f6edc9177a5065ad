package com.bribetor.androidnma.activityzhjy.attach;

import java.io.File;

/**
 * 附件搜索：文件名包含关键字的文件(关键字为空时全部)
 */
public class FileFilter implements java.io.FileFilter {

	private final String keyword;

	public FileFilter(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public boolean accept(File file) {
		return keyword == null || keyword.length() == 0 || file.getName().contains(keyword);
	}
}
