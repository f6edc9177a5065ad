/*
 * Lists the field names returned when one meeting's details are fetched from SERVICE by its
 * MEETING_ID. They cover the title, room, times, people, reminder and receipt settings, minutes
 * and attachments. Request and response both use the string "MEETING_ID", so a meeting read here
 * can be requested again under the same key.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meeting;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface MeetingDetail extends Meeting {

	String SERVICE = "/resources/meeting/meetDetail";
	
	interface Request extends IRequestObject {
		String MEETING_ID = "MEETING_ID";		//会议编号
	}
	
	interface Response extends IResponseObject {
		String OBJECT_ID = "OBJECT_ID";			//对象ID
		String IS_CONFIRM = "IS_CONFIRM";       // 是否确认参加
		String APPLY_NAME = "APPLY_NAME";		//申请部门
		String MEETING_ID = "MEETING_ID";		//会议编号
		String MEET_TITLE = "MEET_TITLE";		//会议主题
		String M_ROOM_NAME = "M_ROOM_NAME";		//会议室
		/**
		 * M_ROOM_NAME is the room's display name, while M_ROOM_CODE is its code. MeetingSave's
		 * request uses that same M_ROOM_CODE key to choose a room.
		 */
		String M_ROOM_CODE = "M_ROOM_CODE";	//会议室编号
		String MEET_DESC=  "MEET_DESC";			//要求事项
		String MEET_CONTENT = "MEET_CONTENT";	//会议内容
		String MEET_SUMMARY = "MEET_SUMMARY";	//会议纪要
        String MEET_DATE= "MEET_DATE";			//会议日期
        String MEET_START_TIME = "MEET_START_TIME";//会议开始时间
        String MEET_END_TIME = "MEET_END_TIME";//会议结束时间
        String MEET_PERSON = "MEET_PERSON";		//会议人员
        String MEET_USERS = "MEET_USERS";		//参会人员
        String IS_DELETE = "IS_DELETE";			//是否可删除
        String HOSTER_ID = "HOSTER_ID";         //会议主持人
        String REMIND_TIME = "REMIND_TIME";     //提醒时间
        String MEET_RECEIPT = "MEET_RECEIPT";   //回执
        String REMIND_STATE = "REMIND_STATE";   //提醒状态
        String RECORDER_ID = "RECORDER_ID";   	//记录人ID
        String MEET_RECORDER = "MEET_RECORDER";   	//记录人
        String APPLY_PERSON = "APPLY_PERSON";   //申请人
        String MEET_CONFIRM_NAMES = "MEET_CONFIRM_NAMES";   //确认参加人员
        String MEET_NO_CONFIRM_NAMES = "MEET_NO_CONFIRM_NAMES";   //不参加人员
        String MEET_USERIDS = "MEET_USERIDS";   //会议参加人ID
        /**
         * The MEET_FILE_ keys describe one attachment within MEET_FILE_LIST. MeetingAffairMyView
         * and MeetingConfirmStaff name the attachment's title MEET_FILE_NAME rather than
         * MEET_FILE_TITLE, so code shared across these calls must handle both keys.
         */
        String MEET_FILE_ID = "MEET_FILE_ID";   //会议附件ID
        String MEET_FILE_TITLE = "MEET_FILE_TITLE";   //会议附件标题
        String MEET_FILE_SIZE = "MEET_FILE_SIZE";   //会议附件大小
        String MEET_FILE_URL = "MEET_FILE_URL";   //会议附件URL
        String MEET_FILE_TYPE = "MEET_FILE_TYPE";   //会议附件类型
        String MEET_FILE_LIST = "MEET_FILE_LIST";   //会议附件列表

    }
}
