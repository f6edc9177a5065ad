/*
 * Declares the contact-screen operations for querying, refreshing and adding or removing units,
 * departments and persons, each addressed by an org id together with a department or user id.
 */
package com.bribetor.androidnma.activityzhjy.contact;

public interface ConRefreshDataInterface {

	public void queryAllPersons(String orgId,String parDeptId,String deptName);
	public void queryUnitData(String orgId,String orgName,int orgType);
	public void delDeptPersons(int orgType,String orgId,String deptCode);
	public void addDeptPersons(String orgId,String deptId);
	public void refreshData(String orgId,String pDeptId,String deptCode,String deptName);
	public void DeptPerson2Cache();
	
	public void addPerson(String orgId,String userId,String userImg,String userName,String userCode);
	public void delPerson(String orgId,String userId);
}
