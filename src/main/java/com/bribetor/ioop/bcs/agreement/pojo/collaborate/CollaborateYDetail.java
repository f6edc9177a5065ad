/*
 * Declares the service path and the keys for this detail call. Its response keys are a subset of
 * the CollaborateDetail response strings: DOC_JSON, DOC_ID, WORKFLOW_ID, DOCUMENT_STATE,
 * IS_EXIST_DOC, VIEW_HAND_WEB and the DOC_FILE attachment keys. It has none of the task flags,
 * such as IS_GETING or IS_ROLL_BACK.
 */
package com.bribetor.ioop.bcs.agreement.pojo.collaborate;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/**
 * 文件： CollaborateYDetail.java<br>
 * 描述： 公文协同已办详情参数的实体对象
 */

public interface CollaborateYDetail extends Collaborate {

	/**
	 * 服务名
	 */
	public static final String SERVICE = "/resources/collaborate/coll_y_detail";

	/**
	 * 功能: 客户端参数设置
	 */
	public static interface Request extends IRequestObject {
		/** 公文id */
		public static final String DOC_ID = "DOC_ID";
		/** 任务id */
		public static final String TASK_ID = "TASK_ID";
		
		/**
		 * Uses the same DOC_TYPE string as CollaborateDetail.Request and CollaborateList.Response,
		 * so a value read from the list response can be sent here unchanged.
		 */
		public static final String DOC_TYPE = "DOC_TYPE";
	}

	/**
	 * 功能: 服务端返回参数设置
	 */
	public static interface Response extends IResponseObject {
		/** 模板json */
		public static final String DOC_JSON = "DOC_JSON";
		/** 公文id */
		public static final String DOC_ID = "DOC_ID";
		/** 该公文所属流程id */
		public static final String WORKFLOW_ID = "WORKFLOW_ID";
		/** 安全等级 */
		public static final String DOCUMENT_STATE = "DOCUMENT_STATE";
		/** 是否存在正文 */
		public static final String IS_EXIST_DOC = "IS_EXIST_DOC";
		/** 是否启用正文手写功能 */
		public static final String VIEW_HAND_WEB = "VIEW_HAND_WEB";
		
		public static final String DOC_FILE_ID = "DOC_FILE_ID";
		
		/** 附件NAME */
		public static final String DOC_FILE_NAME = "DOC_FILE_NAME";
		/** 附件SIZE */
		public static final String DOC_FILE_SIZE = "DOC_FILE_SIZE";
		/** 附件TYPE */
		public static final String DOC_FILE_TYPE = "DOC_FILE_TYPE";
		/** 附件URL */
		public static final String DOC_FILE_URL = "DOC_FILE_URL";
		/** 附件列表 */
		public static final String DOC_FILE = "DOC_FILE";
	}
}
