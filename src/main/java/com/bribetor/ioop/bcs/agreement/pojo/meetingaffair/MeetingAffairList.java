/*
 * Names the fields for listing, at SERVICE, the meetings the logged-in user may view. The list is
 * filtered by a title search and by whether meetings are ongoing or finished.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meetingaffair;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/*
 *  查询登录人员可查看的会议
 */
public interface MeetingAffairList extends MeetingAffairInfo {
    String SERVICE = "/resources/meetingaffair/meeting_affair_info_List";

    interface Request extends IRequestObject {
        String SEARCH_KEY = "SEARCH_KEY";//会议主题搜索
        String LIST_TYPE = "LIST_TYPE";//进行中的会议或已结束的会议
    }
    interface Response extends IResponseObject {
        /**
         * MEETING_AFFAIR_LIST names the list itself; the per-meeting keys that follow name the
         * fields within each of its rows.
         */
        String MEETING_AFFAIR_LIST	= "MEETING_AFFAIR_LIST";			//列表数据
        String MEET_ID = "MEET_ID";			//会议ID
        String MEET_TITLE = "MEET_TITLE";			//会议主题
        String MEET_START_TIME = "MEET_START_TIME";			//会议开始时间
        String MEET_ROOM = "MEET_ROOM";			//会议室
        String APPLY_TIME = "APPLY_TIME";				//会议申请时间
        String LIST_TYPE = "LIST_TYPE";				//列表类型
        String ORG_NAME = "ORG_NAME";				//申请方名
        String CONFIRM = "CONFIRM";//确认状态
    }
}
