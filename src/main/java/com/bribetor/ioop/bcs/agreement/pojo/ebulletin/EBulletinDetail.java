/*
 * Declares the request and response field names for the bulletin detail call at SERVICE. The
 * request carries only the bulletin's ID. The response returns that bulletin's content, counts,
 * audit and publishing state, and its attachments. Each constant's value is the same as its name,
 * so the string sent or read is exactly the identifier shown.
 */
package com.bribetor.ioop.bcs.agreement.pojo.ebulletin;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface EBulletinDetail extends EBulletin {

	String SERVICE = "/resources/ebulletin/view";

	interface Request extends IRequestObject {
		/**
		 * Request.BULLETIN_ID and Response.BULLETIN_ID hold the same string, so an ID read from a
		 * response can be passed back unchanged under the same key.
		 */
		String BULLETIN_ID = "BULLETIN_ID";// 公告编号
	}

	interface Response extends IResponseObject {
		String OBJECT_ID = "OBJECT_ID";//对象ID
		String BULLETIN_ID = "BULLETIN_ID";//公告ID
		String BULLENIN_CONTENT = "BULLENIN_CONTENT";//富文本内容
		String READ_COUNT = "READ_COUNT";//已读数量
		String NO_READ_COUNT= "NO_READ_COUNT";//未读数量
		String PRAISE_NUM = "PRAISE_NUM";//评论数
		String CLICK_NUM = "CLICK_NUM";//点赞数量
		String AUDIT_USER = "AUDIT_USER";//审核人ID

		String HAS_PRAISED = "HAS_PRAISED";//是否已点赞
		String IS_EDIT= "IS_EDIT";//是否正在编辑使用：true/false
		String BULLETIN_SEND_USERID = "BULLETIN_SEND_USERID";//发布人ID
		String AUDIT_TIME = "AUDIT_TIME";//审核时间
		/**
		 * AUDIT_STATE uses NO/YES text while IS_EDIT, AUDIT_RIGHT and ALLOW_COMMENT use
		 * true/false, so each flag has to be checked against its own pair of values.
		 */
		String AUDIT_STATE = "AUDIT_STATE";//审核状态：NO/YES
		String AUDIT_RIGHT = "AUDIT_RIGHT";//审核权限：true/false
		String BULLETIN_TITLE = "BULLETIN_TITLE";//公告标题
        String SCOPE_STATE = "SCOPE_STATE";//有效范围名称
		String BULLETIN_TYPE = "BULLETIN_TYPE";//公告类型ID
		String SMS_KEY = "SMS_KEY"; //短信
		/**
		 * The INFO_FILE_ keys name the fields of one attachment, and INFO_FILE_LIST names the list
		 * of attachments, so a new attachment property is added to this group.
		 */
		String INFO_FILE_ID = "INFO_FILE_ID";//附件编号
		String INFO_FILE_TITLE = "INFO_FILE_TITLE";//附件名称
		String INFO_FILE_SIZE = "INFO_FILE_SIZE";//附件大小
		String INFO_FILE_URL = "INFO_FILE_URL";//附件地址
		String INFO_FILE_TYPE = "INFO_FILE_TYPE";//附件类型

		String SEND_TIME = "SEND_TIME";//发布时间
		String SEND_PERSON = "SEND_PERSON";//发布人名称
		String ALLOW_COMMENT = "ALLOW_COMMENT";//是否允许评论：true/false
		String INFO_FILE_LIST = "INFO_FILE_LIST";//附件列表
        String ISSUE_STATE = "ISSUE_STATE";//发布状态：待审核NO 、发布YES、撤销CANEL、草稿DRAFT

	}
}
