package com.bribetor.androidnma.activityzhjy.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.MailClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.util.Cache;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.office.OfficeServer;

/** For the mail, message and search tests: the stand-in with a seed user logged in, mails, the contact picker's answer. */
public final class MailTesting {
    public static final String ZHANG = "a1000000000000000000000000000001"; // 张伟 13900000001
    public static final String LI = "a1000000000000000000000000000002";    // 李娜 13900000002
    public static final String WANG = "a1000000000000000000000000000003";  // 王强 13900000003

    private MailTesting() {
    }

    /** The stand-in back at its seed, with {@code userId} logged in as the login screens leave Cache. */
    public static OfficeServer start(String userId) {
        OfficeServer server = OfficeServer.start();
        server.reset();
        ContactDbHelper.mDbHelper = null; // static: a fresh contact database for this test's application
        ContactDbHelper.mDatabase = null;
        Cache.conUnitSel.clear();
        Cache.conPersonSel.clear();
        return loginAs(server, userId);
    }

    /** Switches the session to another seed user. */
    public static OfficeServer loginAs(OfficeServer server, String userId) {
        Map<String, Object> login = server.login(server.store().user(userId).get("LOGIN_NAME"));
        Cache.SID = (String) login.get("SID");
        Cache.ORG_ID = (String) login.get("ORG_ID");
        Cache.USER_NAME = (String) login.get("user_name");
        Cache.ORG_DISPLAY_NAME = (String) login.get("ORG_FULL_NAME");
        Cache.APP_KEY = (String) login.get("COMMON_TOKEN");
        return server;
    }

    /** Sends a mail as the current user the way the compose screen posts it; returns the answer's MAIL_ID. */
    public static String send(String addressee, String title, String content) {
        final String[] answer = new String[1];
        AsyncHttpclient.post("/resources/mail/add", new MailClient().saveMailParams("", "", addressee, "", "3", title,
                content, "1", "301", "0", "", "1", "1"), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                answer[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                answer[0] = "failed " + statusCode;
            }
        }, true);
        waitUntil(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"success\":0"));
        return answer[0].replaceAll(".*\"MAIL_ID\":\"([0-9a-f]+)\".*", "$1");
    }

    /** What the contact picker leaves in Cache for the screen that opened it: colleagues of the own unit. */
    public static void picked(String... userIdNamePhone) {
        LinkedHashMap<String, Contact> persons = new LinkedHashMap<String, Contact>();
        for (int i = 0; i < userIdNamePhone.length; i += 3) {
            persons.put(userIdNamePhone[i], new Contact(1, Cache.ORG_ID, userIdNamePhone[i], "", userIdNamePhone[i + 1],
                    userIdNamePhone[i + 2]));
        }
        Cache.conPersonSel.put(Cache.ORG_ID, persons);
    }

    /** Runs the main looper (answers and AsyncTask results arrive there) until {@code done}, at most 15 s. */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of the last toast (BaseActivity.showToast puts it in its own view), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.common_toast_tv)).getText().toString();
    }

    public static void assertToast(String expected) {
        assertEquals(expected, lastToast());
    }
}
