/*
 * Names the request fields for the meeting confirmation call at SERVICE: the meeting ID, whether
 * attendance is confirmed, a message, and staff to add. The response defines no fields of its own.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meeting;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface MeetingConfirm extends Meeting {
	String SERVICE = "/resources/meeting/meetConfirm";

	interface Request extends IRequestObject {
		String NEWMEETSTAFFIDS = "NEWMEETSTAFFIDS";		// 会议新增人员Id
		String NEWMEETSTAFFNAMES = "NEWMEETSTAFFNAMES";	// 会议新增人员名称
		String MEETING_ID = "MEETING_ID";				// 会议编号
		String IS_CONFIRM = "IS_CONFIRM";				// 会议确认0否 1是
		String MESSAGE = "MESSAGE";						// 消息内容
	}

	interface Response extends IResponseObject {
	}
}
