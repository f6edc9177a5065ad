/*
 * Describes the detail service for documents reached through the reading list, as a service path
 * plus request and response key names. Its keys match DocExInDetail except for the two keys that
 * describe incoming documents.
 */
package com.bribetor.ioop.bcs.agreement.pojo.doc;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface DocReadDetail extends Doc {
    String SERVICE = "/resources/doc/doc_read_detail";

    /**
     * Same three keys as the DocExInDetail request, with no TASK_ID, unlike DocDetail.
     */
    interface Request extends IRequestObject {
        String DOC_ID = "DOC_ID";
        String DOC_KIND = "DOC_KIND";
        String DOC_TYPE = "DOC_TYPE";
    }

    /**
     * Equals DocExInDetail's response minus STATE and SEND_ID, and DocDetail's minus IS_TURNTODO
     * and DOC_IDEAL_ID. Code that reads the common detail keys, such as fields, ideals, files and
     * content pages, can use the same strings across all three contracts.
     */
    interface Response extends IResponseObject {
        String DOC_DETAIL = "DOC_DETAIL";
        String DOC_ID = "DOC_ID";
        String IS_EXIST_DOC = "IS_EXIST_DOC";
        String DOC_MODIFY = "DOC_MODIFY";
        String WORKFLOW_ID = "WORKFLOW_ID";
        String SPLIT_TYPE = "SPLIT_TYPE";
        String TASK_ID = "TASK_ID";
        String TASK_NAME = "TASK_NAME";
        String UP_TASK_ID = "UP_TASK_ID";
        String HANDWRITE_PHOTO = "HANDWRITE_PHOTO";
        String VIEW_HAND_WEB = "VIEW_HAND_WEB";
        String IS_BEBACK = "IS_BEBACK";
        String IS_ROLL_BACK = "IS_ROLL_BACK";
        String IS_GETING = "IS_GETING";
        String IS_CONTENT = "IS_CONTENT";
        String IS_SELECT = "IS_SELECT";
        String IS_EMPTY_PARTI = "IS_EMPTY_PARTI";
        String DOC_FIELD = "DOC_FIELD";
        String DOC_FIELD_NAME = "DOC_FIELD_NAME";
        String DOC_FIELD_VALUE = "DOC_FIELD_VALUE";
        String DOC_FIELD_RIGHT = "DOC_FIELD_RIGHT";
        String DOC_ACTIVITY = "DOC_ACTIVITY";
        String DOC_IDEALS = "DOC_IDEALS";
        String DOC_IDEAL_NAME = "DOC_IDEAL_NAME";
        String DOC_FILE = "DOC_FILE";
        String DOC_FILE_ID = "DOC_FILE_ID";
        String DOC_FILE_NAME = "DOC_FILE_NAME";
        String DOC_FILE_URL = "DOC_FILE_URL";
        String DOC_FILE_TYPE = "DOC_FILE_TYPE";
        String DOC_FILE_SIZE = "DOC_FILE_SIZE";
        String CONTENT_ID = "CONTENT_ID";
        String CONTENT_TYPE = "CONTENT_TYPE";
        String CONTENT_PAGE = "CONTENT_PAGE";
        String CONTENT_URL = "CONTENT_URL";

    }
}
