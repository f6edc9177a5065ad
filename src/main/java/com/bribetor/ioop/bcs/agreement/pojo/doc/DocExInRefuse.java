/*
 * Describes the service for refusing an incoming document: a document id and message text in, a
 * success flag out.
 */
package com.bribetor.ioop.bcs.agreement.pojo.doc;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface DocExInRefuse extends Doc {
    String SERVICE = "/resources/doc/doc_ex_in_refuse";

    interface Request extends IRequestObject {
        String DOC_ID = "DOC_ID";
        String MSGCONTENT = "MSGCONTENT";
    }

    interface Response extends IResponseObject {
        /**
         * The key text is exactly IS_SUCESS, the same string the DocExInSign response uses.
         */
        String IS_SUCESS = "IS_SUCESS";
    }
}
