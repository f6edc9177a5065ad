/*
 * Names the endpoint and request keys for saving a mail account. They are the same seven keys the
 * detail reply returns, so a detail result can be mapped field by field into a save request. The
 * reply declares no keys.
 */
package com.bribetor.ioop.bcs.agreement.pojo.netmail;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface NetMailAccountSave extends NetMail {

    public static final String SERVICE = "/nma/mbe/netMailAccount_save";

    public static interface Request extends IRequestObject {
        public static final String MAIL_ACCOUNT_ID = "MAIL_ACCOUNT_ID";
        public static final String USER_ACCOUNT = "USER_ACCOUNT";
        public static final String MAIL_ACCOUNT_SITE = "MAIL_ACCOUNT_SITE";
        public static final String MAIL_ACCOUNT_NAME = "MAIL_ACCOUNT_NAME";
        public static final String MAIL_ACCOUNT_STATE = "MAIL_ACCOUNT_STATE";
        public static final String MAIL_SMS_STATE = "MAIL_SMS_STATE";
        public static final String CREATE_TIME = "CREATE_TIME";
    }

    public static interface Response extends IResponseObject {
        
    }

}
