/*
 * Holds one attachment row: its name, extension, size text, and two display flags.
 */
package com.bribetor.androidnma.domain;

public class AttachManagerInfo {
	private String name;//文件名称
	private String extension;//后缀名
	private String realSize;//文件大小
	private boolean ifShow;
	private boolean ifChecked;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRealSize() {
		return realSize;
	}
	public void setRealSize(String realSize) {
		this.realSize = realSize;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	/**
	 * Boxes the primitive flag. The Boolean setters unbox their argument, so passing null throws
	 * NullPointerException.
	 */
	public Boolean getIfShow() {
		return ifShow;
	}
	public void setIfShow(Boolean ifShow) {
		this.ifShow = ifShow;
	}
	public Boolean getIfChecked() {
		return ifChecked;
	}
	public void setIfChecked(Boolean ifChecked) {
		this.ifChecked = ifChecked;
	}
	
	
	
}
