package com.bribetor.androidnma.activityzhjy.doc;

/**
 * 办理环节中选中的单位，随办理环节(orgList)转为JSON提交; the same as the collaboration's.
 */
public class Org extends com.bribetor.androidnma.activityzhjy.collaborate.Org {

	public Org(String orgId, String orgName, String orgType) {
		super(orgId, orgName, orgType);
	}
}
