/*
 * Defines the string keys for one call to a task detail endpoint: a service path, the single key a
 * request carries to name the task, and the keys expected in the reply. The constants are
 * compile-time strings, so callers read and write message fields by these names rather than by
 * literals. Changing a value changes what goes on the wire.
 */
package com.bribetor.ioop.bcs.agreement.pojo.mission;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface MissionDetail extends Mission {
    /**
     * Path of the endpoint this interface describes. As an interface field it is implicitly
     * public, static and final.
     */
    public static final String SERVICE = "/resources/task/detail";

    public static interface Request extends IRequestObject {
        /**
         * The constant is named MISSION_ID, but its wire key is TASK_ID. The reply constant of the
         * same name uses the key MISSION_ID instead.
         */
        public static final String MISSION_ID = "TASK_ID";
    }

    /**
     * Each reply value equals its constant name, so these constants match the reply field names
     * one to one.
     */
    public static interface Response extends IResponseObject {
        public static final String MISSION_ID = "MISSION_ID";
        public static final String MISSION_TITLE = "MISSION_TITLE";
        public static final String MISSION_CONTENT = "MISSION_CONTENT";
        public static final String HEAD_USER_ID = "HEAD_USER_ID";
        public static final String HEAD_USER_NAME = "HEAD_USER_NAME";
        public static final String IS_SHARE = "IS_SHARE";
        public static final String SHARE_USER_IDS = "SHARE_USER_IDS";
        public static final String SHARE_USER_NAMES = "SHARE_USER_NAMES";
        public static final String PRIORITY = "PRIORITY";
        public static final String SMS_FLAG = "SMS_FLAG";
        public static final String START_TIME = "START_TIME";
        public static final String END_TIME = "END_TIME";
        public static final String COMPLETE_TIME = "COMPLETE_TIME";
        public static final String CANCEL_CAUSE = "CANCEL_CAUSE";
        public static final String PARENT_ID = "PARENT_ID";
        public static final String PERCENTAGE = "PERCENTAGE";
        public static final String CREATE_USER_ID = "CREATE_USER_ID";
        public static final String CREATE_USER_NAME = "CREATE_USER_NAME";
        public static final String EXECUTE_USER_IDS = "EXECUTE_USER_IDS";
        public static final String EXECUTE_USER_NAMES = "EXECUTE_USER_NAMES";
        public static final String CHECK_USER_ID = "CHECK_USER_ID";
        public static final String CHECK_USER_NAME = "CHECK_USER_NAME";
        public static final String MISSION_STATE = "MISSION_STATE";
        public static final String MISSION_FILE_ID = "MISSION_FILE_ID";
        public static final String MISSION_FILE_LIST = "MISSION_FILE_LIST";
        public static final String MISSION_FILE_SIZE = "MISSION_FILE_SIZE";
        public static final String MISSION_FILE_TITLE = "MISSION_FILE_TITLE";
        public static final String MISSION_FILE_TYPE = "MISSION_FILE_TYPE";
        public static final String MISSION_FILE_URL = "MISSION_FILE_URL";
        public static final String SUB_TASK_SIZE = "SUB_TASK_SIZE";
    }
}
