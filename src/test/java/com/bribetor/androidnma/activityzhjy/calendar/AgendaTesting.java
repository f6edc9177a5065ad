package com.bribetor.androidnma.activityzhjy.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.office.OfficeServer;

/** For the calendar, meeting and itinerary tests: the stand-in with a seed user logged in, and waiting on the screens. */
public final class AgendaTesting {
    public static final String ZHANG = "a1000000000000000000000000000001"; // 张伟, org admin, leader
    public static final String LI = "a1000000000000000000000000000002";    // 李娜, leader
    public static final String WANG = "a1000000000000000000000000000003";  // 王强
    public static final String CHEN = "a1000000000000000000000000000005";  // 陈静, keeps 张伟's calendar

    private AgendaTesting() {
    }

    /** The stand-in back at its seed, with {@code userId} logged in as the login screens leave Cache. */
    public static OfficeServer start(String userId) {
        OfficeServer server = OfficeServer.start();
        server.reset();
        ContactDbHelper.mDbHelper = null; // static: a fresh contact database for this test's application
        ContactDbHelper.mDatabase = null;
        new ContactDbHelper(RuntimeEnvironment.getApplication()); // as the home leaves it
        Cache.conUnitSel.clear();
        Cache.conPersonSel.clear();
        Cache.calendarList.clear();
        CalendarHelper.clear();
        CalendarHelper.DATA_CHANGED = false;
        return loginAs(server, userId);
    }

    public static OfficeServer loginAs(OfficeServer server, String userId) {
        Map<String, Object> login = server.login(server.store().user(userId).get("LOGIN_NAME"));
        Cache.SID = (String) login.get("SID");
        Cache.ORG_ID = (String) login.get("ORG_ID");
        Cache.USER_NAME = (String) login.get("user_name");
        Cache.USER_PHONE = (String) login.get("USER_PHONE");
        Cache.ORG_DISPLAY_NAME = (String) login.get("ORG_FULL_NAME");
        Cache.APP_KEY = (String) login.get("COMMON_TOKEN");
        Cache.MENU_LIST = (List<Map<String, String>>) login.get("MENU_LIST");
        Cache.COMMON_PROVINCE_CODE = ConfigurationHelper.getPropertyByStr("platform.code"); // as the home leaves it
        return server;
    }

    /** What the contact picker leaves in Cache for the screen that opened it: colleagues of the own unit (id, name...). */
    public static void picked(String... userIdName) {
        java.util.LinkedHashMap<String, Contact> persons = new java.util.LinkedHashMap<String, Contact>();
        for (int i = 0; i < userIdName.length; i += 2) {
            persons.put(userIdName[i], new Contact(1, Cache.ORG_ID, userIdName[i], "", userIdName[i + 1], ""));
        }
        Cache.conUnitSel.clear();
        Cache.conPersonSel.clear();
        Cache.conPersonSel.put(Cache.ORG_ID, persons);
    }

    /** Runs the main looper, its clock moving on (answers, AsyncTask results and delayed posts arrive there) until {@code done}. */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

    /** The screen the intent names, started with it. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the last toast (BaseActivity.showToast puts it in its own view), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.common_toast_tv)).getText().toString();
    }

    /** The alert (Crouton) shown on top of the frame {@code id}. */
    public static String crouton(Activity screen, int id) {
        ViewGroup frame = (ViewGroup) screen.findViewById(id);
        return ((TextView) frame.getChildAt(frame.getChildCount() - 1)).getText().toString();
    }

    /** Presses the button of the dialog shown last that reads {@code label} (components.AlertDialog). */
    public static void press(String label) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertTrue("no button " + label, button != null);
        button.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && view.isShown() && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the left (确定/是) button of the confirmation dialog shown last (BaseActivity.TipDialog). */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View left = dialog.findViewById(R.id.common_del_dialog_left_tv);
        left.performClick();
    }
}
