/*
 * Describes the incoming-document list service: a request keyed by user, document type and search
 * text, and a response whose keys include DOCEXIN_LIST and per-document fields.
 */
package com.bribetor.ioop.bcs.agreement.pojo.doc;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface DocExIn extends Doc {
    String SERVICE = "/resources/doc/doc_ex_in";

    interface Request extends IRequestObject {
        String USER_ID = "USER_ID";
        String DOC_TYPE = "DOC_TYPE";
        String SEARCH_KEY = "SEARCH_KEY";
    }

    /**
     * Compared with DocRead's response, this adds SEND_ID and STATE, while the request keys are
     * identical.
     */
    interface Response extends IResponseObject {
        String DOCEXIN_LIST = "DOCEXIN_LIST";
        String DOC_DATE = "DOC_DATE";
        String SEND_ID = "SEND_ID";
        String DOC_KIND = "DOC_KIND";
        String DOC_ID = "DOC_ID";
        String DOC_TITLE = "DOC_TITLE";
        String DOC_SENDER = "DOC_SENDER";
        String STATE = "STATE";
    }
}
