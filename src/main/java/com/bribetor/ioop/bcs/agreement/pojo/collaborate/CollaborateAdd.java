/*
 * Holds the constants for the collaborate add call, with no logic, state or call order: SERVICE
 * gives the path, and the nested Request and Response interfaces give the parameter key names used
 * with it. The outer interface extends Collaborate, and the nested ones extend IRequestObject and
 * IResponseObject. Each key's string equals its constant name. So a key such as DOC_ID, TASK_ID or
 * WORKFLOW_ID is the same literal here as in the other collaborate interfaces, and a value read
 * under it can be passed on unchanged.
 */
package com.bribetor.ioop.bcs.agreement.pojo.collaborate;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/**
 * 公文协同add接口实体
 */
public interface CollaborateAdd extends Collaborate {

	public static final String SERVICE = "/resources/collaborate/coll_add";

	/**
	 * 请求参数
	 */
	public static interface Request extends IRequestObject {

		/**
		 * TEM_TYPE is declared again in Response with the same string. A class implementing both
		 * nested interfaces cannot use the bare name TEM_TYPE, because Java rejects that ambiguous
		 * field reference. Qualify it as Request.TEM_TYPE or Response.TEM_TYPE.
		 */
		public static final String TEM_TYPE = "TEM_TYPE"; // 模板类型
	}

	/**
	 * 响应参数
	 */
	public static interface Response extends IResponseObject {

		/** 拟稿的模板json */
		public static final String DOC_JSON = "DOC_JSON";
		/** 模板id */
		public static final String TEMPLATE_ID = "TEMPLATE_ID";
		/** 1为独立 2为关联 */
		public static final String RELATION_STATE = "RELATION_STATE";
		/** 公文id */
		public static final String DOC_ID = "DOC_ID";
		/** 流程id */
		public static final String WORKFLOW_ID = "WORKFLOW_ID";
		/** 对象id */
		public static final String OBJECT_ID = "OBJECT_ID";
		/** 步骤id */
		public static final String STEP_ID = "STEP_ID";
		/** 任务id */
		public static final String TASK_ID = "TASK_ID";
		/** 是否可以退回 */
		public static final String IS_BEBACK = "IS_BEBACK";
		/** 安全等级 */
		public static final String DOCUMENT_STATE = "DOCUMENT_STATE";
		/** 环节名称 */
		public static final String TASK_NAME = "TASK_NAME";
		/** 表单id */
		public static final String FORM_ID = "FORM_ID";
		/** 是否可允许拟稿人自动删除多余环节参与者功能 */
		public static final String IS_EMPTY_PARTI = "IS_EMPTY_PARTI";
		/** 公文标题 */
		public static final String DOC_TITLE = "DOC_TITLE";
		/** 是否可以办理 */
		public static final String IS_GETING = "IS_GETING";
		/** 事件id */
		public static final String WO_ID = "WO_ID";

		/** 是否可以回退 */
		public static final String IS_ROLL_BACK = "IS_ROLL_BACK";
		/** 是否可选人 */
		public static final String IS_SELECT = "IS_SELECT";
		/** 默认下一个环节人员信息 */
		public static final String DOC_ACTIVITY = "DOC_ACTIVITY";
		/** 文件是否可修改 */
		public static final String DOC_MODIFY = "DOC_MODIFY";
		/** 预设意见 */
		public static final String DOC_IDEALS = "DOC_IDEALS";
		/** 意见ID */
		public static final String DOC_IDEAL_ID = "DOC_IDEAL_ID";
		/** 意见NAME */
		public static final String DOC_IDEAL_NAME = "DOC_IDEAL_NAME";
		/** 是否显示文件拆分 */
		public static final String SPLIT_TYPE = "SPLIT_TYPE";
		/** 文件详细信息 */
		public static final String DOC_DETAIL = "DOC_DETAIL";
		/** 模板类型 */
		public static final String TEM_TYPE = "TEM_TYPE";
	}
}
