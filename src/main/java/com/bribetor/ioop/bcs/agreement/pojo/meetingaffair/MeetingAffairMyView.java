/*
 * Names the fields returned when the logged-in user views their own attendance reporting for the
 * meeting given by MEET_ID. The response holds general meeting data, the units that have and have
 * not reported, the invited units, counts for each group, and the meeting's attachments.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meetingaffair;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/*
 *  登录人员我的参会报送情况
 */
public interface MeetingAffairMyView extends MeetingAffairInfo {
    String SERVICE = "/resources/meetingaffair/meeting_affair_my_view";

    interface Request extends IRequestObject {
        String MEET_ID = "MEET_ID";//会议主题编号
    }
    interface Response extends IResponseObject {
        String GENERAL_INFO	= "GENERAL_INFO";			//公共部分返回属性
        String NO_SUBMIT_ORG = "NO_SUBMIT_ORG";			//未报送
        String NO_VIEW = "NO_VIEW";			//被邀请
        /**
         * Each reporting group has two numbers: a row count (NO_VIEW_NUM, VIEW_NUM) and a separate
         * count (NOT_NUM, ALREADY_NUM). A change to either group's list has to keep both in step.
         */
        String NO_VIEW_NUM = "NO_VIEW_NUM";			//未报送行数
        String NOT_NUM = "NOT_NUM";			//未报送数量
        String ALREADY_VIEW = "ALREADY_VIEW";			//已报送
        String SUBMIT_ORG = "SUBMIT_ORG";			//已报送
        String VIEW_NUM = "VIEW_NUM";				//已报送行数
        String ALREADY_NUM = "ALREADY_NUM";				//已报送数量
        String MEET_ID = "MEET_ID";			//会议ID
        String MEET_TITLE = "MEET_TITLE";			//会议主题
        String ORG_NAME = "ORG_NAME";			    //申请单位
        String APPLY_TIME = "APPLY_TIME";			//申请时间
        String MEET_ROOM = "MEET_ROOM";			    //会议室
        String MEET_START_TIME = "MEET_START_TIME";//会议开始时间
        String START = "START";//会议是否已开始。true已开始，false未开始
        String HAS_STAFF = "HAS_STAFF";//是否有会议人员数据 ,true/false,默认false
        String MEET_DESC = "MEET_DESC";//会议描述
        String APPLY_PERSON_NAMES = "APPLY_PERSON_NAMES";//申请人列表
        String MEET_PERSON_NAMES = "MEET_PERSON_NAMES";//参会人形列表
        String MEET_FILE_LIST = "MEET_FILE_LIST";   //会议附件列表--数组
        /**
         * The attachment title key here is MEET_FILE_NAME, which matches MeetingConfirmStaff but
         * not MeetingDetail's MEET_FILE_TITLE.
         */
        String MEET_FILE_ID = "MEET_FILE_ID";   //会议附件ID
        String MEET_FILE_NAME = "MEET_FILE_NAME";   //会议附件标题
        String MEET_FILE_SIZE = "MEET_FILE_SIZE";   //会议附件大小
        String MEET_FILE_URL = "MEET_FILE_URL";   //会议附件URL
        String MEET_FILE_TYPE = "MEET_FILE_TYPE";   //会议附件类型
    }
}
