package com.bribetor.androidnma.activityzhjy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.adapter.WorkListAdapter;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Work;
import com.bribetor.util.Cache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.office.OfficeServer;

/** For the login and home tests: the stand-in, the screens as the app opens them, waiting for their calls. */
public final class HomeTesting {
    /** A seed user (mobile = login name), password 123456. */
    public static final String ACCOUNT = "13900000001";
    public static final String USER_ID = "a1000000000000000000000000000001";

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private HomeTesting() {
    }

    /** The stand-in back at its seed, nobody logged in on the device, the permissions the login screens ask granted. */
    public static OfficeServer server() {
        OfficeServer server = OfficeServer.start();
        server.reset();
        Cache.SID = "";
        Cache.MENU_LIST.clear();
        ContactDbHelper.mDbHelper = null; // static: a fresh nma.db for this test's application
        ContactDbHelper.mDatabase = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        controller.setup();
        return controller.get();
    }

    /** The screen {@code from} started last, opened with its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from, next != null);
        assertTrue("started " + next.getComponent().getClassName(), expected.getName().equals(next.getComponent().getClassName()));
        return start(expected, next);
    }

    /** The module's entry: the shell hands the phone number to AarLoginActivity, which logs in and opens the home. */
    public static AarMainActivity openHome(String phoneNum) {
        AarLoginActivity login = start(AarLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AarLoginActivity.class).putExtra("phoneNum", phoneNum));
        waitUntil(login::isFinishing);
        return follow(login, AarMainActivity.class);
    }

    /** A tab of the home after showing it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tab(MainActivity home, String tag) {
        home.getTabHost().setCurrentTabByTag(tag);
        idle();
        return (T) home.getLocalActivityManager().getActivity(tag);
    }

    /** The to-dos in the work tab's feed (date rows left out), by title. */
    public static List<String> feed(WorkActivity work) {
        List<String> titles = new ArrayList<>();
        ListView list = work.findViewById(R.id.work_listview);
        if (list.getAdapter() != null) {
            WorkListAdapter adapter = (WorkListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Work item = adapter.getItem(i);
                if (item.getTopDate() == null) {
                    titles.add(item.getTitle());
                }
            }
        }
        return titles;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (the answers of the screens' calls arrive there) until {@code done}, at most 15 s. */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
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
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(R.id.common_toast_tv)).getText().toString();
    }

    /** The text of a crouton shown in a view group (its first child), or null. */
    public static String crouton(Activity activity, int groupId) {
        ViewGroup group = activity.findViewById(groupId);
        View first = group.getChildAt(0);
        return first instanceof TextView ? ((TextView) first).getText().toString() : null;
    }

    public static void closeAll() {
        List<ActivityController<?>> controllers = new ArrayList<>(opened);
        opened.clear();
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            try {
                controller.close();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        idle();
    }
}
