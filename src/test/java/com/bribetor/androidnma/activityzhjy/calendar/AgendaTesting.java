package com.bribetor.androidnma.activityzhjy.calendar;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.office.OfficeServer;

import testing.MainLooper;

/** For the calendar, meeting and itinerary tests: a seed user logged in as they need it, and waiting on the screens. */
public final class AgendaTesting {
    private AgendaTesting() {
    }

    /** The stand-in back at its seed, with {@code userId} logged in, no calendar loaded yet. */
    public static OfficeServer start(String userId) {
        OfficeServer server = OfficeTesting.server();
        new ContactDbHelper(RuntimeEnvironment.getApplication()); // as the home leaves it
        Cache.calendarList.clear();
        CalendarHelper.clear();
        CalendarHelper.DATA_CHANGED = false;
        return loginAs(server, userId);
    }

    /** Switches the session to another seed user, with what the home also leaves for these screens. */
    public static OfficeServer loginAs(OfficeServer server, String userId) {
        Map<String, Object> login = OfficeTesting.loginAs(server, userId);
        Cache.USER_PHONE = (String) login.get("USER_PHONE");
        Cache.MENU_LIST = (List<Map<String, String>>) login.get("MENU_LIST");
        Cache.COMMON_PROVINCE_CODE = ConfigurationHelper.getPropertyByStr("platform.code"); // as the home leaves it
        return server;
    }

    /** Runs the main looper, its clock moving on (answers, AsyncTask results and delayed posts arrive there) until {@code done}. */
    public static void waitUntil(BooleanSupplier done) {
        MainLooper.waitUntil(Duration.ofMillis(50), done);
    }
}
