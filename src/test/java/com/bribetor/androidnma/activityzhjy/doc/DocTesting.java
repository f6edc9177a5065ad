package com.bribetor.androidnma.activityzhjy.doc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.util.Cache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.office.OfficeServer;

/** For the doc, docRead and docexin tests: the stand-in with a user logged in, and waiting for the screens' calls. */
public final class DocTesting {
    private DocTesting() {
    }

    /** The stand-in back at its seed, with {@code loginName} logged in as the login screens and the home leave it. */
    public static OfficeServer login(String loginName) {
        OfficeServer server = OfficeServer.start();
        server.reset();
        Map<String, Object> login = server.login(loginName);
        Cache.SID = (String) login.get("SID");
        Cache.ORG_ID = (String) login.get("ORG_ID");
        Cache.USER_NAME = (String) login.get("user_name");
        Cache.ORG_DISPLAY_NAME = (String) login.get("ORG_FULL_NAME");
        Cache.APP_KEY = (String) login.get("COMMON_TOKEN");
        Cache.ATTACHMENT_DOWNLOAD_ADDRESS = (String) login.get("ada");
        Cache.DOC_CONTENT_DOWNLOAD_ADDRESS = (String) login.get("dcda");
        Cache.ls2.clear();
        // the home opens the contact database (the lists read the senders' heads from it); static, so anew per test
        ContactDbHelper.mDbHelper = null;
        ContactDbHelper.mDatabase = null;
        new ContactDbHelper(RuntimeEnvironment.getApplication());
        ContactDbHelper.open();
        return server;
    }

    /** Runs the main looper (answers of the screens' calls arrive there) until {@code done}, at most 15 s. */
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

    /** The rows of a pull-to-refresh list on screen. */
    public static ListView list(View screen) {
        return (ListView) screen.findViewById(R.id.pull_to_refresh_listview).findViewById(android.R.id.list);
    }

    /** The rows a list shows (without the header and footer the list library may add), or null before the first load. */
    public static ListAdapter data(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Taps data row {@code row}: the list library keeps its pull header as the list's first row, so the screens take
     * position - 1 as the row.
     */
    public static void tap(ListView list, int row) {
        list.performItemClick(null, row + 1, 0);
    }

    /** The text of the last toast (BaseActivity.showToast puts it in its own view), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.common_toast_tv)).getText().toString();
    }
}
