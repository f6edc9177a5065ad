package com.bribetor.http;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.client.FileClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import standin.office.OfficeServer;
import standin.office.Store;
import standin.office.Upload;

/** The synchronous calls: downloads and the attachment delete at the addresses login hands out. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private OfficeServer server;
    private Store.StoredFile file;

    @Before
    public void setUp() {
        server = OfficeTesting.server();
        Map<String, Object> login = OfficeTesting.loginAs(server, ZHANG);
        Cache.ATTACHMENT_DOWNLOAD_ADDRESS = (String) login.get("ada");
        Cache.ATTACHMENT_DELETE_ADDRESS = (String) login.get("att_da");
        byte[] content = "会议纪要".getBytes(StandardCharsets.UTF_8);
        file = server.store().saveFile(new Upload("upload", "纪要.txt", "text/plain", content), "attachment", "",
                Cache.SID, Collections.<String, String>emptyMap());
    }

    @Test
    public void downloadsThenDeletesAnAttachment() throws Exception {
        InputStream in = HttpClient.loadResource(Cache.ATTACHMENT_DOWNLOAD_ADDRESS + "?fileId=" + file.id);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        assertArrayEquals(file.content, bytes.toByteArray());

        ResponseObject deleted = new FileClient().deleteFile(file.id, "1");

        assertEquals(0, deleted.getSuccess());
        assertNull(server.store().file(file.id));
    }
}
