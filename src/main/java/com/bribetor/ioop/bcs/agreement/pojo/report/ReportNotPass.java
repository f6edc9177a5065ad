/*
 * Names the not-pass endpoint for a report. It sends REPORT_ID and reads back REPORT_CHECK_ID, the
 * same two keys the check call uses, so only the service path tells the two apart.
 */
package com.bribetor.ioop.bcs.agreement.pojo.report;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

public interface ReportNotPass extends Report {

    public static final String SERVICE = "/resources/report/report_not_pass";

    public static interface Request extends IRequestObject {
        public static final String REPORT_ID = "REPORT_ID";
    }

    public static interface Response extends IResponseObject {
        public static final String REPORT_CHECK_ID = "REPORT_CHECK_ID";
    }

}
