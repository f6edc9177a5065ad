/*
 * Names the fields for listing, at SERVICE, the meetings the logged-in user has reported, narrowed
 * by a title search. Unlike MeetingAffairList it has no LIST_TYPE filter. Each row adds the
 * applicant's USER_NAME and a HAS_STAFF flag.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meetingaffair;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/*
 *  查询登录人员个人上报的会议
 */
public interface MeetingAffairMyList extends MeetingAffairInfo {
        String SERVICE = "/resources/meetingaffair/meeting_affair_my_List";

    interface Request extends IRequestObject {
        String SEARCH_KEY = "SEARCH_KEY";//会议主题搜索
    }
    interface Response extends IResponseObject {
        String MEETING_AFFAIR_MY_LIST	= "MEETING_AFFAIR_MY_LIST";			//列表数据
        String MEET_ID = "MEET_ID";			//会议ID
        String MEET_TITLE = "MEET_TITLE";			//会议主题
        String MEET_START_TIME = "MEET_START_TIME";			//会议开始时间
        String MEET_ROOM = "MEET_ROOM";			//会议室
        String APPLY_TIME = "APPLY_TIME";				//会议申请时间
        String USER_NAME = "USER_NAME";				//申请人
        String HAS_STAFF = "HAS_STAFF";//是否有会议人员数据 ,true/false,默认false
    }
}
