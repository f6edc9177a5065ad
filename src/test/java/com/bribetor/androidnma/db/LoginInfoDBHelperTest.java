package com.bribetor.androidnma.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remembered logins: the login screen's account list, its saved password and auto-login flags. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoDBHelperTest {

    @Test
    public void remembersEachAccountOnceNewestFirst() {
        LoginInfoDBHelper db = new LoginInfoDBHelper(RuntimeEnvironment.getApplication(), "logininfo.db", null, 1);

        db.insertOrUpdate("13900000001", "pw1", "1", "0", "2024-03-01 08:00:00");
        db.insertOrUpdate("13900000002", "", "0", "0", "2024-03-02 08:00:00");
        db.insertOrUpdate("13900000001", "pw1b", "1", "1", "2024-03-03 08:00:00");

        List<Map<String, String>> all = db.queryAllUserName();
        assertEquals(2, all.size());
        assertEquals("13900000001", all.get(0).get("user_name"));
        assertEquals("13900000002", all.get(1).get("user_name"));
        assertEquals("pw1b", db.getPwd("13900000001"));
        assertEquals("11", db.getPwdIfChecked("13900000001"));
        assertEquals("00", db.getPwdIfChecked("13900000002"));
        assertEquals("-1", db.getPwdIfChecked("13900000009"));

        assertEquals(1, db.delete("13900000002"));
        assertFalse(db.ifRecordExist("13900000002"));
        assertTrue(db.ifRecordExist("13900000001"));
        assertNull(db.getPwd("13900000002"));
    }
}
