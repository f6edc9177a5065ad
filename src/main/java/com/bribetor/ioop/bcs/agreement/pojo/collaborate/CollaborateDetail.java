package com.bribetor.ioop.bcs.agreement.pojo.collaborate;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/**
 * 文件： CollaborateDetail.java<br>
 * 描述： 公文协同详情参数的实体对象
 */

public interface CollaborateDetail extends Collaborate {

	/**
	 * 服务名
	 */
	public static final String SERVICE = "/resources/collaborate/coll_detail";

	/**
	 * 功能: 客户端参数设置
	 */
	public static interface Request extends IRequestObject {
		/** 公文id */
		public static final String DOC_ID = "DOC_ID";
		/** 任务id */
		public static final String TASK_ID = "TASK_ID";
		/** 类型 */
		public static final String DOC_TYPE = "DOC_TYPE";
	}

	/**
	 * 功能: 服务端返回参数设置
	 */
	public static interface Response extends IResponseObject {
		/** 模板json */
		public static final String DOC_JSON = "DOC_JSON";
		/** 表单id */
		public static final String FORM_ID = "FORM_ID";
		/** 1为独立 2为关联 */
		public static final String RELATION_STATE = "RELATION_STATE";
		/** 公文id */
		public static final String DOC_ID = "DOC_ID";
		/** 该公文所属流程id */
		public static final String WORKFLOW_ID = "WORKFLOW_ID";
		/** 环节ID */
		public static final String OBJECT_ID = "OBJECT_ID";
		/** 步骤id */
		public static final String STEP_ID = "STEP_ID";
		/** 任务id */
		public static final String TASK_ID = "TASK_ID";
		/** 是否可以退回 */
		public static final String IS_BEBACK = "IS_BEBACK";
		/** 是否可以办理 */
		public static final String IS_GETING = "IS_GETING";
		/** 是否可允许拟稿人自动删除多余环节参与者功能 */
		public static final String IS_EMPTY_PARTI = "IS_EMPTY_PARTI";
		/** 安全等级 */
		public static final String DOCUMENT_STATE = "DOCUMENT_STATE";
		/** 环节名称 */
		public static final String TASK_NAME = "TASK_NAME";
		/** 公文标题 */
		public static final String DOC_TITLE = "DOC_TITLE";
		/** 是否可以回退 */
		public static final String IS_ROLL_BACK = "IS_ROLL_BACK";
		/** 环节是否可选人 */
		public static final String IS_SELECT = "IS_SELECT";
		/** 默认下一个环节 */
		public static final String DOC_ACTIVITY = "DOC_ACTIVITY";
		/** 文件是否可修改 */
		public static final String DOC_MODIFY = "DOC_MODIFY";
		/** 预设意见 */
		public static final String DOC_IDEALS = "DOC_IDEALS";
		/** 请选择意见ID */
		public static final String DOC_IDEAL_ID = "DOC_IDEAL_ID";
		/** 请选择意见NAME */
		public static final String DOC_IDEAL_NAME = "DOC_IDEAL_NAME";
		/** 是否显示文件拆分 */
		public static final String SPLIT_TYPE = "SPLIT_TYPE";
		/** 附件ID */
		public static final String DOC_FILE_ID = "DOC_FILE_ID";
		/** 附件NAME */
		public static final String DOC_FILE_NAME = "DOC_FILE_NAME";
		/** 附件SIZE */
		public static final String DOC_FILE_SIZE = "DOC_FILE_SIZE";
		/** 附件TYPE */
		public static final String DOC_FILE_TYPE = "DOC_FILE_TYPE";
		/** 附件URL */
		public static final String DOC_FILE_URL = "DOC_FILE_URL";
		/** JSON串 */
		public static final String DOC_DETAIL = "DOC_DETAIL";
		/** 附件列表 */
		public static final String DOC_FILE = "DOC_FILE";
		/** 是否启用正文手写功能 */
		public static final String VIEW_HAND_WEB = "VIEW_HAND_WEB";
		/** 是否走转待办 */
		public static final String IS_TURNTODO = "IS_TURNTODO";
		/** 是否接收消息 */
		public static final String IS_NOTICE = "IS_NOTICE";
		/** 接收消息的加载文件 */
		public static final String IS_START = "IS_START";
		/** 拟办意见是否必填 */
		public static final String COLLABORATE_LEVEL = "COLLABORATE_LEVEL";
		/** 是否存在正文 */
		public static final String IS_EXIST_DOC = "IS_EXIST_DOC";
	}
}
