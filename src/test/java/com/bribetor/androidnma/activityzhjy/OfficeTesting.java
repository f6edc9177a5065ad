package com.bribetor.androidnma.activityzhjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.text;
import static testing.Screens.touch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.util.Cache;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.office.HomeEndpoints;
import standin.office.OfficeServer;
import standin.office.Store;

/**
 * For the office module's tests: the stand-in's seed users, a user logged in as the login screens leave Cache, and
 * what the module's screens share (toasts, croutons, pull-to-refresh lists, popup menus, confirmations, the contact
 * picker's answer, to-dos, posting as a screen posts).
 */
public final class OfficeTesting {
    public static final String ZHANG = "a1000000000000000000000000000001"; // 张伟, 院办公室, org admin, leader; 13900000001
    public static final String LI = "a1000000000000000000000000000002";    // 李娜, 教务处, leader; 13900000002
    public static final String WANG = "a1000000000000000000000000000003";  // 王强, 学生工作处; 13900000003
    public static final String CHEN = "a1000000000000000000000000000005";  // 陈静, 院办公室, keeps 张伟's calendar; 13900000005
    /** 张伟's login name (his mobile); every seed user's password is 123456. */
    public static final String ACCOUNT = "13900000001";

    private OfficeTesting() {
    }

    /** The stand-in back at its seed, nobody picked in the contact picker, no contact database open yet. */
    public static OfficeServer server() {
        OfficeServer server = OfficeServer.start();
        server.reset();
        ContactDbHelper.mDbHelper = null; // static: a fresh nma.db for this test's application
        ContactDbHelper.mDatabase = null;
        Cache.conUnitSel.clear();
        Cache.conPersonSel.clear();
        return server;
    }

    /** Logs the seed user {@code userId} in, its session in Cache as the login screens leave it; returns the login data. */
    public static Map<String, Object> loginAs(OfficeServer server, String userId) {
        Map<String, Object> login = server.login(server.store().user(userId).get("LOGIN_NAME"));
        Cache.SID = (String) login.get("SID");
        Cache.ORG_ID = (String) login.get("ORG_ID");
        Cache.USER_NAME = (String) login.get("user_name");
        Cache.ORG_DISPLAY_NAME = (String) login.get("ORG_FULL_NAME");
        Cache.APP_KEY = (String) login.get("COMMON_TOKEN");
        return login;
    }

    /** {@link #server()} with {@code userId} logged in, as the login screens and the home leave the app. */
    public static OfficeServer login(String userId) {
        OfficeServer server = server();
        Map<String, Object> login = loginAs(server, userId);
        Cache.ATTACHMENT_DOWNLOAD_ADDRESS = (String) login.get("ada");
        Cache.DOC_CONTENT_DOWNLOAD_ADDRESS = (String) login.get("dcda");
        Cache.ls2.clear();
        // the home opens the contact database (the lists read the senders' heads from it)
        new ContactDbHelper(RuntimeEnvironment.getApplication());
        ContactDbHelper.open();
        return server;
    }

    /** The text of the last toast (BaseActivity.showToast puts it in its own view), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.common_toast_tv) != null) {
            return ((TextView) toast.getView().findViewById(R.id.common_toast_tv)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static void assertToast(String expected) {
        assertEquals(expected, lastToast());
    }

    /**
     * The text of the alert (Crouton) shown in the view group {@code id}, or null: on top of a frame it is the last
     * child, in other groups the first.
     */
    public static String crouton(Activity screen, int id) {
        ViewGroup group = (ViewGroup) screen.findViewById(id);
        boolean onTop = group instanceof FrameLayout || group instanceof RelativeLayout;
        View alert = group.getChildAt(onTop ? group.getChildCount() - 1 : 0);
        return alert instanceof TextView ? ((TextView) alert).getText().toString() : null;
    }

    /** The rows of a pull-to-refresh list on screen. */
    public static ListView list(View screen) {
        return (ListView) screen.findViewById(R.id.pull_to_refresh_listview).findViewById(android.R.id.list);
    }

    /**
     * Taps data row {@code row}: the list library keeps its pull header as the list's first row, so the screens take
     * position - 1 as the row.
     */
    public static void tap(ListView list, int row) {
        list.performItemClick(null, row + 1, 0);
    }

    /** Picks entry {@code position} of the popup menu that opened last (BaseActivity.PopupWindows). */
    public static void tapMenu(int position) {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.findViewById(R.id.item_popupwindows_list_listview)).performItemClick(null, position, position);
    }

    /**
     * Taps a form's attach button, picks 选择本地文件 and answers the upload screen that opens as it answers once it has
     * stored {@code file}; returns the upload screen's intent.
     */
    public static Intent attach(Activity form, int button, Store.StoredFile file, String size) {
        form.findViewById(button).performClick();
        tapMenu(2); // 选择本地文件
        Intent upload = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(FileUploadActivity.class.getName(), upload.getComponent().getClassName());
        FileInfo info = new FileInfo();
        info.setFileId(file.id);
        info.setFileName(file.name);
        info.setFileSize(size);
        shadowOf(form).receiveResult(upload, Activity.RESULT_OK,
                new Intent().putExtra("objectId", file.objectId).putExtra("fileInfo", info));
        return upload;
    }

    /** Opens the top bar's "+" menu and touches its entry {@code type}. */
    public static void menu(Activity screen, String type) {
        screen.findViewById(R.id.common_top_opt_panel_right_btn).performClick();
        touch(screen.findViewById(R.id.rl_canvers).findViewWithTag(type));
    }

    /** Presses the left (确定/是) button of the confirmation dialog shown last (BaseActivity.TipDialog). */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.common_del_dialog_left_tv).performClick();
    }

    /** What the contact picker leaves in Cache for the screen that opened it: colleagues of the own unit. */
    public static void picked(String... userIdNamePhone) {
        LinkedHashMap<String, Contact> persons = new LinkedHashMap<String, Contact>();
        for (int i = 0; i < userIdNamePhone.length; i += 3) {
            persons.put(userIdNamePhone[i], new Contact(1, Cache.ORG_ID, userIdNamePhone[i], "", userIdNamePhone[i + 1],
                    userIdNamePhone[i + 2]));
        }
        Cache.conUnitSel.clear();
        Cache.conPersonSel.clear();
        Cache.conPersonSel.put(Cache.ORG_ID, persons);
    }

    /** Taps a receiver field of a form and answers the contact picker it opens with colleagues; returns its intent. */
    public static Intent pick(Activity form, int field, String... userIdNamePhone) {
        form.findViewById(field).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        picked(userIdNamePhone);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent());
        waitUntil(() -> text(form, field).equals(userIdNamePhone[1]));
        return picker;
    }

    /** Whether {@code owner}'s to-do feed holds {@code bizId}. */
    public static boolean hasToDo(OfficeServer server, String owner, Object bizId) {
        return hasToDo(server, owner, null, bizId);
    }

    /** Whether {@code owner}'s to-do feed holds {@code bizId} as an item of {@code bizType} (null: of any type). */
    public static boolean hasToDo(OfficeServer server, String owner, String bizType, Object bizId) {
        for (Map<String, Object> t : new ArrayList<>(server.store().table(HomeEndpoints.TODO))) {
            if (owner.equals(t.get("RECEIVER_ID")) && (bizType == null || bizType.equals(t.get("BIZTYPE")))
                    && bizId.equals(t.get("BIZID"))) {
                return true;
            }
        }
        return false;
    }

    /** Posts {@code params} to {@code url} as the current user (as the screens do); returns the answer's text. */
    public static String request(String url, RequestParams params) {
        final String[] answer = new String[1];
        AsyncHttpclient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                answer[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                answer[0] = "failed " + statusCode + " " + throwable;
            }
        }, true);
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** {@link #request} that the server must answer with success. */
    public static String post(String url, RequestParams params) {
        String answer = request(url, params);
        assertTrue(answer, answer.contains("\"success\":0"));
        return answer;
    }

    /** The id an answer names under {@code key}. */
    public static String id(String answer, String key) {
        return answer.replaceAll(".*\"" + key + "\":\"([0-9a-f]+)\".*", "$1");
    }
}
