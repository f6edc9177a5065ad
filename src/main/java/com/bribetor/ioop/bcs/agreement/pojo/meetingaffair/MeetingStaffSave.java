/*
 * Names the request fields for saving or changing the staff reported for a meeting at SERVICE.
 * These are the meeting's MEET_ID and a USER_LIST of user IDs and names. The response has no
 * fields of its own.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meetingaffair;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/*
 *  保存修改上报会议
 */
public interface MeetingStaffSave extends MeetingAffairInfo {
    String SERVICE = "/resources/meetingaffair/meeting_staff_save";

    interface Request extends IRequestObject {
        String USER_LIST = "USER_LIST";     //用户列表，包含用户Id和用户名称
        String MEET_ID = "MEET_ID";     //会议Id
    }
    interface Response extends IResponseObject {
    }
}
