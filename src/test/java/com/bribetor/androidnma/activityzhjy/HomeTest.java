package com.bribetor.androidnma.activityzhjy;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ACCOUNT;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.CHEN;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.touch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.collaborate.CollborateDealActivity;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptActivity;
import com.bribetor.androidnma.activityzhjy.contact.ContactTesting;
import com.bribetor.androidnma.activityzhjy.mail.MailAddActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailListActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailTesting;
import com.bribetor.androidnma.activityzhjy.mine.PersonInfoActivity;
import com.bribetor.androidnma.activityzhjy.mine.SettingActivity;
import com.bribetor.androidnma.client.CalendarClient;
import com.bribetor.androidnma.client.MeetingClient;
import com.bribetor.androidnma.client.MissionClient;
import com.bribetor.androidnma.client.NoticeClient;
import com.bribetor.androidnma.client.ReportClient;
import com.bribetor.androidnma.client.WorkplanClient;
import com.bribetor.androidnma.domain.Work;
import com.bribetor.util.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import standin.office.HomeEndpoints;
import standin.office.OfficeServer;
import standin.office.Store;

import testing.MainLooper;
import testing.Screens;

/** The home: the to-do feed (filter, dismiss, open), the "+" menu, the apps grid and its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp", shadows = {HomeShadows.Activities.class, HomeShadows.Tabs.class, HomeShadows.TabSpecs.class,
        HomeShadows.TabActivities.class, HomeShadows.ActivityGroups.class, HomeShadows.Sandbox.class})
public class HomeTest {
    private OfficeServer server;
    private Store store;
    private Map<String, String> sender;

    @Before
    public void setUp() {
        server = HomeTesting.server();
        store = server.store();
        sender = store.user("a1000000000000000000000000000002");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static ListView feedList(WorkActivity work) {
        return work.findViewById(R.id.work_listview);
    }

    /** The on-screen row of a to-do of the feed. */
    private static View row(WorkActivity work, String title) {
        ListView list = feedList(work);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.work_list_item_content_content_title_tv);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The titles of the user's to-dos on the server (all, or of one type), as the feed should show them. */
    private List<String> onServer(String bizType) {
        List<String> titles = new ArrayList<>();
        String me = store.sessionUser(Cache.SID).get("USER_ID");
        for (Map<String, Object> todo : new ArrayList<>(store.table(HomeEndpoints.TODO))) {
            if (me.equals(todo.get("RECEIVER_ID")) && (bizType == null || bizType.equals(todo.get("BIZTYPE")))) {
                titles.add((String) todo.get("TITLE"));
            }
        }
        return titles;
    }

    /** The work tab once its feed has loaded what the server holds for the user (its first page of 10). */
    private WorkActivity openFeed(AarMainActivity home) {
        WorkActivity work = HomeTesting.tab(home, MainActivity.TAB_WORK);
        int rows = Math.min(onServer(null).size(), 10);
        waitUntil(() -> HomeTesting.feed(work).size() == rows);
        return work;
    }

    private static View tile(GridView grid, String type) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (type.equals(grid.getChildAt(i).getTag())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> tileNames(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_item)).getText().toString());
        }
        return names;
    }

    @Test
    public void feedShowsTheUsersToDosAndFiltersByType() {
        HomeEndpoints.addTodo(store, ZHANG, "1000", store.newId(), "周会材料", sender, "");
        HomeEndpoints.addTodo(store, ZHANG, "1100", store.newId(), "放假安排", sender, "");
        HomeEndpoints.addTodo(store, "a1000000000000000000000000000003", "1000", store.newId(), "别人的邮件", sender, "");
        WorkActivity work = openFeed(HomeTesting.openHome(ACCOUNT));
        assertTrue(HomeTesting.feed(work).containsAll(Arrays.asList("周会材料", "放假安排")));
        assertFalse(HomeTesting.feed(work).contains("别人的邮件"));

        work.findViewById(R.id.work_type_select_tv).performClick();
        ListView types = work.findViewById(R.id.type_sel_lv);
        assertEquals(View.VISIBLE, types.getVisibility());
        types.performItemClick(null, 7, 7); // 邮件
        waitUntil(() -> HomeTesting.feed(work).equals(onServer("1000")));
        assertTrue(HomeTesting.feed(work).contains("周会材料"));
        assertFalse(HomeTesting.feed(work).contains("放假安排"));
        assertEquals("邮件", ((TextView) work.findViewById(R.id.work_type_tv)).getText().toString());
        assertEquals(View.GONE, types.getVisibility());
    }

    @Test
    public void ignoringAToDoTakesItOffTheServerOrPutsItBackWhenRefused() {
        Map<String, Object> kept = HomeEndpoints.addTodo(store, ZHANG, "1100", store.newId(), "放假安排", sender, "");
        HomeEndpoints.addTodo(store, ZHANG, "1000", store.newId(), "周会材料", sender, "");
        HomeEndpoints.addTodo(store, ZHANG, "1100", store.newId(), "已撤销的公告", sender, ""); // no such notice
        WorkActivity work = openFeed(HomeTesting.openHome(ACCOUNT));

        View revoked = row(work, "已撤销的公告"); // its screen finds the notice gone and takes the to-do off
        feedList(work).performItemClick(revoked, feedList(work).getPositionForView(revoked), 0);
        Screens.start(shadowOf(work.getParent()).getNextStartedActivityForResult().intent);
        waitUntil(() -> !onServer(null).contains("已撤销的公告"));

        row(work, "周会材料").findViewById(R.id.work_list_item_content_skip).performClick();
        assertFalse(HomeTesting.feed(work).contains("周会材料"));
        waitUntil(() -> !onServer(null).contains("周会材料"));

        store.table(HomeEndpoints.TODO).remove(kept); // dealt with elsewhere meanwhile
        row(work, "放假安排").findViewById(R.id.work_list_item_content_skip).performClick();
        waitUntil(() -> "该消息不存在或已处理!".equals(OfficeTesting.lastToast()));
        assertTrue(HomeTesting.feed(work).contains("放假安排"));
    }

    @Test
    public void anApprovalWhoseTitleLacksTheBookBracketsOpensWithItsWholeTitle() {
        HomeEndpoints.addTodo(store, ZHANG, "1600", store.newId(), "请假申请", sender, "/ioop-bcs-web/collaborate/coll_deal.html?"
                + "temType=1&currentTaskId=" + store.newId() + "&typeName=请假&taskState=00D");
        WorkActivity work = openFeed(HomeTesting.openHome(ACCOUNT));
        ListView list = feedList(work);
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (list.getAdapter().getItem(p) != null && "请假申请".equals(((Work) list.getAdapter().getItem(p)).getTitle())) {
                list.performItemClick(null, p, 0);
            }
        }
        Intent deal = shadowOf(work.getParent()).getNextStartedActivityForResult().intent;
        assertEquals(CollborateDealActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("请假申请", deal.getStringExtra("docTitle"));
    }

    @Test
    public void loadingMoreAgainAfterAFailedLoadShowsTheSecondPage() {
        for (int i = 1; i <= 12; i++) {
            HomeEndpoints.addTodo(store, ZHANG, "1000", store.newId(), "邮件" + i, sender, "");
        }
        WorkActivity work = openFeed(HomeTesting.openHome(ACCOUNT));
        ListView list = feedList(work);
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list); // 查看更多
        String sid = Cache.SID;
        Cache.SID = "expired"; // the server refuses the next page
        more.performClick();
        waitUntil(() -> OfficeServer.MSG_NO_SESSION.equals(OfficeTesting.lastToast()));
        Cache.SID = sid;
        more.performClick();
        int rows = Math.min(onServer(null).size(), 20);
        waitUntil(() -> HomeTesting.feed(work).size() == rows);
    }

    /** Opens from the feed each to-do of a kind not yet in {@code kinds}: its detail screen shows it. Returns the last. */
    private static Intent openEachKind(WorkActivity work, Set<String> kinds) throws Exception {
        ListView list = feedList(work);
        Intent last = null;
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Work todo = (Work) list.getAdapter().getItem(p);
            if (todo == null || todo.getTopDate() != null || !kinds.add(todo.getBizType() + todo.getType())) {
                continue;
            }
            list.performItemClick(null, p, 0);
            last = shadowOf(work.getParent()).getNextStartedActivityForResult().intent;
            Activity detail = Screens.start(last);
            String title = todo.getTitle().replaceAll("[《》]", "");
            waitUntil(() -> detail.isFinishing() || shows(detail.getWindow().getDecorView(), title));
            assertFalse(todo.getBizType() + ": " + OfficeTesting.lastToast(), detail.isFinishing());
        }
        return last;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openingAToDoOfAnyKindShowsItsDetailAndTheFeedReloadsOnReturn() throws Exception {
        // 陈静 (who keeps 张伟's calendar) sends him what the seed's documents, approvals and votes leave out
        OfficeTesting.loginAs(server, CHEN);
        MailTesting.send(ZHANG, "周会材料", "请查收");
        post("/resources/ebulletin/save", new NoticeClient().getSubmitNoticeParams("放假安排", "b1100000000000000000000000000001",
                "3", ZHANG, "张伟", "00B", "<p>国庆放假</p>", "", "1"));
        post("/resources/meeting/meetSave", new MeetingClient().meetEditParams("", "教学检查会", "", "陈静", "",
                "c1300000000000000000000000000001", "0", "2030-05-06", "", "09:00", "10:00", ZHANG, "张伟", "", "", "0", "",
                "", "0", "0", "", ""));
        post("/resources/task/save", new MissionClient().assignOrSaveDraftParams("", "整理档案", "按要求完成", ZHANG, "张伟",
                "", "", CHEN, "陈静", "", "", "2030-05-06 09:00:00", "2030-05-07 09:00:00", "1", "0", "0", "0", "", "0", "1",
                "1", "日常工作"));
        post("/resources/plan/add", new WorkplanClient().addPlanParams("", "本周工作计划", "1", "00A", "2030-05-06",
                "2030-05-06", "2030-05-10", ZHANG, "张伟", "", "", "完成既定工作", "[\"备课\"]", "[\"完成两章\"]", "", "0", "1"));
        post("/resources/report/add", new ReportClient().addReportParams("", "本周工作汇报", "1", "0", "2030-05-06",
                "2030-05-06", "2030-05-10", ZHANG, "张伟", "", "", "完成备课", null, "", "0", "1", "1"));
        post("/resources/calendar/save", new CalendarClient().saveParams("", "课程评审", "2030-05-06 14:00:00",
                "2030-05-06 16:00:00", 1, "0", 30, ZHANG));

        Set<String> kinds = new TreeSet<>();
        WorkActivity work = openFeed(HomeTesting.openHome(ACCOUNT));
        Intent detail = openEachKind(work, kinds);
        HomeEndpoints.addTodo(store, ZHANG, "1100", store.newId(), "值班安排", sender, "");
        shadowOf(work.getParent()).receiveResult(detail, Activity.RESULT_OK, null);
        waitUntil(() -> HomeTesting.feed(work).contains("值班安排"));

        openEachKind(openFeed(HomeTesting.openHome("13900000002")), kinds); // the seed's survey asks 李娜
        assertEquals(Arrays.asList("1000", "1100", "1300", "150000A", "150000B", "1600", "1700", "1800", "1900", "2300",
                "2400", "2700"), new ArrayList<>(kinds));
    }

    @Test
    public void plusMenuOpensTheComposeScreenOfTheChosenApp() {
        AarMainActivity home = HomeTesting.openHome(ACCOUNT);
        WorkActivity work = openFeed(home);

        work.findViewById(R.id.top_opt_bt).performClick();
        ViewGroup canvas = work.findViewById(R.id.rl_canvers);
        assertEquals(View.VISIBLE, canvas.getVisibility());
        assertNull(canvas.findViewWithTag("1600")); // approvals are not created from here
        touch(canvas.findViewWithTag("1000"));

        Intent compose = shadowOf((Activity) home).getNextStartedActivity();
        assertEquals(MailAddActivity.class.getName(), compose.getComponent().getClassName());
        assertTrue(compose.getBooleanExtra("bIfNew", false));
        assertEquals(View.INVISIBLE, canvas.getVisibility());

        AppNewNewActivity apps = HomeTesting.tab(home, MainActivity.TAB_APP); // the apps tab has its own "+"
        apps.findViewById(R.id.top_opt_bt).performClick();
        touch(((ViewGroup) apps.findViewById(R.id.app_new_scroll_ll)).findViewWithTag("1000"));
        assertTrue(shadowOf((Activity) home).getNextStartedActivity().getBooleanExtra("bIfNew", false)); // not the mail read last

        apps.findViewById(R.id.top_opt_bt).performClick(); // a type with no compose screen starts nothing
        touch(((ViewGroup) apps.findViewById(R.id.app_new_scroll_ll)).findViewWithTag("2300"));
        work.findViewById(R.id.top_opt_bt).performClick();
        touch(canvas.findViewWithTag("2400"));
        assertNull(shadowOf((Activity) home).getNextStartedActivity());
        assertEquals(View.INVISIBLE, canvas.getVisibility());
    }

    @Test
    public void appsTabShowsTheLoginMenuWithUnreadMarks() {
        AarMainActivity home = HomeTesting.openHome(ACCOUNT);
        WorkActivity work = openFeed(home);
        AppNewNewActivity apps = HomeTesting.tab(home, MainActivity.TAB_APP);
        GridView grid = apps.findViewById(R.id.app_new_gridview);
        assertEquals(store.menu().size() + 1, grid.getAdapter().getCount());
        assertTrue(tileNames(grid).containsAll(Arrays.asList("邮件", "公告", "问卷调查", "添加")));

        work.refreshUnread("1000", 2); // a module counts new mail
        MainLooper.idle();
        assertEquals(View.VISIBLE, tile(grid, "1000").findViewById(R.id.app_grid_message).getVisibility());
        assertEquals(View.INVISIBLE, tile(grid, "1100").findViewById(R.id.app_grid_message).getVisibility());

        tile(grid, "1000").performClick();
        assertEquals(MailListActivity.class.getName(), shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Cache.MAIL_COUNT);
    }

    @Test
    public void appSettingsChooseMyAppsAndRenameThemOnTheServer() {
        AarMainActivity home = HomeTesting.openHome(ACCOUNT);
        openFeed(home);
        AppNewNewActivity apps = HomeTesting.tab(home, MainActivity.TAB_APP);
        GridView grid = apps.findViewById(R.id.app_new_gridview);
        tile(grid, "add").performClick();
        ShadowActivity.IntentForResult request = shadowOf((Activity) home).getNextStartedActivityForResult();
        AppAdjustActivity settings = Screens.start(AppAdjustActivity.class, request.intent);

        ViewGroup rows = settings.findViewById(R.id.app_adjust_linerLayout);
        rows.findViewWithTag("1000;邮件;0").performClick(); // leave mail out of my apps
        TextView edit = settings.findViewById(R.id.common_top_panel_right_tv);
        edit.performClick(); // 编辑
        EditText noticeName = (EditText) ((View) rows.findViewWithTag("1100").getParent()).findViewById(R.id.app_adjust_text_et);
        noticeName.setText("公告!");
        edit.performClick(); // 完成
        assertEquals("应用名称不能为空，并且只能包含数字、中文或字母!", OfficeTesting.lastToast());
        assertEquals("完成", edit.getText().toString());

        noticeName.setText("通知公告");
        edit.performClick();
        waitUntil(() -> store.find(HomeEndpoints.APP_NAME, "APP_FUNC_NAME", "通知公告") != null);
        assertEquals("1100", store.find(HomeEndpoints.APP_NAME, "APP_FUNC_NAME", "通知公告").get("TYPE"));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        shadowOf((Activity) home).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        MainLooper.idle();
        List<String> names = tileNames(grid);
        assertTrue(names.contains("通知公告"));
        assertFalse(names.contains("邮件"));

        // on a device without the saved menu the next login brings the new name
        home.getSharedPreferences("MENU_SETTING", Context.MODE_PRIVATE).edit().clear().commit();
        AppNewNewActivity again = HomeTesting.tab(HomeTesting.openHome(ACCOUNT), MainActivity.TAB_APP);
        assertTrue(tileNames(again.findViewById(R.id.app_new_gridview)).contains("通知公告"));
    }

    @Test
    public void anAppRenamedToTheEndOfAnotherAppsNameIsSentAndKeptWhenChosenAgain() {
        AarMainActivity home = HomeTesting.openHome(ACCOUNT);
        GridView grid = HomeTesting.<AppNewNewActivity>tab(home, MainActivity.TAB_APP).findViewById(R.id.app_new_gridview);
        tile(grid, "add").performClick();
        ShadowActivity.IntentForResult request = shadowOf((Activity) home).getNextStartedActivityForResult();
        AppAdjustActivity settings = Screens.start(AppAdjustActivity.class, request.intent);
        ViewGroup rows = settings.findViewById(R.id.app_adjust_linerLayout);
        TextView edit = settings.findViewById(R.id.common_top_panel_right_tv);
        edit.performClick(); // 编辑
        ((EditText) ((View) rows.findViewWithTag("1100").getParent()).findViewById(R.id.app_adjust_text_et)).setText("阅读"); // 公文阅读 ends so
        edit.performClick(); // 完成
        waitUntil(() -> store.find(HomeEndpoints.APP_NAME, "APP_FUNC_NAME", "阅读") != null);
        rows.findViewWithTag("1100;公告;0").performClick(); // out of my apps
        rows.findViewWithTag("1100;公告;0").performClick(); // and back in
        settings.onBackPressed();
        shadowOf((Activity) home).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        MainLooper.idle();
        assertTrue(tileNames(grid).contains("阅读"));
    }

    @Test
    public void theContactsTabShowsTheUnitByDepartmentOnceTheHomesSyncEnds() {
        AarMainActivity home = HomeTesting.openHome(ACCOUNT);
        openFeed(home);
        ContactActivity contacts = HomeTesting.tab(home, MainActivity.TAB_CONTACT);
        ConDeptActivity dept = (ConDeptActivity) contacts.activityManager.getCurrentActivity();
        ContactTesting.runSync(); // the home started it after the login
        ListView list = dept.findViewById(android.R.id.list);
        ContactTesting.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(Screens.rows(list).contains("院办公室  (3)"));
    }

    @Test
    public void theHeadOpensTheMineMenuWithItsPages() {
        AarMainActivity home = HomeTesting.openHome(ACCOUNT);
        openFeed(home);
        AppNewNewActivity apps = HomeTesting.tab(home, MainActivity.TAB_APP);
        apps.findViewById(R.id.main_letf_head_iv).performClick();
        MainLooper.idleFor(500);
        assertTrue(home.findViewById(android.R.id.tabhost).getTranslationX() > 0); // the menu slid out
        assertEquals("张伟", ((TextView) home.findViewById(R.id.main_menu_user_name_tv)).getText().toString());

        ListView menu = home.findViewById(R.id.main_menu_lv);
        menu.performItemClick(menu.getChildAt(1), 1, 1); // 设置
        assertEquals(SettingActivity.class.getName(), shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(menu.getChildAt(0), 0, 0); // 个人信息: the 部门 the login gave
        assertEquals("院办公室", Screens.text(Screens.follow(home, PersonInfoActivity.class), R.id.mine_person_infor_dept_tv));
    }
}
