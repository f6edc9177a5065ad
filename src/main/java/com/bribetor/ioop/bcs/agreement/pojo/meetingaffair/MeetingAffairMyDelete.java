/*
 * Names the single request field, the meeting's MEET_ID, for deleting a meeting the current user
 * reported. The response defines no fields of its own.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meetingaffair;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/*
 *  删除个人上报会议
 */
public interface MeetingAffairMyDelete extends MeetingAffairInfo {
    String SERVICE = "/resources/meetingaffair/meeting_affair_my_delete";

    interface Request extends IRequestObject {
        String MEET_ID = "MEET_ID";//会议主题编号
    }
    interface Response extends IResponseObject {
    }
}
