package com.bribetor.androidnma.domain;

import java.io.Serializable;

/**
 * 下载任务：交给下载服务，服务在下载过程中填写进度和结果
 */
public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int taksId;			// 任务(通知)id
	public String fileUrl;		// 下载地址
	public String fileName;		// 保存的文件名
	public int fileSize;		// 文件大小(字节)
	public int downloadSize;	// 已下载字节数
	public boolean isOpen;		// 下载完成后是否打开
	public String message;		// 结果提示

	public DownloadInfo(String fileUrl, String fileName, int fileSize, boolean isOpen) {
		this.fileUrl = fileUrl;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.isOpen = isOpen;
	}
}
