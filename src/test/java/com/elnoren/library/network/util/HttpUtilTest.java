package com.elnoren.library.network.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.elnoren.library.Delegates;
import com.elnoren.library.network.ServerException;
import com.elnoren.library.network.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking GET, form POST and upload through HttpUtil (full URLs on a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Delegates.fresh();
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void getPostAndUpload() throws Exception {
        assertEquals("{\"name\":\"张三\",\"age\":30}", HttpUtil.getString(server.url() + "user"));

        Map<String, String> form = new LinkedHashMap<>();
        form.put(" title ", "周报");
        form.put("empty", null);
        assertEquals("title=%E5%91%A8%E6%8A%A5", HttpUtil.getString(server.url() + "echo", form));

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        String echoed = HttpUtil.uploadFromUri(RuntimeEnvironment.getApplication(), server.url() + "echo",
                Collections.singletonMap("uid", "u1"), Collections.singletonMap("photo.png", Uri.fromFile(photo)));
        assertTrue(echoed, echoed.contains("name=\"uid\"") && echoed.contains("u1"));
        assertTrue(echoed, echoed.contains("filename=\"photo.png\"") && echoed.contains("image/png") && echoed.contains("PNGDATA"));
    }

    @Test
    public void serverErrorThrowsServerException() throws Exception {
        try {
            HttpUtil.getString(server.url() + "fail");
            fail();
        } catch (ServerException e) {
            assertEquals(500, e.getCode());
        }
    }
}
