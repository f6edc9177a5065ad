/*
 * Names the fields sent to SERVICE to create a meeting, or to change the one given by MEETING_ID,
 * and the two fields returned. NUM in the response counts meetings that already match the new one,
 * which lets the caller detect a duplicate. MEET_DATE returns the new meeting's date.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meeting;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface MeetingSave extends Meeting {
	String SERVICE = "/resources/meeting/meetSave";

	interface Request extends IRequestObject {
        String OBJECT_TEMP_ID = "OBJECT_TEMP_ID";     //临时附件Id
        String MEETING_ID = "MEETING_ID";     //修改会议Id
		String MEET_TITLE = "MEET_TITLE";    // 会议名称
		String M_ROOM_CODE = "M_ROOM_CODE";  // 会议室编码
		String MEET_DESC = "MEET_DESC";      // 会议要求事项
		String MEET_START_TIME = "MEET_START_TIME";  // 会议开始时间/
		String MEET_END_TIME = "MEET_END_TIME";      // 会议结束时间
		String MEET_CONTENT = "MEET_CONTENT";        // 会议内容
        String MEET_SUMMARY = "MEET_SUMMARY";        // 会议纪要
        String MEET_PERSON = "MEET_PERSON";        // 会议人员
		String MEET_SHOW = "MEET_SHOW";      // 会议参会人员展示
		String HOSTER_ID = "HOSTER_ID";      // 会议主持人
		String REMIND_TIME = "REMIND_TIME";  // 提醒时间
		String REMIND_STATE = "REMIND_STATE";  // 是否提醒,0不提醒，1提醒
		String RECORDER_ID = "RECORDER_ID";   	//记录人ID
		String MEET_RECORDER = "MEET_RECORDER";   	//记录人名称
        String MEET_DATE = "MEET_DATE";  //会议日期
		/**
		 * REPEAT_DATE goes with IS_REPEAT set to 1, the multi-select case; it carries the chosen
		 * dates as one string rather than as a list.
		 */
		String IS_REPEAT = "IS_REPEAT"; //是否是多选--1  是 、0否
		String REPEAT_DATE = "REPEAT_DATE"; //多选的日期串
        String MEET_RECEIPT = "MEET_RECEIPT"; //是否回执  1是，0 否
        /**
         * The polarity is inverted here: 0 means everyone attends. REMIND_STATE and MEET_RECEIPT
         * use 1 for yes.
         */
        String MEET_ALL_STAFF = "MEET_ALL_STAFF";       //全员参会0:全员参会   1：不是全员参会
	}

	interface Response extends IResponseObject {
        String NUM = "NUM";     //会议数量--判断之前有没有相同的会议
        String MEET_DATE = "MEET_DATE";     //新增会议的日期
	}
}
