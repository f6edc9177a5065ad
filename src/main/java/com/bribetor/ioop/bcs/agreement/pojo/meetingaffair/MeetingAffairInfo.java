/*
 * Base for the meeting-affair calls; each one declares its own SERVICE, which hides this empty
 * one.
 */
package com.bribetor.ioop.bcs.agreement.pojo.meetingaffair;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  会议事务接口公共定义
 */
public interface MeetingAffairInfo extends IMutual {
    String SERVICE = "";
    String LIST = "LIST";	//	分页
    String MAP = "MAP";		//  MAP
}
