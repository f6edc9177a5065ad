/*
 * Gives the endpoint path and keys for listing calendar entries. The request has a single GET_ALL
 * key, and the reply keys cover each entry's times, reminder, agent and type fields. Unlike the
 * other interfaces here, the time keys are STARTTIME and ENDTIME with no underscore, so START_TIME
 * would not match them.
 */
package com.bribetor.ioop.bcs.agreement.pojo.schedule;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface ScheduleList extends Schedule {

    public static final String SERVICE = "/resources/calendar/list";

    public static interface Request extends IRequestObject {
        public static final String GET_ALL = "GET_ALL";
    }

    public static interface Response extends IResponseObject {
        public static final String CALENDAR_ID = "CALENDAR_ID";
        public static final String TITLE = "TITLE";
        public static final String CONTENT = "CONTENT";
        public static final String STATE = "STATE";
        public static final String STARTTIME = "STARTTIME";
        public static final String ENDTIME = "ENDTIME";
        public static final String REMARKS = "REMARKS";
        public static final String IMPORT = "IMPORT";
        public static final String AGENT_FLAG = "AGENT_FLAG";
        public static final String AGENT_ID = "AGENT_ID";
        public static final String REMIND_STATUS = "REMIND_STATUS";
        public static final String REMIND_TIME = "REMIND_TIME";
        public static final String TYPE_ID = "TYPE_ID";
        /**
         * All keys in this reply equal their constant names.
         */
        public static final String TYPE_LIST = "TYPE_LIST";
        public static final String TYPE_NAME = "TYPE_NAME";
        public static final String SCHEDULE = "SCHEDULE";
    }
}
