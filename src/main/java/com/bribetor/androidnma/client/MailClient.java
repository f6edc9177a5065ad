/*
 * Builds RequestParams on commonParams for mail listing, viewing, deleting and saving. It also
 * holds the string and int constants for folder types, edit modes and operation codes. Its static
 * recipient-selection maps and attachment list are shared by every instance and by any code that
 * reads them through the class.
 */
package com.bribetor.androidnma.client;

import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.loopj.android.http.RequestParams;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮件相关接口
 */
public class MailClient extends BaseClient {
	
	/** 信件类型  收件箱=AN 发件箱=BN 草稿箱=CN */
	public static final String MAIL_TYPE_RECEIVER = "AN";
	public static final String MAIL_TYPE_SEND = "BN";
	public static final String MAIL_TYPE_DRAFT = "CN";
	/** 操作类型  新建=301，草稿收件箱编辑=302 发件箱编辑=303 重发=304*/
	public static final String MAIL_CREATE_NEW = "301";
	public static final String MAIL_CREATE_DRAFT = "302";
	public static final String MAIL_CREATE_SEND_DRAFT = "303";
	public static final String MAIL_CREATE_RESEND = "304";
	/** 邮件操作类型 新建 重发 回复 发件箱 回复引用 全部回复引用 编辑 */
	public static final String MAIL_OPT = "opt";
	/**
	 * The operation codes run from 1 to 6 and then 8; no constant uses 7.
	 */
	public static final int MAIL_OPT_ADD = 1;
	public static final int MAIL_OPT_RESEND = 2;
	public static final int MAIL_OPT_REPLY = 3;
	public static final int MAIL_OPT_SENDBOX = 4;
	public static final int MAIL_OPT_REPLY_CONTENT = 5;
	public static final int MAIL_OPT_REPLY_ALL = 6;
	public static final int MAIL_OPT_EDIT = 8;
	
	
	/**
	 * Static and null at start, so there is one attachment list for all instances until code
	 * assigns it.
	 */
	public static List<FileInfo> fileList = null;
	/***選人临时缓存**/
	public static Map<String, LinkedHashMap<String, Contact>> mainSendUnitSel;
	/**
	 * These selection maps are static and start null, so code must assign one before reading from
	 * it. They come in unit and person pairs.
	 */
	public static Map<String, LinkedHashMap<String, Contact>> mainSendPerSel;
	public static Map<String, LinkedHashMap<String, Contact>> saySendPerSel;
	public static Map<String, LinkedHashMap<String, Contact>> saySendUnitSel;
	public static Map<String, LinkedHashMap<String, Contact>> copySendUnitSel;
	public static Map<String, LinkedHashMap<String, Contact>> copySendPerSel;
	
	public RequestParams getMailListParams(String mailType,String pageNo,String mailTitle) {
		RequestParams params = commonParams();
		params.add("MAIL_TYPE",mailType);
		// PAGE_SIZE comes from the inherited pageSize. The caller supplies the page number and the
		// title filter.
		params.add("PAGE_SIZE",pageSize);
		params.add("PAGE_NO", pageNo);
		params.add("MAIL_TITLE", mailTitle);
		return params;
	}

	public RequestParams readMailState(String mailId) {
		return commonParams();
	}

	public RequestParams getMailViewParams(String mailId, String mailType) {
		RequestParams params = commonParams();
		params.add("MAIL_ID", mailId);
		params.add("MAIL_TYPE", mailType);
		return params;
	}

	public RequestParams deleteMailParams(String mailId) {
		RequestParams params = commonParams();
		params.add("MAIL_IDS", mailId);
		return params;
	}

	public RequestParams revokeMailParams(String mailId) {
		return commonParams();
	}

	public RequestParams saveMailParams(String mailId,String objectId,String addressee,String copyPerson,String mailStep, 
			String mailTitle,String mailContent, String IsSave, String mailState, String isReceipt,
			String fileId, String isSmsSend, String isPushMessage) {
		RequestParams params = commonParams();
		// objectId is the second argument but is added after the other mail fields, as OBJECT_ID.
		// IsSave goes out as MAIL_IS_SAVE and fileId as FILES_ID.
		params.add("MAIL_ID", mailId);
		params.add("ADDRESSEE", addressee);
		params.add("COPY_PERSON", copyPerson);
		params.add("MAIL_STEP", mailStep);
		params.add("MAIL_TITLE", mailTitle);
		params.add("MAIL_CONTENT", mailContent);
		params.add("MAIL_IS_SAVE", IsSave);
		params.add("MAIL_STATE", mailState);
		params.add("IS_RECEIPT", isReceipt);
		params.add("OBJECT_ID", objectId);
		params.add("FILES_ID", fileId);
		params.add("IS_SMS_SEND", isSmsSend);
		params.add("IS_PUSH_MESSAGE", isPushMessage);
		return params;
	}
	
}
