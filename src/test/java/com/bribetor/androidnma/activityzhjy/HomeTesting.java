package com.bribetor.androidnma.activityzhjy;

import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idle;
import static testing.MainLooper.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bribetor.androidnma.adapter.WorkListAdapter;
import com.bribetor.androidnma.domain.Work;
import com.bribetor.util.Cache;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.office.OfficeServer;

import testing.Screens;

/** For the login, home and widget tests: nobody logged in on the device, the home as the module's entry opens it. */
public final class HomeTesting {
    private HomeTesting() {
    }

    /** The stand-in back at its seed, nobody logged in on the device, the permissions the login screens ask granted. */
    public static OfficeServer server() {
        OfficeServer server = OfficeTesting.server();
        Cache.SID = "";
        Cache.MENU_LIST.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** The module's entry: the shell hands the phone number to AarLoginActivity, which logs in and opens the home. */
    public static AarMainActivity openHome(String phoneNum) {
        AarLoginActivity login = Screens.start(AarLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AarLoginActivity.class).putExtra("phoneNum", phoneNum));
        waitUntil(login::isFinishing);
        return Screens.follow(login, AarMainActivity.class);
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
}
