package com.bribetor.androidnma.activityzhjy.contact;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bribetor.androidnma.activityzhjy.ContactActivity;
import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.service.ContactService;
import com.bribetor.util.Cache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.office.OfficeServer;

import testing.MainLooper;

/** For the contact and "mine" tests: 张伟 logged in, the contacts' tabs as ContactActivity hosts them, the sync. */
public final class ContactTesting {
    public static final String ORG_ID = "10010001";

    private ContactTesting() {
    }

    /** The stand-in at its seed, 张伟 logged in as the login screens leave Cache, an empty nma.db. */
    public static OfficeServer login() {
        OfficeServer server = OfficeTesting.server();
        Map<String, Object> login = OfficeTesting.loginAs(server, ZHANG);
        Cache.USER_PHONE = (String) login.get("USER_PHONE");
        Cache.OFFICE_PHONE = (String) login.get("OFFICE_PHONE");
        Cache.ADDRESS_PC_URL = (String) login.get("ADDRESS_PC_NEW_URL");
        Cache.IS_HAVE_RELATIVEORG = (String) login.get("IS_HAVE_RELATIVEORG");
        Cache.PHOTO_UPLOAD_ADDRESS = (String) login.get("pua");
        Cache.PHOTO_DOWNLOAD_ADDRESS = "";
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

    /** Runs the main looper, its clock moving 200 ms a round (the screens poll the sync each second), until {@code done}. */
    public static void waitUntil(BooleanSupplier done) {
        MainLooper.waitUntil(Duration.ofSeconds(20), Duration.ofMillis(200), done);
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
}
