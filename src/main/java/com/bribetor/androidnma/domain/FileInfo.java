package com.bribetor.androidnma.domain;

import java.io.Serializable;

/**
 * 附件信息：上传后由服务器返回id，下载和预览各有地址
 */
public class FileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileId;		// 附件id
	private String fileName;	// 文件名
	private String fileSize;	// 显示用的大小，如 "1.50MB"
	private String fileType;	// 扩展名，如 ".doc"
	private String aUrl;		// 下载地址
	private String viewUrl;		// 预览地址

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getaUrl() {
		return aUrl;
	}

	public void setaUrl(String aUrl) {
		this.aUrl = aUrl;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}
}
