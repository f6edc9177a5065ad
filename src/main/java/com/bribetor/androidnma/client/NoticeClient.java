/*
 * Builds RequestParams for bulletin requests, each seeded from commonParams. These cover comments
 * and praise on a bulletin, its view, audit and read count, the paged bulletin list and submitting
 * a bulletin.
 */
package com.bribetor.androidnma.client;

import com.bribetor.util.ConfigurationHelper;
import com.loopj.android.http.RequestParams;

public class NoticeClient extends BaseClient {

	public RequestParams GetSubmitCommentParams(String id, String content) {
		RequestParams params = commonParams();
		params.put("BIZ_ID", id);
		// The comment fields are fixed here: BIZ_TYPE is 1100 and COMMENT_TYPE is 0. addComment
		// instead takes COMMENT_TYPE from its caller and uses add rather than put.
		params.put("BIZ_TYPE", "1100");
		params.put("COMMENT_TYPE", "0");
		params.put("COMMON_CONTENT", content);
		return params;
	}

	public RequestParams GetNoticeCommentListParams(String id, int page) {
		RequestParams params = commonParams();
		params.put("BIZ_ID", id);
		// With a page size of 10000, page 1 can return up to 10000 comments in one request.
		// getPraiseParams does the same, with the page number fixed at 1.
		params.put("PAGE_SIZE", 10000);
		params.put("PAGE_NO", page);
		return params;
	}

	public RequestParams GetNoticeViewParams(String id) {
		RequestParams params = commonParams();
		params.put("BULLETIN_ID", id);
		return params;
	}

	public RequestParams GetNoticeAuditParams(String id, String content,
			String state) {
		RequestParams params = commonParams();
		params.put("BULLETIN_ID", id);
		params.put("AUDIT_CONTENT", content);
		params.put("AUDIT_STATE", state);

		return params;
	}

	public RequestParams GetNoticedelParams(String id) {
		return commonParams();
	}

	public RequestParams addComment(String bizId, String content, String type) {
		RequestParams params = commonParams();
		params.add("BIZ_ID", bizId);
		params.add("BIZ_TYPE", "1100");
		params.add("COMMENT_TYPE", type);
		params.add("COMMON_CONTENT", content);

		return params;
	}

	public RequestParams getPraiseParams(String bizId) {
		RequestParams params = commonParams();
		params.add("BIZ_ID", bizId);
		params.add("PAGE_SIZE", "10000");
		params.add("PAGE_NO", "1");
		return params;
	}

	public RequestParams getReadCount(String noticeId, String type) {
		RequestParams params = commonParams();
		params.put("BULLETIN_ID", noticeId);
		params.put("TYPE", type);
		return params;
	}

	public RequestParams delPraise(String commentId) {
		RequestParams params = commonParams();
		params.add("COMMENT_ID", commentId);
		return params;
	}

	public RequestParams getListDataParams(String listType, String senderId,
			String noticeTitle, String pageNo) {
		RequestParams params = commonParams();

		params.put("IS_NEED_TYPE", listType);
		params.put("TALK_TYPE_ID", senderId);
		params.put("BULLETIN_TITLE", noticeTitle);
		params.put("PAGE_NO", pageNo);

		// The page size here is read from the list.pagesize configuration property, not from the
		// inherited pageSize field that OfficeClient uses.
		params.put("PAGE_SIZE", ConfigurationHelper.getPropertyByStr("list.pagesize"));

		return params;
	}

	public RequestParams getSubmitNoticeParams(String subjectEditText,
			String define, String sendTo, String staffIds, String sname,
			String smsSet, String contentEditText, String noticeId,
			String push) {
		RequestParams params = commonParams();

		// BULLETIN_ID and ISSUE_STATE are always sent empty; the noticeId argument goes only to
		// OBJECT_ID.
		params.put("BULLETIN_ID", "");
		params.put("BULLETIN_TITLE", subjectEditText);
		params.put("BULLETIN_TYPE", define);
		params.put("SCOPE_STATE", sendTo);
		params.put("USER_IDS", staffIds);
		params.put("USER_NAMES", sname);
		params.put("SMS_KEY", smsSet);
		params.put("ISSUE_STATE", "");
		params.put("BULLETIN_CONTENT", contentEditText);
		
		// 关联公告id
		params.put("OBJECT_ID", noticeId);
		params.put("PUSHMESSAGE_KEY", push);

		return params;
	}

	public RequestParams getGetNoticeTypeParams() {
		return commonParams();
	}

}
