/*
 * Holds the endpoint path and field keys for listing tasks: three filter keys for the request and
 * the keys of each returned row. Its reply keys are identical to those in the sub-list interface,
 * so a change here may need the same change there.
 */
package com.bribetor.ioop.bcs.agreement.pojo.mission;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface MissionList extends Mission {

    public static final String SERVICE = "/resources/task/list";

    public static interface Request extends IRequestObject {
        public static final String LIST_TYPE = "LIST_TYPE";
        public static final String MISSION_TITLE = "MISSION_TITLE";
        public static final String TASK_FLAG = "TASK_FLAG";
    }

    public static interface Response extends IResponseObject {
        /**
         * The MISSION_ prefix maps to a TASK_ wire key here, as it does for the title below.
         */
        public static final String MISSION_ID = "TASK_ID";
        public static final String MISSION_TITLE = "TASK_TITLE";
        public static final String PRIORITY = "PRIORITY";
        public static final String START_TIME = "START_TIME";
        public static final String END_TIME = "END_TIME";
        public static final String PERCENTAGE = "PERCENTAGE";
        public static final String MISSION_STATE = "MISSION_STATE";
        public static final String SEND_USER_ID = "SEND_USER_ID";
        public static final String SEND_USER_NAME = "SEND_USER_NAME";
        public static final String TYPE_NAME = "TYPE_NAME";
        public static final String MISSION_LIST = "MISSION_LIST";
        public static final String CREATE_TIME = "CREATE_TIME";
    }

}
