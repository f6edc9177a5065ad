package com.bribetor.androidnma.domain;

import java.io.Serializable;

/**
 * 通讯录中选中的一项：人员或部门/单位。
 * 人员的 deptId、deptName 为人员id和姓名，deptCode 为所在部门编码，phone 为电话；
 * 部门的 phone 一项存放部门人数。
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;			// 1：人员；2、3：部门/单位
	private String orgId;		// 所属单位id
	private String deptId;		// 人员或部门id
	private String deptCode;	// 部门编码
	private String deptName;	// 人员姓名或部门名称
	private String phone;		// 电话(部门为人数)

	public Contact() {
	}

	public Contact(int type, String orgId, String deptId, String deptCode, String deptName, String phone) {
		this.type = type;
		this.orgId = orgId;
		this.deptId = deptId;
		this.deptCode = deptCode;
		this.deptName = deptName;
		this.phone = phone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
