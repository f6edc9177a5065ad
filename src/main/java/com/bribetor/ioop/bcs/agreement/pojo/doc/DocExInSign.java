/*
 * Describes the service for signing an incoming document, taking a document id and returning a
 * success flag.
 */
package com.bribetor.ioop.bcs.agreement.pojo.doc;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface DocExInSign extends Doc {
    String SERVICE = "/resources/doc/doc_ex_in_sign";

    /**
     * Takes only the document id, whereas the refuse request also takes MSGCONTENT.
     */
    interface Request extends IRequestObject {
        String DOC_ID = "DOC_ID";
    }

    interface Response extends IResponseObject {
        String IS_SUCESS = "IS_SUCESS";
    }
}
