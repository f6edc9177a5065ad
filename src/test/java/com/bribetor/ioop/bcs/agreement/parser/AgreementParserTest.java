package com.bribetor.ioop.bcs.agreement.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bribetor.androidnma.client.BaseClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The envelope as screens read it through BaseClient.getResult and ResponseObject's typed getters. */
@RunWith(RobolectricTestRunner.class)
public class AgreementParserTest {

    @Test
    public void screensReadTheEnvelopeThroughTypedGetters() throws Exception {
        ResponseObject res = new BaseClient().getResult("{\"success\":0,\"msg\":\"\",\"data\":{"
                + "\"NEXT_PAGE\":\"2\",\"PAGE_NO\":1,\"IS_ENFORCE\":\"0\",\"PERCENTAGE\":\"40\","
                + "\"DOC_DETAIL\":{\"DOC_ID\":\"d1\"},"
                + "\"MAIL_LIST\":[{\"MAIL_ID\":\"m1\",\"MAIL_TITLE\":\"周会\"}],"
                + "\"COLL_TEMTYPE_LIST\":[{\"COLL_TEMTYPE_NAME\":\"人事\",\"COLL_TEMTYPE_ITEMLIST\":[{\"DOCUMENT_TEM_TYPE\":\"t1\"}]}],"
                + "\"DOC_JSON\":\"[{\\\"ID\\\":\\\"f1\\\"}]\"}}");

        assertEquals(0, res.getSuccess());
        assertEquals("2", res.getString("NEXT_PAGE"));
        assertEquals("1", res.getString("PAGE_NO"));
        assertEquals(0, (byte) res.getByte("IS_ENFORCE"));
        assertEquals(40, (int) res.getInteger("PERCENTAGE"));
        assertEquals("d1", res.getMap("DOC_DETAIL").get("DOC_ID"));
        assertEquals("周会", res.getList("MAIL_LIST").get(0).get("MAIL_TITLE"));
        List<Map<String, Object>> items = (List<Map<String, Object>>) res.getList3("COLL_TEMTYPE_LIST").get(0)
                .get("COLL_TEMTYPE_ITEMLIST");
        assertEquals("t1", items.get(0).get("DOCUMENT_TEM_TYPE"));
        assertEquals("f1", res.getList("DOC_JSON").get(0).get("ID"));
        assertNull(res.getString("MISSING"));
    }

    @Test
    public void failureKeepsItsMessageAndGarbageGivesNoResponse() throws Exception {
        ResponseObject res = new BaseClient().getResult("{\"success\":1,\"msg\":\"该公告已被撤销\",\"data\":{}}");
        assertEquals(1, res.getSuccess());
        assertEquals("该公告已被撤销", res.getMsg());

        assertNull(AgreementParserFactory.getAgreementParser().stringToResponse("<html>502 Bad Gateway</html>"));
    }
}
