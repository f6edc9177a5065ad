package com.bribetor.ioop.bcs.agreement.pojo.mail;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/*
 *邮件列表
 */

public interface MailList extends Mail {

    String SERVICE = "/resources/mail/list";

    interface Request extends IRequestObject {
        String MAIL_TYPE = "MAIL_TYPE";//邮件类型  0:发件箱 1：收件箱 2所有邮件 3草稿箱 默认3
        String MAIL_TITLE = "MAIL_TITLE";//邮件标题，搜索用
    }

    /**
     * MAIL_TITLE has the same value in Request and Response, so a title read from a list row can
     * be sent back as a search term under the same key.
     */
    interface Response extends IResponseObject {
    	String	MAIL_LIST	= "MAIL_LIST";	//邮件列表
        String MAIL_ID = "MAIL_ID";//邮件ID
        String MAIL_TITLE = "MAIL_TITLE";//邮件标题
        String MAIL_SEND = "MAIL_SEND";//邮件发送人
        String READ_FLAG = "READ_FLAG";//阅读状态   0:未读 1：已读
        String MAIL_STEP = "MAIL_STEP";//邮件状态
        String UIDS = "UIDS";//邮件记录UID
        String SEND_TIME = "SEND_TIME";//邮件发送时间
        String ATTACHS = "ATTACHS";//是否有附件   0:没有 1：有
        String UNAMES = "UNAMES";//收件人列表，多个人，用逗号隔开
    }
}
