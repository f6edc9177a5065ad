package com.bribetor.androidnma.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.bribetor.util.Cache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local directory that the contact sync fills and that the contact, mail and message screens read. */
@RunWith(RobolectricTestRunner.class)
public class ContactDbHelperTest {

    @Test
    public void syncedStaffCanBeBrowsedSearchedAndReplaced() {
        ContactDbHelper helper = new ContactDbHelper(RuntimeEnvironment.getApplication());
        ContactDbHelper.mDbHelper = null; // static: a fresh database for this application
        ContactDbHelper.open();
        Cache.SID = "u1";

        helper.asyUnitAll(Arrays.asList(row("PAR_ID", "", "ORG_ID", "org1", "ORG_CODE", "001", "ORG_NAME", "教育厅",
                "TYPE", "1")));
        helper.asyUnitDepTree(Arrays.asList(row("DEPT_ID", "d1", "PAR_DEPT_ID", "-1", "DEPT_NAME", "办公室",
                "DEPT_CODE", "001001")), "org1");
        helper.asyUnitDepStaff(Arrays.asList(
                staff("u1", "张三", "zs", "zhangsan", "13900000001", "001001"),
                staff("u2", "李四", "ls", "lisi", "18900000002", "001001"),
                staff("u3", "王五", "ww", "wangwu", "13900000003", "001002")), "org1");

        Cursor dept = helper.queryDeptPerson("org1", "001001");
        assertEquals(2, dept.getCount());
        dept.close();
        Cursor found = helper.queryPersonByKey("org1", "lisi");
        assertTrue(found.moveToFirst());
        assertEquals("u2", found.getString(found.getColumnIndex("id")));
        found.close();
        assertEquals("王五", helper.getUserName("u3"));
        assertEquals("001001", helper.getUserInfo("u1").get("dept_code"));
        assertEquals(1, ContactDbHelper.getExize("18900000002"));
        assertEquals(-1, ContactDbHelper.getExize("18900000009"));

        // a later sync of the same unit replaces its staff
        helper.asyUnitDepStaff(Arrays.asList(staff("u4", "赵六", "zl", "zhaoliu", "13900000004", "001001")), "org1");
        assertTrue(helper.userIdExists("u4"));
        assertEquals("", helper.getUserName("u1"));
        helper.close();
    }

    @Test
    public void theSyncRecordIsStoredAndReadBack() {
        ContactDbHelper helper = new ContactDbHelper(RuntimeEnvironment.getApplication());
        ContactDbHelper.mDbHelper = null;
        ContactDbHelper.open();
        helper.upDateAsyRecord("张三", "2.6");
        helper.upDateAsyRecord("张三", "2.7"); // a later sync replaces the record
        Cursor record = helper.getAsyRecord();
        assertEquals(1, record.getCount());
        assertTrue(record.moveToFirst());
        assertEquals("张三", record.getString(record.getColumnIndex("user_name")));
        assertEquals("2.7", record.getString(record.getColumnIndex("asy_version")));
        record.close();
        helper.close();
    }

    private static Map<String, String> staff(String id, String name, String first, String all, String phone,
            String deptCode) {
        return row("USER_ID", id, "USER_NAME", name, "NAME_FIRST_SPELL", first, "NAME_ALL_SPELL", all,
                "USER_PHONE", phone, "DEPT_CODE", deptCode, "DEPT_NAME", "办公室");
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }
}
