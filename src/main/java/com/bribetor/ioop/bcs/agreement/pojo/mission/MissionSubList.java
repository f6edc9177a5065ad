/*
 * Describes the endpoint that lists the sub-tasks of one task. The request names the parent by
 * TASK_ID, and each reply row uses the same twelve keys as the task list reply.
 */
package com.bribetor.ioop.bcs.agreement.pojo.mission;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface MissionSubList extends Mission {

    public static final String SERVICE = "/resources/task/sub_list";

    public static interface Request extends IRequestObject {
        /**
         * Unlike the other mission requests, this constant keeps TASK_ID as its own name rather
         * than MISSION_ID.
         */
        public static final String TASK_ID = "TASK_ID";
    }
    
    public static interface Response extends IResponseObject {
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
