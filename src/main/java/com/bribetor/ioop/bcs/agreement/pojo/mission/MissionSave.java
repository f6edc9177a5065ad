/*
 * Gives the endpoint path and request keys for saving a task, covering its content, timing and the
 * head, check, execute and share users. Several MISSION_ constants send TASK_ keys, so the
 * constant name is not always the wire name. The reply declares no keys of its own.
 */
package com.bribetor.ioop.bcs.agreement.pojo.mission;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface MissionSave extends Mission {

    public static final String SERVICE = "/resources/task/save";

    public static interface Request extends IRequestObject {
        public static final String OPT_TYPE = "OPT_TYPE";
        /**
         * This is the same TASK_ID key that the detail and sub-list requests use to name a task.
         */
        public static final String MISSION_ID = "TASK_ID";
        public static final String PARENT_ID = "PARENT_ID";
        public static final String MISSION_TITLE = "TASK_TITLE";
        public static final String MISSION_CONTENT = "TASK_CONTENT";
        public static final String PRIORITY = "PRIORITY";
        public static final String START_TIME = "START_TIME";
        public static final String END_TIME = "END_TIME";
        public static final String SMS_FLAG = "SMS_FLAG";
        public static final String HEAD_USER_ID = "HEAD_USER_ID";
        public static final String HEAD_USER_NAME = "HEAD_USER_NAME";
        public static final String CHECK_USER_ID = "CHECK_USER_ID";
        public static final String CHECK_USER_NAME = "CHECK_USER_NAME";
        public static final String EXECUTE_USER_IDS = "EXECUTE_USER_IDS";
        public static final String EXECUTE_USER_NAMES = "EXECUTE_USER_NAMES";
        public static final String IS_SHARE = "IS_SHARE";
        public static final String SHARE_USER_IDS = "SHARE_USERS_IDS";
        public static final String SHARE_USER_NAMES = "SHARE_USER_NAMES";
        public static final String IS_ATTACHS = "IS_ATTACHS";
    }

    /**
     * This interface is empty, so no named save reply fields are defined by it.
     */
    public static interface Response extends IResponseObject {
        
    }

}
