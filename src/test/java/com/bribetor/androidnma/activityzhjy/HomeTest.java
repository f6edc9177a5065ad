package com.bribetor.androidnma.activityzhjy;

import static com.bribetor.androidnma.activityzhjy.HomeTesting.ACCOUNT;
import static com.bribetor.androidnma.activityzhjy.HomeTesting.USER_ID;
import static com.bribetor.androidnma.activityzhjy.HomeTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.contact.ConDeptActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailAddActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailListActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailViewActivity;
import com.bribetor.androidnma.activityzhjy.mine.SettingActivity;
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

import standin.office.HomeEndpoints;
import standin.office.OfficeServer;
import standin.office.Store;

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
        HomeTesting.closeAll();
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
        for (Map<String, Object> todo : new ArrayList<>(store.table(HomeEndpoints.TODO))) {
            if (USER_ID.equals(todo.get("RECEIVER_ID")) && (bizType == null || bizType.equals(todo.get("BIZTYPE")))) {
                titles.add((String) todo.get("TITLE"));
            }
        }
        return titles;
    }

    /** The work tab once its feed has loaded what the server holds for the user. */
    private WorkActivity openFeed(AarMainActivity home) {
        WorkActivity work = HomeTesting.tab(home, MainActivity.TAB_WORK);
        int rows = onServer(null).size();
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

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void feedShowsTheUsersToDosAndFiltersByType() {
        HomeEndpoints.addTodo(store, USER_ID, "1000", store.newId(), "周会材料", sender, "");
        HomeEndpoints.addTodo(store, USER_ID, "1100", store.newId(), "放假安排", sender, "");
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
        Map<String, Object> kept = HomeEndpoints.addTodo(store, USER_ID, "1100", store.newId(), "放假安排", sender, "");
        HomeEndpoints.addTodo(store, USER_ID, "1000", store.newId(), "周会材料", sender, "");
        WorkActivity work = openFeed(HomeTesting.openHome(ACCOUNT));

        row(work, "周会材料").findViewById(R.id.work_list_item_content_skip).performClick();
        assertFalse(HomeTesting.feed(work).contains("周会材料"));
        waitUntil(() -> !onServer(null).contains("周会材料"));

        store.table(HomeEndpoints.TODO).remove(kept); // dealt with elsewhere meanwhile
        row(work, "放假安排").findViewById(R.id.work_list_item_content_skip).performClick();
        waitUntil(() -> "该消息不存在或已处理!".equals(HomeTesting.lastToast()));
        assertTrue(HomeTesting.feed(work).contains("放假安排"));
    }

    @Test
    public void openingAToDoShowsItsDetailAndTheFeedReloadsOnReturn() {
        String mailId = store.newId();
        HomeEndpoints.addTodo(store, USER_ID, "1000", mailId, "周会材料", sender, "");
        AarMainActivity home = HomeTesting.openHome(ACCOUNT);
        WorkActivity work = openFeed(home);

        ListView list = feedList(work);
        View row = row(work, "周会材料");
        list.performItemClick(row, list.getPositionForView(row), 0);
        ShadowActivity.IntentForResult detail = shadowOf((Activity) home).getNextStartedActivityForResult();
        assertEquals(MailViewActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(mailId, detail.intent.getStringExtra("mailId"));
        assertEquals("AN", detail.intent.getStringExtra("mailbox"));

        HomeEndpoints.addTodo(store, USER_ID, "1100", store.newId(), "放假安排", sender, "");
        shadowOf((Activity) home).receiveResult(detail.intent, Activity.RESULT_OK, null);
        waitUntil(() -> HomeTesting.feed(work).contains("放假安排"));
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
        HomeTesting.idle();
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
        AppAdjustActivity settings = HomeTesting.start(AppAdjustActivity.class, request.intent);

        ViewGroup rows = settings.findViewById(R.id.app_adjust_linerLayout);
        rows.findViewWithTag("1000;邮件;0").performClick(); // leave mail out of my apps
        TextView edit = settings.findViewById(R.id.common_top_panel_right_tv);
        edit.performClick(); // 编辑
        EditText noticeName = (EditText) ((View) rows.findViewWithTag("1100").getParent()).findViewById(R.id.app_adjust_text_et);
        noticeName.setText("公告!");
        edit.performClick(); // 完成
        assertEquals("应用名称不能为空，并且只能包含数字、中文或字母!", HomeTesting.lastToast());
        assertEquals("完成", edit.getText().toString());

        noticeName.setText("通知公告");
        edit.performClick();
        waitUntil(() -> store.find(HomeEndpoints.APP_NAME, "APP_FUNC_NAME", "通知公告") != null);
        assertEquals("1100", store.find(HomeEndpoints.APP_NAME, "APP_FUNC_NAME", "通知公告").get("TYPE"));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        shadowOf((Activity) home).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        HomeTesting.idle();
        List<String> names = tileNames(grid);
        assertTrue(names.contains("通知公告"));
        assertFalse(names.contains("邮件"));
    }

    @Test
    public void theContactsTabShowsTheUnitByDepartment() {
        AarMainActivity home = HomeTesting.openHome(ACCOUNT);
        openFeed(home);
        ContactActivity contacts = HomeTesting.tab(home, MainActivity.TAB_CONTACT);
        assertTrue(contacts.activityManager.getCurrentActivity() instanceof ConDeptActivity);
    }

    @Test
    public void theHeadOpensTheMineMenuWithItsPages() {
        AarMainActivity home = HomeTesting.openHome(ACCOUNT);
        openFeed(home);
        AppNewNewActivity apps = HomeTesting.tab(home, MainActivity.TAB_APP);
        apps.findViewById(R.id.main_letf_head_iv).performClick();
        HomeTesting.idleFor(500);
        assertTrue(home.findViewById(android.R.id.tabhost).getTranslationX() > 0); // the menu slid out
        assertEquals("张伟", ((TextView) home.findViewById(R.id.main_menu_user_name_tv)).getText().toString());

        ListView menu = home.findViewById(R.id.main_menu_lv);
        menu.performItemClick(menu.getChildAt(1), 1, 1); // 设置
        assertEquals(SettingActivity.class.getName(), shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());
    }
}
