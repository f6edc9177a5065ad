/*
 * Names the service path and the request and response keys for listing collaborate documents, with
 * no behaviour or state. The request takes DOC_TITLE, DOC_TYPE and DOCUMENT_TEM_TYPE. The response
 * defines DOC_LIST next to per-document keys such as DOC_ID, TASK_ID and CREATE_TIME.
 */
package com.bribetor.ioop.bcs.agreement.pojo.collaborate;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface CollaborateList extends Collaborate {

	public static final String SERVICE = "/resources/collaborate/collaborate_list";

	/**
	 * The template type is sent under DOCUMENT_TEM_TYPE but returned under TEM_TYPE. A value taken
	 * from a response must be put under the request key before it is sent to this service.
	 */
	public static interface Request extends IRequestObject {

		/** 公文标题 */
		public static final String DOC_TITLE = "DOC_TITLE";
		
		/** 公文类型 */
		public static final String DOC_TYPE = "DOC_TYPE";
		
		/** 模板类型 */
		public static final String DOCUMENT_TEM_TYPE = "DOCUMENT_TEM_TYPE";
		
	}
	
	public static interface Response extends IResponseObject {

		/** 公文类型 */
		public static final String DOC_TYPE = "DOC_TYPE";
		
		/** 任务id*/
		public static final String TASK_ID = "TASK_ID";

		/** 公文id */
		public static final String DOC_ID = "DOC_ID";
		
		/** 拟办意见是否必填 */
		public static final String COLLABORATE_LEVEL = "COLLABORATE_LEVEL";
		
		/* 创建时间 */
		public static final String CREATE_TIME = "CREATE_TIME";
		
		/* 公文文号 */
		public static final String COLLABORATE_DOC_NO = "COLLABORATE_DOC_NO";
		
		/* 公文标题 */
		public static final String DOC_TITLE = "DOC_TITLE";
		
		/* 公文列表 */
		public static final String DOC_LIST = "DOC_LIST";
		
		/* 模板分类的名字 */
		public static final String TEM_TYPE_NAME = "TEM_TYPE_NAME";
		
		/** 模板类型 */
		public static final String TEM_TYPE = "TEM_TYPE";
		
		/** 公文用户 */
		public static final String DOC_USER = "DOC_USER";
		
		/** 后缀 */
		public static final String DOC_EXT = "DOC_EXT";
		
		/** 是否可以新建 */
		public static final String NEW_RIGHT = "NEW_RIGHT";
		
		/** 头像地址 */
		public static final String USER_PHOTO_ADRESS = "USER_PHOTO_ADRESS";
	}
}
