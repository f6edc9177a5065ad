/*
 * Names the endpoint for checking a report: the request carries REPORT_ID and the reply returns
 * REPORT_CHECK_ID. Its keys match those of the not-pass call, which differs only by path.
 */
package com.bribetor.ioop.bcs.agreement.pojo.report;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface ReportCheck extends Report {

    public static final String SERVICE = "/resources/report/report_check";

    public static interface Request extends IRequestObject {
        public static final String REPORT_ID = "REPORT_ID";
    }

    public static interface Response extends IResponseObject {
        public static final String REPORT_CHECK_ID = "REPORT_CHECK_ID";
    }

}
