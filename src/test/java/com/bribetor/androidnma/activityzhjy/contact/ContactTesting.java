package com.bribetor.androidnma.activityzhjy.contact;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.ContactActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.service.ContactService;
import com.bribetor.util.Cache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.office.OfficeServer;

/** For the contact and "mine" tests: a seed user logged in, the contacts' tabs as ContactActivity hosts them, the sync. */
public final class ContactTesting {
    public static final String ZHANG = "a1000000000000000000000000000001"; // 张伟, 院办公室, 13900000001
    public static final String ORG_ID = "10010001";

    private ContactTesting() {
    }

    /** The stand-in at its seed, 张伟 logged in as the login screens leave Cache, an empty nma.db. */
    public static OfficeServer login() {
        OfficeServer server = OfficeServer.start();
        server.reset();
        Map<String, Object> login = server.login("13900000001");
        Cache.SID = (String) login.get("SID");
        Cache.ORG_ID = (String) login.get("ORG_ID");
        Cache.USER_NAME = (String) login.get("user_name");
        Cache.USER_PHONE = (String) login.get("USER_PHONE");
        Cache.OFFICE_PHONE = (String) login.get("OFFICE_PHONE");
        Cache.ORG_DISPLAY_NAME = (String) login.get("ORG_FULL_NAME");
        Cache.APP_KEY = (String) login.get("COMMON_TOKEN");
        Cache.ADDRESS_PC_URL = (String) login.get("ADDRESS_PC_NEW_URL");
        Cache.IS_HAVE_RELATIVEORG = (String) login.get("IS_HAVE_RELATIVEORG");
        Cache.PHOTO_UPLOAD_ADDRESS = (String) login.get("pua");
        Cache.PHOTO_DOWNLOAD_ADDRESS = "";
        Cache.conUnitSel.clear();
        Cache.conPersonSel.clear();
        ContactDbHelper.mDbHelper = null; // static: a fresh nma.db for this test's application
        ContactDbHelper.mDatabase = null;
        return server;
    }

    /** A tab of the contacts page: ContactActivity is its parent (the screens show their dialogs on it). */
    public static <T extends Activity> T tab(Class<T> cls) {
        Activity host = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ActivityController<T> controller = Robolectric.buildActivity(cls,
                new Intent(RuntimeEnvironment.getApplication(), cls));
        shadowOf(controller.get()).setParent(host);
        return controller.setup().get();
    }

    /** Runs the ContactService the screen started, as the system would. */
    public static void runSync() {
        Application app = RuntimeEnvironment.getApplication();
        Intent sync = shadowOf(app).getNextStartedService();
        assertNotNull("no sync started", sync);
        assertTrue(sync.getComponent().getClassName().equals(ContactService.class.getName()));
        run(sync);
    }

    /** Runs the sync as the system would, until the service has finished (stopped itself). */
    private static void run(Intent sync) {
        ContactService service = Robolectric.buildService(ContactService.class, sync).create().startCommand(0, 1).get();
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    /** The own unit synced into nma.db (the service run as the contacts page starts it). */
    public static void synced() {
        run(new Intent().putExtra("org_id", Cache.ORG_ID));
        assertTrue("true".equals(db().ifNeedSync(Cache.ORG_ID)));
    }

    public static ContactDbHelper db() {
        ContactDbHelper helper = new ContactDbHelper(RuntimeEnvironment.getApplication());
        ContactDbHelper.open();
        return helper;
    }

    /** Runs the main looper, a second at a time (the screens poll the sync each second), until {@code done}. */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of each row of a list (its TextViews joined by "|"), as its adapter draws them. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = data(list);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(text(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** The first row of a list whose text contains {@code part}, as its adapter draws it (listeners set). */
    public static View row(ListView list, String part) {
        ListAdapter adapter = data(list);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text(row).contains(part)) {
                return row;
            }
        }
        throw new AssertionError("no row " + part + " in " + rows(list));
    }

    /** The check box of a row (the A-Z picker renumbers its boxes' ids by row). */
    public static CheckBox checkBox(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox box = checkBox(((ViewGroup) view).getChildAt(i));
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    /** A list's rows without the header and footer a list library may add. */
    private static ListAdapter data(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static String text(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.GONE ? "" : ((TextView) view).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) {
                    s.append(s.length() > 0 ? "|" : "").append(t);
                }
            }
        }
        return s.toString();
    }

    /** Taps the button or the list entry showing {@code text} in the newest dialog on screen that has one. */
    public static void tapInDialog(String text) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && tap(dialogs.get(i).getWindow().getDecorView(), text)) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static boolean tap(View view, String text) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (text(list.getAdapter().getView(i, null, list)).equals(text)) {
                    list.performItemClick(null, i, i);
                    return true;
                }
            }
        } else if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the last toast (the screens show it in their own view), or null. */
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
}
