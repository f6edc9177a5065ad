package com.bribetor.androidnma.client;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ACCOUNT;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.request;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.waitUntil;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.AsyncImageLoader;
import com.bribetor.util.Cache;
import com.bribetor.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.office.OfficeServer;
import standin.office.Store;
import standin.office.Upload;

/** Login as the login screens send it: SysClient's params (every value 3DES-encrypted) through AsyncHttpclient. */
@RunWith(RobolectricTestRunner.class)
public class LoginProtocolTest {
    private OfficeServer server;
    private final SysClient client = new SysClient();

    @Before
    public void setUp() {
        server = OfficeTesting.server();
        Cache.SID = "";
        // what LoginActivity.initMobileInfo fills in before a login
        Cache.HANDMODEL = Build.MODEL;
        Cache.HANDSYS = Build.VERSION.RELEASE;
        Cache.RESOLUTION = "1080*1920";
        Cache.NMAVERSION = "2.7";
        Cache.IMSI = "";
    }

    @Test
    public void passwordLoginOpensASessionReadThroughResponseObject() throws Exception {
        ResponseObject res = client.getResult(request("/resources/sys/login", client.userAuthParam(ACCOUNT, "123456")));

        assertEquals(0, res.getSuccess());
        assertEquals("a1000000000000000000000000000001", res.getString("SID"));
        assertEquals("张伟", res.getString("user_name"));
        assertEquals(1, (byte) res.getByte("IS_ENFORCE"));
        assertEquals(10, Integer.parseInt(res.getString("mus")));
        List<Map<String, String>> menu = res.getList("MENU_LIST");
        assertEquals("1000", menu.get(0).get("type"));
        assertEquals("邮件", menu.get(0).get("name"));
        assertTrue(res.getString("aua").startsWith(server.baseUrl()));
    }

    @Test
    public void loginHandsOutTheAddressOfTheUsersOwnPhoto() throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        byte[] png = image.toByteArray();
        Store.StoredFile photo = server.store().saveFile(new Upload("file", "me.png", "image/png", png), "photo", null,
                OfficeTesting.ZHANG, new HashMap<String, String>());

        ResponseObject res = client.getResult(request("/resources/sys/login", client.userAuthParam(ACCOUNT, "123456")));

        // the top bar, PersonInfo and Signed load the head picture from pda as it is, and keep it as <SID>.png
        String pda = res.getString("pda");
        assertTrue(pda, pda.contains("fileId=" + photo.id + "&"));
        Cache.SID = res.getString("SID");
        final Drawable[] head = new Drawable[1];
        AsyncImageLoader.getInstance().loadDrawableLocaleFile(pda, null, false, (drawable, view, url) -> head[0] = drawable,
                AsyncImageLoader.TYPE_HEADER);
        waitUntil(() -> head[0] != null);
        assertArrayEquals(png, Files.readAllBytes(new File(FileHelper.HEADER_PATH, Cache.SID + ".png").toPath()));
    }

    @Test
    public void wrongPasswordAnswersFailureWithItsMessage() throws Exception {
        ResponseObject res = client.getResult(request("/resources/sys/login", client.userAuthParam(ACCOUNT, "654321")));

        assertEquals(1, res.getSuccess());
        assertEquals("用户名或密码错误!", res.getMsg());
        assertEquals(null, res.getString("SID"));
    }

    @Test
    public void dynamicPasswordLogsIn() throws Exception {
        ResponseObject sent = client.getDynCode(ACCOUNT);
        assertEquals(0, sent.getSuccess());
        String code = server.store().dynamicCode(ACCOUNT);
        assertNotNull(code);

        ResponseObject res = client.getResult(request("/resources/sys/login", client.userAuthParam(ACCOUNT, code)));

        assertEquals(0, res.getSuccess());
        assertFalse(res.getString("SESSION_ID").isEmpty());
    }

    @Test
    public void callsWithoutSessionAreNotSent() throws Exception {
        ResponseObject res = client.getResult(request("/resources/toDo/toDo_list", client.commonParams()));

        assertEquals(1, res.getSuccess());
        assertEquals(" userid为空，请重新登录", res.getMsg());
    }
}
