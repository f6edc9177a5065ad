package com.bribetor.ioop.bcs.agreement.pojo.survey;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/**   
 * @Title SurveyList
 * @Description 调查列表
 */
public interface SurveyList extends Survey {

	/**
	 * Path for the survey listing.
	 */
	public static final String SERVICE = "/resources/survey/list";

	public interface Request extends IRequestObject {
		
		public static final String SURVEY_TITLE = "SURVEY_TITLE";// string 32
															
		/**
		 * SURVEY_TYPE is marked required while SURVEY_TITLE is not. Its values are the strings "0"
		 * for received and "1" for sent surveys.
		 */
		public static final String SURVEY_TYPE = "SURVEY_TYPE";// string 32 是
															// 0:接收到调查.1:已发送调查

	}

	public interface Response extends IResponseObject {

		/**
		 * List-valued key; the scalar keys below sit beside it in the same Response interface.
		 */
		public static final String SURVEY_LIST = "SURVEY_LIST";// list 是 调查列表

		public static final String SURVEY_ID = "SURVEY_ID";// string 32 是 调查编号

		public static final String SURVEY_SUBJECT = "SURVEY_SUBJECT";// string
																		// 50 是
																		// 调查标题

		public static final String SEND_USER_ID = "SEND_USER_ID";// string 32 是
																	// 发件人编号

		public static final String SEND_USER_NAME = "SEND_USER_NAME";// string
																		// 32
																		// 是
																		// 发件人姓名

		public static final String EXPIRATION_TIME = "EXPIRATION_TIME";// string
																		// 32
																		// 是
																		// 调查结束时间

		public static final String SURVEY_READ_STATE = "SURVEY_READ_STATE";// string
																			// 32
																			// 是
																			// 阅读状态
																			// 0
																			// :
																			// 未阅读
																			// 1
																			// :
																			// 已阅读

		public static final String CREATE_TIME = "CREATE_TIME";// string 32 否
																// 创建时间(用于排序)
		
		public static final String SURVEY_SEND = "SURVEY_SEND";// string 是 发送用户

		/**
		 * SURVEY_SEND and SURVEY_USER_NAME are separate keys from SEND_USER_ID and SEND_USER_NAME,
		 * although all four are described as the sender.
		 */
		public static final String SURVEY_USER_NAME = "SURVEY_USER_NAME";// string 是 发送人名称

	}

}
