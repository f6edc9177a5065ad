/*
 * Names the fields for the call at SERVICE that takes a meeting's MEET_ID. It returns lists of
 * units and users for that meeting, the meeting title, and a total staff count.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meetingaffair;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/*
 *  查询登录人员可查看的会议
 */
public interface AffairViewSelectInfo extends MeetingAffairInfo {
    String SERVICE = "/resources/meetingaffair/affair_view_select_info";

    interface Request extends IRequestObject {
        String MEET_ID = "MEET_ID";//会议主题编号
    }
    interface Response extends IResponseObject {
        String ORG_LIST	= "ORG_LIST";			//单位列表
        String USER_LIST = "USER_LIST";			//人员列表
        String MEET_ID = "MEET_ID";			//会议ID
        String TOTAL_USER_NUM = "TOTAL_USER_NUM";//机关人员总数
        String MEET_TITLE = "MEET_TITLE";			//会议主题
    }
}
