package com.bribetor.androidnma.domain;

/**
 * 文档管理列表的一项：文件或目录
 */
public class DocumentManagerListInfo {

	private String id;	// 文档id
	private String pid;	// 上级目录id
	private String name;	// 名称
	private String extension;	// 扩展名，目录为 "folder"
	private String realSize;	// 大小
	private String type;	// 类型
	private String userName;	// 上传人
	private boolean ifChecked;	// 是否选中
	private boolean ifShow;	// 是否显示选择框

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getRealSize() {
		return realSize;
	}

	public void setRealSize(String realSize) {
		this.realSize = realSize;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean getIfChecked() {
		return ifChecked;
	}

	public void setIfChecked(boolean ifChecked) {
		this.ifChecked = ifChecked;
	}

	public boolean getIfShow() {
		return ifShow;
	}

	public void setIfShow(boolean ifShow) {
		this.ifShow = ifShow;
	}
}
