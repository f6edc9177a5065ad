/*
 * Describes the service that returns activities, organisations and users to select for a document
 * task. It extends IMutual directly rather than Doc, so the document-kind enum is not inherited
 * through it.
 */
package com.bribetor.ioop.bcs.agreement.pojo.doc;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;
import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface DocSelectUsers extends IMutual {
    String SERVICE = "/resources/doc/doc_selectUser";

    interface Request extends IRequestObject {
        String TASK_ID = "TASK_ID";
        String WORKFLOW_ID = "WORKFLOW_ID";
        String DOC_ID = "DOC_ID";
    }

    /**
     * Uses WORK_FLOW_ID, while the request uses WORKFLOW_ID; these are different key strings and
     * are not interchangeable.
     */
    interface Response extends IResponseObject {
        String DOC_ACTIVITY = "DOC_ACTIVITY";
        String DOC_ID = "DOC_ID";
        String IS_EXIST_DOC = "IS_EXIST_DOC";
        String ACTIVITY_NAME = "ACTIVITY_NAME";
        String ACTIVITY_CODE = "ACTIVITY_CODE";
        String ORG_LIST = "ORG_LIST";
        String ORG_ID = "ORG_ID";
        String ORG_NAME = "ORG_NAME";
        String USER_LIST = "USER_LIST";
        String USER_ID = "USER_ID";
        String USER_NAME = "USER_NAME";
        String ORG_TYPE = "ORG_TYPE";
        String WORK_FLOW_ID = "WORK_FLOW_ID";
        String TASK_ID = "TASK_ID";
    }
}
