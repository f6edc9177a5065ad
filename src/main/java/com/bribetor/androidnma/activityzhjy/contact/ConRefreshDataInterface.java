package com.bribetor.androidnma.activityzhjy.contact;

/**
 * Contract for contact screens: loading units and persons, and adding or removing departments and
 * people by org id.
 */
public interface ConRefreshDataInterface {

	public void queryAllPersons(String orgId,String unitName,String parent_org_id);
	public void queryUnitData(String org_id,String sign,int isCurrent);
	public void delDeptPersons(int sign,String org_name,String id);
	public void addDeptPersons(String org_id,String sign);
	public void refreshData(String org_id,String org_name,String level,String return_level);
	public void DeptPerson2Cache();
	
	public void addPerson(String org_id,String org_name,String user_name,String user_img,String user_phone);
	public void delPerson(String org_id,String user_id);
}
