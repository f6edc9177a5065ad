package com.bribetor.androidnma.db;

import static org.junit.Assert.assertEquals;

import com.bribetor.util.Cache;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calendar month view's marked days: one-off and daily schedules kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDBHelperTest {

    @Test
    public void monthViewMarksTheDaysOfEachSchedule() throws Exception {
        CalendarDBHelper db = new CalendarDBHelper(RuntimeEnvironment.getApplication());
        Cache.SID = "u1";
        db.insert("周会", "1", "会议", "", "2024-03-05 09:00:00", "2024-03-05 10:00:00", 0, "", 0, "c1");
        db.insert("值班", "1", "会议", "", "2024-03-30 08:00:00", "2024-04-02 09:00:00", 0, "0", 0, "c2");
        Cache.SID = "u2";
        db.insert("别人的", "1", "会议", "", "2024-03-07 09:00:00", "2024-03-07 10:00:00", 0, "", 0, "c3");
        Cache.SID = "u1";

        assertEquals(new HashSet<String>(Arrays.asList("2024-03-05", "2024-03-30", "2024-03-31")),
                db.queryByMonth("2024-03"));
        assertEquals(new HashSet<String>(Arrays.asList("2024-04-01", "2024-04-02")), db.queryByMonth("2024-04"));
    }
}
