/*
 * Declares the service path and the parameter keys for choosing users on a collaborate workflow
 * step, and carries no behaviour. The request identifies the document, task and workflow. The
 * response defines the list keys ORG_LIST and USER_LIST, together with organisation keys
 * (ORG_NAME, ORG_ID, ORG_TYPE) and user keys (USER_NAME, USER_ID).
 */
package com.bribetor.ioop.bcs.agreement.pojo.collaborate;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/**
 * 文件： CollaborateSelectUsers.java<br>
 * 描述： 公文协同选人接口实体
 */
public interface CollaborateSelectUsers extends Collaborate{
	

	public static final String SERVICE = "/resources/collaborate/coll_select_users";

	public static interface Request extends IRequestObject {
		
		/** 公文id */
		public static final String DOC_ID = "DOC_ID";
		
		/** 任务id */
		public static final String TASK_ID = "TASK_ID";
		
		/** 流程id */
		public static final String WORKFLOW_ID = "WORKFLOW_ID";
		
	}

	/**
	 * The workflow id comes back under WORK_FLOW_ID, not under the WORKFLOW_ID string the Request
	 * uses. Reading the response with Request.WORKFLOW_ID finds nothing, and the value must be
	 * renamed before it is sent again as WORKFLOW_ID.
	 */
	public static interface Response extends IResponseObject {

		/** 公文id */
		public static final String DOC_ID = "DOC_ID";
		
		/** 任务id */
		public static final String TASK_ID = "TASK_ID";
		
		/* 环节名称 */
		public static final String ACTIVITY_NAME = "ACTIVITY_NAME";
		
		/* 流程id */
		public static final String WORK_FLOW_ID = "WORK_FLOW_ID";
		
		/* 环节类型 */
		public static final String ACTIVITY_CODE = "ACTIVITY_CODE"; 
		
		/* 单位部门列表 */
		public static final String ORG_LIST = "ORG_LIST";
		
		/* 单位部门名称 */
		public static final String ORG_NAME = "ORG_NAME";
		
		/* 单位部门id */
		public static final String ORG_ID = "ORG_ID";
		
		/* 单位部门类型*/
		public static final String ORG_TYPE = "ORG_TYPE";
		
		/* 用户列表*/
		public static final String USER_LIST = "USER_LIST";
		
		/* 用户姓名*/
		public static final String USER_NAME = "USER_NAME";
		
		/* 用户id */
		public static final String USER_ID = "USER_ID";
		
		/* 是否存在正文 */
		public static final String IS_EXIST_DOC = "IS_EXIST_DOC";
		
		/*流程信息*/
		public static final String DOC_ACTIVITY = "DOC_ACTIVITY";
		
	}
	
	
}
