/*
 * Names the endpoint and keys for reading one mail account record. The request sends only the
 * account id, and the reply returns that same key alongside the account's user, site, name, states
 * and creation time.
 */
package com.bribetor.ioop.bcs.agreement.pojo.netmail;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface NetMailAccountDetail extends NetMail {

    public static final String SERVICE = "/nma/mbe/netMailAccount_detail";

    public static interface Request extends IRequestObject {
        public static final String MAIL_ACCOUNT_ID = "MAIL_ACCOUNT_ID";
    }

    public static interface Response extends IResponseObject {
        /**
         * This is the same key as the request's, so an id read here can be sent back unchanged.
         */
        public static final String MAIL_ACCOUNT_ID = "MAIL_ACCOUNT_ID";
        public static final String USER_ACCOUNT = "USER_ACCOUNT";
        public static final String MAIL_ACCOUNT_SITE = "MAIL_ACCOUNT_SITE";
        public static final String MAIL_ACCOUNT_NAME = "MAIL_ACCOUNT_NAME";
        public static final String MAIL_ACCOUNT_STATE = "MAIL_ACCOUNT_STATE";
        public static final String CREATE_TIME = "CREATE_TIME";
        public static final String MAIL_SMS_STATE = "MAIL_SMS_STATE";
    }
}
