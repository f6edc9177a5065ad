/*
 * Gives the service path and the parameter keys for submitting a collaborate document.
 * SUBMIT_MESSAGE is the only response key.
 */
package com.bribetor.ioop.bcs.agreement.pojo.collaborate;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/**
 * 公文协同提交接口实体
 */
public interface CollaborateTransaction extends Collaborate {

	public static final String SERVICE = "/resources/collaborate/coll_transaction";

	/**
	 * 请求参数
	 */
	public static interface Request extends IRequestObject {

		/**
		 * Many of these request strings equal keys in CollaborateAdd.Response, among them
		 * TEMPLATE_ID, DOC_ID, WORKFLOW_ID, OBJECT_ID, STEP_ID, FORM_ID and TASK_ID. Values read
		 * from that response can therefore be sent back under the same key.
		 */
		public static final String TEMPLATE_ID = "TEMPLATE_ID";
		public static final String DOC_TITLE = "DOC_TITLE";
		public static final String MODIFS = "MODIFS";
		public static final String DOC_ID = "DOC_ID";
		public static final String WORKFLOW_ID = "WORKFLOW_ID";
		public static final String OBJECT_ID = "OBJECT_ID";
		public static final String STEP_ID = "STEP_ID";
		public static final String FORM_ID = "FORM_ID";
		public static final String IS_EMPTY_PARTI = "IS_EMPTY_PARTI";
		/** 是否可以退回 */
		public static final String IS_BEBACK = "IS_BEBACK";
		public static final String WO_ID = "WO_ID";
		public static final String TASK_ID = "TASK_ID";
		/**
		 * SIGN_IMAGE_STR and MODIFS have no matching key in the add or detail responses, so their
		 * values do not come from those calls.
		 */
		public static final String SIGN_IMAGE_STR = "SIGN_IMAGE_STR";
		/** 模板json */
		public static final String DOC_JSON = "DOC_JSON";
		public static final String TEM_TYPE = "TEM_TYPE";
		public static final String COLLABORATE_LEVEL = "COLLABORATE_LEVEL";

	}

	/**
	 * 响应参数
	 */
	public static interface Response extends IResponseObject {

		/** 提交需要返回的提交消息 */
		public static final String SUBMIT_MESSAGE = "SUBMIT_MESSAGE";
	}
}
