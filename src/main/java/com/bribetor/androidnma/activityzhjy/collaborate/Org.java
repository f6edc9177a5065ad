package com.bribetor.androidnma.activityzhjy.collaborate;

/**
 * 办理环节中选中的单位，随办理环节(orgList)转为JSON提交
 */
public class Org {

	private String orgId;
	private String orgName;
	private String orgType;

	public Org(String orgId, String orgName, String orgType) {
		this.orgId = orgId;
		this.orgName = orgName;
		this.orgType = orgType;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getOrgType() {
		return orgType;
	}
}
