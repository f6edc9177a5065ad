/*
 * Builds the RequestParams for meeting requests: listing by month, day, week and type; viewing and
 * deleting; confirming with IS_CONFIRM, a message and new staff; and creating or editing a
 * meeting. Each method starts from the inherited commonParams and adds the meeting fields under
 * fixed upper-case keys. The methods only assemble parameters, and the caller sends them.
 */
package com.bribetor.androidnma.client;

import com.bribetor.util.StringHelper;
import com.loopj.android.http.RequestParams;

public class MeetingClient extends BaseClient {
	/**
	 * Uses put rather than add. In loopj RequestParams, put replaces any value already stored
	 * under a key, while add, used by the other methods, keeps earlier values. For keys that
	 * commonParams has not already set, both leave one value per key.
	 */
	public RequestParams getMeetListParams(String month, String day, String week, String type) throws Exception {
		RequestParams params = commonParams();

		params.put("NUM",month);
		params.put("MEET_DATE",day);
		params.put("IS_WEEK",week);
		params.put("MEET_TYPE",type);
		return params;
	}

	public RequestParams getMeetViewParams(String meetingId) throws Exception {
		RequestParams params = commonParams();
		params.add("MEETING_ID", meetingId);
		return params;
	}

	public RequestParams meetDeleteParams(String meetingId) throws Exception {
		RequestParams params = commonParams();
		params.add("MEETING_ID", meetingId);
		return params;
	}

	public RequestParams checkMeetingParams(String meetingId, String isConfirm, String message, String newStaffNames,String newStaffIds) throws Exception {
		RequestParams params = commonParams();
		params.add("MEETING_ID", meetingId);
		params.add("IS_CONFIRM",isConfirm);
		params.add("MESSAGE",message);
		params.add("NEWMEETSTAFFIDS",newStaffIds);
		params.add("NEWMEETSTAFFNAMES",newStaffNames);
		return params;
	}

	public RequestParams meetEditParams(String meetingId, String title,
			String content, String person, String recorder, String roomCode,
			String isRepeat, String date, String repeatDate, String beginTime,
			String endTime, String meetAllStaff, String show, String desc,
			String tmpId, String receipt, String hosterId, String recorderId,
			String remindState, String remindTime, String newMeetStaffNames,
			String newMeetStaffIds) throws Exception {
		// A blank meetingId is turned into an empty string, so MEETING_ID always goes out with a
		// non-null value. For example, a new meeting passed with meetingId null sends MEETING_ID
		// as an empty value. The other arguments are passed through unchanged.
		meetingId = StringHelper.isBlank(meetingId) ? "" : meetingId;
		RequestParams params = commonParams();
		params.add("MEETING_ID", meetingId);
		params.add("MEET_TITLE", title);
		params.add("MEET_CONTENT", content);
		params.add("MEET_PERSON", person);
		params.add("MEET_RECORDER", recorder);
		params.add("M_ROOM_CODE", roomCode);
		params.add("IS_REPEAT", isRepeat);
		params.add("MEET_DATE", date);
		params.add("REPEAT_DATE", repeatDate);
		params.add("MEET_START_TIME", beginTime);
		params.add("MEET_END_TIME", endTime);
		params.add("MEET_ALL_STAFF", meetAllStaff);
		params.add("MEET_SHOW", show);
		params.add("MEET_DESC", desc);
		params.add("OBJECT_TEMP_ID", tmpId);
		params.add("MEET_RECEIPT", receipt);
		params.add("HOSTER_ID", hosterId);
		params.add("RECORDER_ID", recorderId);
		params.add("REMIND_STATE", remindState);
		params.add("REMIND_TIME", remindTime);

		return params;
	}
	
	public RequestParams getRoomListParams() throws Exception {
		return commonParams();
	}

	public RequestParams meetSign(String meetId) {
		return commonParams();
	}

	public RequestParams getMeetingProfile(String meetId) {
		return commonParams();
	}

	public RequestParams sumbitMeetingProfile(String type, String userId,
			String pageNo) {
		return commonParams();
	}
}
