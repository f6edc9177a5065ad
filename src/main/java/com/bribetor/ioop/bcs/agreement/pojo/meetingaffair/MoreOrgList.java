/*
 * Names the fields for fetching more units for one meeting at SERVICE, filtered by ORG_TYPE. The
 * response returns that ORG_TYPE alongside the ORG_LIST.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meetingaffair;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/*
 *  查询更多单位
 */
public interface MoreOrgList extends MeetingAffairInfo {
    String SERVICE = "/resources/meetingaffair/more_org_List";

    interface Request extends IRequestObject {
        String MEET_ID = "MEET_ID";//会议主题编号
        String ORG_TYPE = "ORG_TYPE"; //单位类型 --"0"未报送  '1'已报送 '2'被邀请
    }
    interface Response extends IResponseObject {
        String ORG_TYPE	= "ORG_TYPE";			//单位类型
        String ORG_LIST	= "ORG_LIST";			//单位列表
    }
}
