/*
 * Describes the document reading list service: user, document type and search text in, and a
 * response whose keys include DOCREAD_LIST and per-document fields.
 */
package com.bribetor.ioop.bcs.agreement.pojo.doc;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface DocRead extends Doc {
    String SERVICE = "/resources/doc/doc_read";

    interface Request extends IRequestObject {
        String USER_ID = "USER_ID";
        String DOC_TYPE = "DOC_TYPE";
        String SEARCH_KEY = "SEARCH_KEY";
    }

    /**
     * Has no SEND_ID or STATE keys, which the otherwise matching DocExIn response adds.
     */
    interface Response extends IResponseObject {
        String DOCREAD_LIST = "DOCREAD_LIST";
        String DOC_DATE = "DOC_DATE";
        String DOC_KIND = "DOC_KIND";
        String DOC_ID = "DOC_ID";
        String DOC_TITLE = "DOC_TITLE";
        String DOC_SENDER = "DOC_SENDER";
    }
}
