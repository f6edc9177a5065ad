/*
 * Handles the duty and leader schedule calls: listing leaders, querying a schedule, saving an
 * entry and deleting an entry. Each method starts from createReqParam() and appends its own
 * name/value pairs. It then posts them to a path under /resources/work and stores the raw reply in
 * the inherited resultJSON field. Finally it returns getResult's parsed ResponseObject. No method
 * catches exceptions, so network and parsing failures reach the caller.
 */
package com.bribetor.androidnma.client;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**值班值守Client
 * @description 逻辑处理
 *
 */
public class WorkArrangementClient extends BaseClient {
	
	/**
	 * 获取值班领导列表
	 * @return
	 * @throws Exception 
	 */
	public ResponseObject getList() throws Exception{
		// Sends only the base parameters from createReqParam(), with no filter.
		resultJSON=HttpClient.post("/resources/work/leaderList", createReqParam());
		return getResult(resultJSON);
		
	}
	
	/**
	 * 查询日程列表
	 * @param num
	 * @param leder_id
	 * @param meet_date
	 * @return
	 * @throws Exception 
	 */
	public ResponseObject getWokrList(String num, String leder_id,String meet_date) throws Exception{
		List<BasicNameValuePair> param =createReqParam();
		param.add(new BasicNameValuePair("NUM",num));
		// The leder_id argument is sent under the key LEADER_ID.
		param.add(new BasicNameValuePair("LEADER_ID",leder_id));
		param.add(new BasicNameValuePair("MEET_DATE",meet_date));

		resultJSON=HttpClient.post("/resources/work/work_list", param);
		return getResult(resultJSON);
		
	}
	
	//日程新增\修改
	public ResponseObject saveWork(String work_id, String work_title,String work_content, String work_type,String work_state, String meet_start_time,
			String work_end_time, String work_place, String work_main_org, String work_in_org,String leader_names, String leader_ids, String work_des, String add_time) throws Exception{
		// Appends fourteen pairs, in the order of the parameters. meet_start_time goes out as
		// MEET_START_TIME and work_end_time as WORK_END_TIME. Both saving a new entry and changing
		// an existing one post to the same /resources/work/add path.
		List<BasicNameValuePair> param =createReqParam();
		param.add(new BasicNameValuePair("WORK_ID",work_id));
		param.add(new BasicNameValuePair("WORK_TITLE",work_title));
		param.add(new BasicNameValuePair("WORK_CONTENT",work_content));
		param.add(new BasicNameValuePair("WORK_TYPE",work_type));
		param.add(new BasicNameValuePair("WORK_STATE",work_state));
		param.add(new BasicNameValuePair("MEET_START_TIME",meet_start_time));
		param.add(new BasicNameValuePair("WORK_END_TIME",work_end_time));
		param.add(new BasicNameValuePair("WORK_PLACE",work_place));
		param.add(new BasicNameValuePair("WORK_MAIN_ORG",work_main_org));
		param.add(new BasicNameValuePair("WORK_IN_ORG",work_in_org));
		param.add(new BasicNameValuePair("LEADER_NAMES",leader_names));
		param.add(new BasicNameValuePair("LEADER_IDS",leader_ids));
		param.add(new BasicNameValuePair("WORK_DES",work_des));
		param.add(new BasicNameValuePair("ADD_TIME",add_time));
		resultJSON=HttpClient.post("/resources/work/add", param);
		return getResult(resultJSON);
	}
	
	/**
	 * 日程删除
	 * @param work_id
	 * @return
	 * @throws Exception 
	 */
	public ResponseObject deleteWork(String work_id) throws Exception{
		List<BasicNameValuePair> param =createReqParam();
		// WORK_ID is the only pair added to the base parameters.
		param.add(new BasicNameValuePair("WORK_ID",work_id));
		resultJSON=HttpClient.post("/resources/work/delete", param);
		return getResult(resultJSON);
	}

}
