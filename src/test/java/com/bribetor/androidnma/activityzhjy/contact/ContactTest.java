package com.bribetor.androidnma.activityzhjy.contact;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.CHEN;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.contact.ContactTesting.db;
import static com.bribetor.androidnma.activityzhjy.contact.ContactTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.row;
import static testing.Screens.rows;

import android.content.Intent;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mail.MailAddActivity;
import com.bribetor.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.office.ContactEndpoints;
import standin.office.OfficeServer;

import testing.MainLooper;
import testing.Screens;

/** The contacts: the directory sync, browsing by department and A-Z, the server search, the card, picking, export. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Before
    public void setUp() {
        ContactTesting.login();
    }

    /** 同步: the department tab's sync fills nma.db with the seed's unit, departments and staff, and shows them. */
    @Test
    public void syncFillsTheDirectory() {
        ConDeptActivity dept = ContactTesting.tab(ConDeptActivity.class);
        dept.asyncContact();
        ContactTesting.runSync();
        ListView list = dept.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        Cursor staff = db().queryPersonByUserId(ZHANG);
        assertTrue(staff.moveToFirst());
        assertEquals("张伟", staff.getString(staff.getColumnIndex("user_name")));
        assertEquals("院办公室", staff.getString(staff.getColumnIndex("dept_name")));
        assertEquals("zw", staff.getString(staff.getColumnIndex("name_first_spell")));
        assertEquals("true", db().ifNeedSync(Cache.ORG_ID));
        assertEquals(Arrays.asList("示范职业技术学院所有人员  (5)", "院办公室  (3)", "教务处  (1)", "学生工作处  (1)"), rows(list));
    }

    /** By department: a department shows its sub-departments and people; a person opens the card. */
    @Test
    public void browseByDepartment() {
        ContactTesting.synced();
        ConDeptActivity dept = ContactTesting.tab(ConDeptActivity.class);
        ListView list = dept.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        row(list, "院办公室").findViewById(R.id.con_dept_dept_name).performClick();
        assertEquals(Arrays.asList("院办公室所有人员  (3)", "信息中心  (1)", "张伟|张伟|院办公室|13900000001", "陈静|陈静|院办公室|13900000005"),
                rows(list));
        row(list, "陈静").findViewById(R.id.con_dept_person_info_ll).performClick();
        Intent card = shadowOf(dept.getParent()).getNextStartedActivity();
        assertEquals(ConPersonViewActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("a1000000000000000000000000000005", card.getStringExtra("id"));
    }

    /** A-Z: the colleagues by spelling under their letters; the search box filters by spelling. */
    @Test
    public void browseByName() {
        ContactTesting.synced();
        ConNameActivity names = ContactTesting.tab(ConNameActivity.class);
        ListView list = names.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("C|陈静|陈静|院办公室|13900000005", "L|李娜|李娜|教务处|13900000002",
                "刘洋|刘洋|信息中心|13900000004", "W|王强|王强|学生工作处|13900000003", "Z|张伟|张伟|院办公室|13900000001"),
                rows(list));

        ((EditText) names.findViewById(R.id.contact_search_et)).setText("wq");
        assertEquals(Arrays.asList("W|王强|王强|学生工作处|13900000003"), rows(list));
    }

    /** The card: a colleague's department and post, numbers; call dials the mobile, mail opens a new mail to them. */
    @Test
    public void personCard() {
        ContactTesting.synced();
        ConPersonViewActivity card = Robolectric.buildActivity(ConPersonViewActivity.class,
                new Intent().putExtra("id", CHEN)).setup().get();
        assertEquals("陈静", ((TextView) card.findViewById(R.id.contact_personal_view_name_tv)).getText().toString());
        assertEquals("院办公室\r\n秘书", ((TextView) card.findViewById(R.id.contact_personal_view_post_tv)).getText().toString());
        assertEquals("13900000005", ((TextView) card.findViewById(R.id.contact_personal_view_mobile_phone_tv)).getText().toString());
        assertEquals("09318000005", ((TextView) card.findViewById(R.id.contact_personal_view_office_phone_tv)).getText().toString());

        card.findViewById(R.id.contact_personal_view_call_ll).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000005", call.getDataString());

        card.findViewById(R.id.contact_personal_view_mail_ll).performClick();
        assertEquals(MailAddActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertEquals("陈静", Cache.conPersonSel.get(ContactTesting.ORG_ID).get(CHEN).getDeptName());
    }

    @Test
    public void personCardWithoutIdCloses() {
        ConPersonViewActivity card = Robolectric.buildActivity(ConPersonViewActivity.class, new Intent()).setup().get();
        assertTrue(card.isFinishing());
        assertEquals("参数传递错误", OfficeTesting.lastToast());
    }

    /** The card of a colleague not (yet) in nma.db: it closes instead of crashing. */
    @Test
    public void personCardOfSomeoneNotSyncedCloses() {
        ConPersonViewActivity card = Robolectric.buildActivity(ConPersonViewActivity.class,
                new Intent().putExtra("id", CHEN)).setup().get();
        assertTrue(card.isFinishing());
        assertEquals("参数传递错误", OfficeTesting.lastToast());
    }

    /** The picker before any sync, the sync never ending: after the wait it reports the timeout and is usable. */
    @Test
    public void pickerWaitingForASyncThatTimesOut() {
        Robolectric.buildActivity(ConDeptSelActivity.class, new Intent()).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        MainLooper.idleFor(31000);
        assertEquals("连接超时,通讯录同步失败!", OfficeTesting.lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The A-Z picker when no colleague has a mobile number (none listed): 全选 picks them all, 反选 drops them. */
    @Test
    public void selectAllAndInvertWithNobodyListed() {
        OfficeServer.start().store().users().forEach(user -> user.put("MOBILE", ""));
        ContactTesting.synced();
        ConNameSelActivity picker = Robolectric.buildActivity(ConNameSelActivity.class,
                new Intent().putExtra("export", true)).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        picker.findViewById(R.id.con_name_sel_select_all).performClick();
        assertEquals(5, Cache.conPersonSel.get(ContactTesting.ORG_ID).size());
        picker.findViewById(R.id.con_name_sel_disselect_all).performClick();
        assertTrue(Cache.conPersonSel.get(ContactTesting.ORG_ID).isEmpty());
    }

    /** Picking for a form (as the mail's 收件人 opens it): a colleague and a department, 完成 hands them back. */
    @Test
    public void pickForAForm() {
        ContactTesting.synced();
        ConDeptSelActivity picker = Robolectric.buildActivity(ConDeptSelActivity.class, new Intent()).setup().get();
        ListView list = picker.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        row(list, "院办公室").findViewById(R.id.con_dept_dept_sel_name).performClick();
        row(list, "陈静").findViewById(R.id.con_dept_person_sel_checkbox).performClick();
        row(list, "信息中心").findViewById(R.id.con_dept_dept_sel_checkbox).performClick();
        android.widget.AdapterView<?> heads = picker.findViewById(R.id.horizontallistview);
        assertEquals("陈静", Screens.text(heads.getAdapter().getView(0, null, heads)));
        assertEquals("刘洋", Screens.text(heads.getAdapter().getView(1, null, heads))); // 信息中心's

        picker.findViewById(R.id.common_top_opt_panel_right_tv).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("陈静", Cache.conPersonSel.get(ContactTesting.ORG_ID).get(CHEN).getDeptName());
        assertEquals("信息中心", Cache.conUnitSel.get(ContactTesting.ORG_ID).get("001001").getDeptName());
    }

    /** Unticking a colleague of 院办公室's second sub-department (code "001002") keeps the picked 教务处 ("002"). */
    @Test
    public void untickingAColleagueKeepsAnotherPickedDepartment() {
        OfficeServer server = OfficeServer.start();
        server.store().table(ContactEndpoints.DEPARTMENTS).add(new HashMap<>(Map.of("DEPT_ID", "20010005",
                "DEPT_NAME", "档案室", "PARENT_ID", "20010001", "ORG_ID", ContactTesting.ORG_ID, "ORDER", "5")));
        server.store().user("a1000000000000000000000000000004").put("DEPT_ID", "20010005"); // 刘洋
        ContactTesting.synced();
        ConDeptSelActivity picker = Robolectric.buildActivity(ConDeptSelActivity.class, new Intent()).setup().get();
        ListView list = picker.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        row(list, "教务处").findViewById(R.id.con_dept_dept_sel_checkbox).performClick();
        row(list, "院办公室").findViewById(R.id.con_dept_dept_sel_name).performClick();
        row(list, "档案室").findViewById(R.id.con_dept_dept_sel_name).performClick();
        row(list, "刘洋").findViewById(R.id.con_dept_person_sel_checkbox).performClick();
        row(list, "刘洋").findViewById(R.id.con_dept_person_sel_checkbox).performClick();
        assertEquals("教务处", Cache.conUnitSel.get(ContactTesting.ORG_ID).get("002").getDeptName());
    }

    /** Export (the contacts page's 导出): a picked colleague goes into the phone book, over a same-named entry or beside it. */
    @Test
    public void exportToPhoneBook() {
        PhoneBook book = PhoneBook.install();
        book.add("陈静", "13800000000");
        ContactTesting.synced();
        ConDeptSelActivity picker = openExport();
        picker.findViewById(R.id.common_top_opt_panel_right_tv).performClick();
        assertEquals("您还没有选择任何人员!", OfficeTesting.lastToast());

        ListView list = picker.findViewById(R.id.list);
        row(list, "院办公室").findViewById(R.id.con_dept_dept_sel_name).performClick();
        row(list, "陈静").findViewById(R.id.con_dept_person_sel_checkbox).performClick();
        picker.findViewById(R.id.common_top_opt_panel_right_tv).performClick();
        Screens.tapInDialog("覆盖手机联系人");
        Screens.tapInDialog("确定");
        assertTrue(picker.isFinishing());
        waitUntil(() -> book.entries().equals(Arrays.asList("陈静:13900000005")));

        picker = openExport();
        list = picker.findViewById(R.id.list);
        row(list, "学生工作处").findViewById(R.id.con_dept_dept_sel_name).performClick();
        row(list, "王强").findViewById(R.id.con_dept_person_sel_checkbox).performClick();
        picker.findViewById(R.id.common_top_opt_panel_right_tv).performClick();
        Screens.tapInDialog("不覆盖已有手机联系人");
        waitUntil(() -> book.entries().equals(Arrays.asList("王强:13900000003", "陈静:13900000005")));
    }

    /** Export from the A-Z tab: a colleague is ticked, reviewed among the picked ones, then exported. */
    @Test
    public void exportByNameAfterReview() {
        PhoneBook book = PhoneBook.install();
        ContactTesting.synced();
        ConNameSelActivity picker = Robolectric.buildActivity(ConNameSelActivity.class,
                new Intent().putExtra("export", true)).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        picker.findViewById(R.id.con_name_sel_finish).performClick();
        assertEquals("请选择人员后进行导出操作!", OfficeTesting.lastToast());

        ContactTesting.checkBox(row(list, "王强")).performClick();
        picker.findViewById(R.id.con_name_sel_selected).performClick();
        Intent review = shadowOf(picker).getNextStartedActivityForResult().intent;
        ConViewSelectedActivity selected = Robolectric.buildActivity(ConViewSelectedActivity.class, review).setup().get();
        android.widget.GridView grid = selected.findViewById(R.id.con_view_selected_gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertTrue(Screens.text(grid.getAdapter().getView(0, null, grid)).contains("王强"));
        selected.findViewById(R.id.con_view_selected_finish).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(selected).getResultCode());

        shadowOf(picker).receiveResult(review, android.app.Activity.RESULT_OK, null);
        Screens.tapInDialog("不覆盖已有手机联系人");
        assertTrue(picker.isFinishing());
        waitUntil(() -> book.entries().equals(Arrays.asList("王强:13900000003")));
    }

    /**
     * 关联单位 search: in a related unit, a name is searched on the server; colleagues not yet in nma.db (here one the
     * server gained after the sync) are kept there and shown with the others.
     */
    @Test
    public void searchRelatedUnitOnServer() {
        OfficeServer server = OfficeServer.start();
        server.store().loginSettings().put("IS_HAVE_RELATIVEORG", "true");
        ContactTesting.synced();
        ConCombineActivity combine = ContactTesting.tab(ConCombineActivity.class);
        ListView list = combine.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        row(list, "示范教育集团").findViewById(R.id.con_dept_dept_name).performClick();
        waitUntil(() -> rows(list).contains("示范中学  "));
        row(list, "示范中学").findViewById(R.id.con_dept_dept_name).performClick();
        ContactTesting.runSync();
        waitUntil(() -> rows(list).contains("示范中学所有人员  (1)"));

        Map<String, Object> newcomer = new HashMap<>(server.store().find(ContactEndpoints.USERS, "USER_NAME", "赵敏"));
        newcomer.put("USER_ID", "b1000000000000000000000000000002");
        newcomer.put("USER_NAME", "赵强");
        newcomer.put("MOBILE", "13900000012");
        server.store().table(ContactEndpoints.USERS).add(newcomer);
        EditText search = combine.findViewById(R.id.contact_search_et);
        search.setText("赵");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(list).contains("赵强|赵强|教务科|13900000012"));
        assertEquals(Arrays.asList("赵敏|赵敏|教务科|13900000011", "赵强|赵强|教务科|13900000012"), rows(list));
        assertTrue(db().userIdExists("b1000000000000000000000000000002"));
    }

    /** The department picker as ContactActivity's 导出 opens it on the department tab. */
    private static ConDeptSelActivity openExport() {
        Cache.conUnitSel.clear();
        Cache.conPersonSel.clear();
        ConDeptSelActivity picker = Robolectric.buildActivity(ConDeptSelActivity.class, new Intent()
                .putExtra("bIfChooseMutiUnit", false).putExtra("bIflocalunit", true).putExtra("export", true)).setup().get();
        ListView list = picker.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return picker;
    }
}
