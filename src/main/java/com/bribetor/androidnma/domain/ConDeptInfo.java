package com.bribetor.androidnma.domain;

import android.database.Cursor;

/**
 * 通讯录浏览路径上的一级：部门(或单位)和它的列表数据，返回上级时复用
 */
public class ConDeptInfo {

	private String deptCode;	// 部门编码(路径上的键)
	private String parentId;	// 上级部门id
	private String deptName;	// 部门名称
	private String orgId;		// 单位id
	private Cursor cursor;		// 该级的列表数据

	public ConDeptInfo(String deptCode, String parentId, String deptName, String orgId, Cursor cursor) {
		this.deptCode = deptCode;
		this.parentId = parentId;
		this.deptName = deptName;
		this.orgId = orgId;
		this.cursor = cursor;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public String getParentId() {
		return parentId;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getOrgId() {
		return orgId;
	}

	public Cursor getCursor() {
		return cursor;
	}
}
