package com.bribetor.androidnma.client;

import com.loopj.android.http.RequestParams;

public class MissionClient extends BaseClient {
	/**
	 * 拟稿详情/发起人详情/处理人详情
	 * @param id
	 * @param flowId
	 * @param taskId
	 * @param taskSource
	 * @return
	 * @throws Exception
	 */
	public RequestParams getMissionViewParams(String id, String flowId, String taskId,
			String taskSource) throws Exception {
		RequestParams params = commonParams();
		params.add("TASK_ID", id);
		return params;
	}
	/**
	 * 任务痕迹
	 * @param taskId
	 * @param pageNo
	 * @return
	 * @throws Exception
	 */
	public RequestParams getInEvidenceViewParams(String taskId,
			String pageNo) throws Exception {
		RequestParams params = commonParams();
		params.add("MISSION_ID", taskId);
		params.add("PAGE_SIZE", this.pageSize);
		params.add("PAGE_NO", pageNo);
		return params;
	}

	/**
	 * 任务列表
	 * @param taskSource
	 * @param search
	 * @param pageNo
	 * @return
	 * @throws Exception
	 */
	public RequestParams getMissionListParams(String taskSource, String search,
			String pageNo) throws Exception {
		RequestParams params = commonParams();
		params.add("LIST_TYPE", taskSource);
		params.add("PAGE_SIZE", this.pageSize);
		params.add("PAGE_NO", pageNo);
		params.add("MISSION_TITLE",search);
		return params;
	}
	/**
	 * 任务删除
	 * @param taskIds
	 * @return
	 * @throws Exception
	 */
	public RequestParams delMissionParams(String taskIds) throws Exception {
		RequestParams params = commonParams();
		params.add("TASK_IDS",taskIds);
		return params;
	}
	
	/**
	 * 任务分配子列表
	 * @param taskId
	 * @return
	 * @throws Exception
	 */
	public RequestParams getMissionSubListParams(String taskId) throws Exception {
		RequestParams params = commonParams();
		params.add("TASK_ID", taskId);
		return params;
	}
	
	/**
	 * 任务进度提交
	 * @param taskId         任务id
	 * @param progress       任务进度 
	 * @param taskDesc       进度描述 
	 * @param locationType
	 * @param location
	 * @return
	 * @throws Exception
	 */
	public RequestParams submitProgressParams(String taskId, int progress, String taskDesc,
			String locationType, String location) throws Exception {
		RequestParams params = commonParams();
		params.add("MISSION_ID",taskId);
		params.add("PERCENTAGE", progress+"");
		params.add("DESCRIBE", taskDesc);
		params.add("LOCATION_NAME", locationType);
		params.add("LOCATION_COOR", location);
		return params;
	}
	
	/**
	 * 审核通过
	 * @param taskId
	 * @param opState
	 * @return
	 * @throws Exception
	 */
	public RequestParams checkingPassParams(String taskId, String opState) throws Exception {
		RequestParams params = commonParams();
		params.add("TASK_ID", taskId);
		params.add("OPERATE_STATE", opState);
		return params;
	}
	/**
	 * 任务终止
	 * @param taskId
	 * @param notes
	 * @param cause
	 * @param smsType
	 * @return
	 * @throws Exception
	 */
	public RequestParams cancleMissionParams(String taskId,
			 String notes,String cause,
			 String smsType) throws Exception {
		RequestParams params = commonParams();
		
		params.add("TASK_ID", taskId);
		params.add("OPERATE_STATE", "00F");
		params.add("CANCEL_CAUSE", notes);
		params.add("SMS_FLAG", smsType);
		return params;
	}
	/**
	 * 任务指派/保存草稿
	 * @return
	 * @throws Exception
	 */
	public RequestParams assignOrSaveDraftParams(String taskId,
			String title, String content, String staffIds,
			String staffNames, String leaderId, String leaderName,
			String checkerId, String checkerName, String shareId,String shareName,	String startTime
			, String endTime, String priority,String operateType, 
			String state, String smsState,String parentId,String smsFlag,String listFileIds,String listFileNames,String listCrmFileIds) throws Exception {
		RequestParams params = commonParams();
		
		params.add("TASK_ID",taskId);
		params.add("TASK_TITLE", title);
		params.add("TASK_CONTENT", content);
		params.add("EXECUTE_USER_IDS", staffIds);
		params.add("EXECUTE_USER_NAMES", staffNames);
		params.add("HEAD_USER_ID", leaderId);
		params.add("HEAD_USER_NAME",leaderName);
		params.add("CHECK_USER_ID",checkerId);
		params.add("CHECK_USER_NAME", checkerName);
		params.add("SHARE_USERS_IDS", shareId);
		params.add("SHARE_USER_NAMES", shareName);
		params.add("START_TIME", startTime);
		params.add("END_TIME", endTime);
		params.add("PRIORITY", priority);
		params.add("OPT_TYPE", operateType);
		params.add("IS_SHARE", state);
		params.add("IS_ATTACHS", smsState);
		params.add("PARENT_ID", parentId);
		params.add("SMS_FLAG", smsFlag);
		return params;
	}
	/**
	 * 任务立项类型
	 * @return
	 */
	public RequestParams getMissionType(){
		return commonParams();
	}
	
}
