/*
 * Names the fields for the call at SERVICE that returns the logged-in user's reporting status for
 * one MEET_ID. The response shows whether the unit confirmed and signed in and whether the meeting
 * has started. It also lists the staff by sign-in state and gives the meeting's details and
 * attachments.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meetingaffair;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/*
 *  查询登录人员参会报送情况
 */
public interface MeetingConfirmStaff extends MeetingAffairInfo {
    String SERVICE = "/resources/meetingaffair/meeting_confirm_staff";

    interface Request extends IRequestObject {
        String MEET_ID = "MEET_ID";//会议主题编号
    }
    interface Response extends IResponseObject {
        String CONFIRM	= "CONFIRM";			//单位确认报送
        String SIGNED = "SIGNED";			//单位标记签到
        String START	= "START";			//是否已召开
        String ORG_NAME = "ORG_NAME";			//单位名称
        /**
         * This key has the same string as MeetingAffairList's LIST_TYPE but means sign-in state
         * here, not ongoing versus finished meetings, so a handler shared by both calls must not
         * treat the two values alike.
         */
        String LIST_TYPE = "LIST_TYPE";			//列表类型:0或1:0为未签到，1为已签到
        String USER_LIST = "USER_LIST";			//人员列表
        /**
         * The USER_ keys and NATION name the fields of one person within USER_LIST.
         */
        String USER_NAME = "USER_NAME";			//用户名称
        String USER_POST = "USER_POST";			//用户职务
        String USER_PHONE = "USER_PHONE";			//手机号
        String USER_SEX = "USER_SEX";			//用户性别
        String NATION = "NATION";			//民族
        String USER_MAIL = "USER_MAIL";			//邮箱
        String USER_REMARK = "USER_REMARK";			//备注
        String MEET_ID = "MEET_ID";			//会议ID
        String MEET_TITLE = "MEET_TITLE";			//会议主题
        String MEET_START_TIME = "MEET_START_TIME";//会议开始时间
        String MEET_ROOM = "MEET_ROOM";			    //会议室
        String APPLY_TIME = "APPLY_TIME";			//申请时间
        String MEET_FILE_LIST = "MEET_FILE_LIST";			//会议附件列表
        String RECORD_ID = "RECORD_ID";			//会议与签到关联ID
        String MEET_FILE_ID = "MEET_FILE_ID";			//会议附件ID
        String MEET_FILE_NAME = "MEET_FILE_NAME";			//会议附件名称
        String MEET_FILE_SIZE = "MEET_FILE_SIZE";			//会议附件大小
        String MEET_FILE_URL = "MEET_FILE_URL";			//会议附件URL
        String MEET_FILE_TYPE = "MEET_FILE_TYPE";			//会议附件类型.
        String MEET_DESC = "MEET_DESC";			//会议描述
        String MEET_PERSON_NAMES = "MEET_PERSON_NAMES";			//参会人形列表
        String MEET_NOTIFIER_NAMES = "MEET_NOTIFIER_NAMES";			//通知人形列表
    }
}
