package com.bribetor.androidnma.activityzhjy.mission;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.WANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.attach;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.confirm;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.crouton;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.hasToDo;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.id;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.list;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.loginAs;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.menu;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.pick;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.post;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.clickText;
import static testing.Screens.data;
import static testing.Screens.open;
import static testing.Screens.started;
import static testing.Screens.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.NmaApplication;
import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.client.MissionClient;
import com.bribetor.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import standin.office.OfficeServer;
import standin.office.Store;
import standin.office.Upload;

import testing.Screens;

/** 任务: browsing, assigning, drafts, progress with location and files, checking, cancelling, deleting, sub-tasks. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {
    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(ZHANG);
        Cache.missionTypeList.clear(); // the form loads the task types from the server
    }

    /** Assigns (optType 0) or keeps (1) a task of the current user for {@code executor}, as the form posts it. */
    private static String save(String title, String executor, String parentId, String optType) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try {
            return id(post("/resources/task/save", new MissionClient().assignOrSaveDraftParams("", title, "按要求完成",
                    executor, "", "", "", Cache.SID, Cache.USER_NAME, "", "", now, now, "1", optType, "0", "0",
                    parentId, "0", "1", "1", "日常工作")), "TASK_ID");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> task(String title) {
        return server.store().find("mission", "TITLE", title);
    }

    private static MissionViewActivity view(String id, String type, String state) {
        return Robolectric.buildActivity(MissionViewActivity.class, new Intent().putExtra("id", id)
                .putExtra("type", type).putExtra("missionState", state).putExtra("bIfFromHome", true)).setup().get();
    }

    /** The task list (type 00A unless a "+" menu entry is given) once {@code count} rows show. */
    private static MissionListActivity tasks(String menuEntry, int count) {
        MissionListActivity list = Robolectric.buildActivity(MissionListActivity.class).setup().get();
        if (menuEntry != null) {
            // the first list is in (its rows or the empty-list hint show; the adapter is set before it comes)
            waitUntil(() -> data(rows(list)).getCount() > 0
                    || list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE);
            menu(list, menuEntry);
        }
        waitUntil(() -> data(rows(list)) != null && data(rows(list)).getCount() == count);
        return list;
    }

    private static ListView rows(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    private static View row(Activity screen, int i) {
        return Screens.row(rows(screen), i);
    }

    /** The new-task form as the "+" of the home opens it, with title, start and end (now), and one executor. */
    private static MissionAddActivity form(String title) {
        MissionAddActivity add = Robolectric.buildActivity(MissionAddActivity.class,
                new Intent().putExtra("type", "00A").putExtra("missionState", "1")).setup().get();
        waitUntil(() -> text(add, R.id.type_et).equals("日常工作")); // the first type is taken
        ((TextView) add.findViewById(R.id.mission_add_title)).setText(title);
        for (int field : new int[] {R.id.mission_add_start_date, R.id.mission_add_end_date}) {
            add.findViewById(field).performClick();
            clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        }
        pick(add, R.id.mission_add_executer, LI, "李娜", "13900000002");
        return add;
    }

    @Test
    public void assignATaskToAColleague() {
        MissionAddActivity add = form("整理招生材料");
        add.findViewById(R.id.mission_add_bottom_submit).performClick();
        waitUntil(add::isFinishing);

        Map<String, Object> task = task("整理招生材料");
        assertEquals("1", task.get("STATE"));
        assertEquals(LI, task.get("EXECUTE_IDS"));
        assertEquals(ZHANG, task.get("CHECK_ID")); // the assigner checks it unless another is picked
        assertTrue(hasToDo(server, LI, task.get("TASK_ID")));
        assertEquals("00G", shadowOf(add).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void keepADraft() {
        MissionAddActivity add = form("整理招生材料");
        add.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 暂存
        waitUntil(add::isFinishing);

        assertEquals("0", task("整理招生材料").get("STATE"));
        assertFalse(hasToDo(server, LI, task("整理招生材料").get("TASK_ID")));
        MissionListActivity drafts = tasks("missionTemp", 1); // 暂存任务
        assertEquals("未开始", text(row(drafts, 0), R.id.mission_list_item_state));
        tap(rows(drafts), 0); // a draft opens in the form again
        MissionAddActivity edit = open(shadowOf(drafts).getNextStartedActivityForResult().intent, MissionAddActivity.class);
        waitUntil(() -> text(edit, R.id.mission_add_executer).equals("李娜"));
        assertEquals("整理招生材料", text(edit, R.id.mission_add_title));
        assertEquals("张伟", text(edit, R.id.mission_add_checker));
        edit.findViewById(R.id.mission_add_bottom_submit).performClick(); // 分配 the kept draft
        waitUntil(edit::isFinishing);
        assertEquals("1", task("整理招生材料").get("STATE"));
    }

    @Test
    public void keepADraftAgainAfterTakingBackItsOnlyFile() {
        String id = save("整理招生材料", LI, "", "1");
        Cache.ATTACHMENT_DELETE_ADDRESS = (String) loginAs(server, ZHANG).get("att_da"); // as login hands it out
        Store.StoredFile file = server.store().saveFile(new Upload("file", "报名表.xls", "application/vnd.ms-excel",
                "表".getBytes(StandardCharsets.UTF_8)), "attachment", id, ZHANG, new HashMap<>());
        task("整理招生材料").put("FILE_IDS", file.id);
        MissionAddActivity edit = Robolectric.buildActivity(MissionAddActivity.class, new Intent().putExtra("id", id)
                .putExtra("type", "00E").putExtra("missionState", "未开始")).setup().get(); // as the drafts list opens it
        waitUntil(() -> text(edit, R.id.type_et).length() > 0
                && edit.findViewById(R.id.mission_add_file_names).findViewById(R.id.iv_delete) != null);
        edit.findViewById(R.id.mission_add_file_names).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitUntil(() -> "删除附件成功!".equals(lastToast()));
        edit.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 暂存
        waitUntil(edit::isFinishing);

        assertEquals(1, server.store().table("mission").size());
        assertEquals(id, task("整理招生材料").get("TASK_ID"));
    }

    @Test
    public void aTaskNeedsATitle() {
        MissionAddActivity add = Robolectric.buildActivity(MissionAddActivity.class,
                new Intent().putExtra("type", "00A").putExtra("missionState", "1")).setup().get();
        add.findViewById(R.id.mission_add_bottom_submit).performClick();

        assertEquals("请输入任务标题!", crouton(add, R.id.mission_add_title_fl));
        assertFalse(add.isFinishing());
        assertTrue(server.store().table("mission").isEmpty());
    }

    @Test
    public void browseMyTasksAndOpenOne() {
        save("整理招生材料", LI, "", "0");
        loginAs(server, LI);

        MissionListActivity list = tasks(null, 1);
        assertEquals("标题:整理招生材料", text(row(list, 0), R.id.mission_list_item_title));
        assertEquals("进行中", text(row(list, 0), R.id.mission_list_item_state));
        tap(rows(list), 0);
        MissionViewActivity view = open(shadowOf(list).getNextStartedActivityForResult().intent, MissionViewActivity.class);
        waitUntil(() -> text(view, R.id.mission_view_title).equals("整理招生材料"));
        assertEquals("张伟", text(view, R.id.mission_view_create_user));
        assertEquals("李娜", text(view, R.id.mission_view_executor));
        assertEquals("中", text(view, R.id.mission_view_priority));
    }

    @Test
    public void searchMyTasksByTitle() {
        save("整理招生材料", LI, "", "0");
        save("准备期末考试", LI, "", "0");
        loginAs(server, LI);
        MissionListActivity list = tasks(null, 2);
        View searchBox = list.findViewById(R.id.common_search_et);
        shadowOf(list).setCurrentFocus(searchBox); // a tap focuses the field before it clicks
        searchBox.performClick();
        SearchActivity search = open(shadowOf(list).getNextStartedActivityForResult().intent, SearchActivity.class);
        EditText box = (EditText) search.findViewById(R.id.new_search_et);
        box.setText("招生");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView found = (ListView) search.findViewById(R.id.pull_to_refresh_listview);
        waitUntil(() -> found.getAdapter().getCount() - 2 == 1);
        assertEquals("标题:整理招生材料", text(found.getAdapter().getView(1, null, found), R.id.mission_list_item_title));
    }

    @Test
    public void reportProgressWithLocationAndFileThenSeeTheHistory() {
        String id = save("整理招生材料", LI, "", "0");
        loginAs(server, LI);
        MissionViewActivity view = view(id, "00A", "1"); // as the to-do feed opens it
        waitUntil(() -> view.findViewById(R.id.mission_view_bottom_submit_tv).isShown());

        // a file, uploaded into the task's group as the upload screen does
        Store.StoredFile file = server.store().saveFile(new Upload("file", "报名表.xls", "application/vnd.ms-excel",
                "表".getBytes(StandardCharsets.UTF_8)), "attachment", id, LI, new HashMap<>());
        assertEquals(id, attach(view, R.id.mission_view_bottom_upload_tv, file, "0.01KB").getStringExtra("objectId"));

        NmaApplication app = (NmaApplication) view.getApplication(); // the location device's fix
        app.locationStr = "103.83,36.06";
        app.mTv.setText("兰州市城关区");
        ((SeekBar) view.findViewById(R.id.mission_view_progress_seekbar)).setProgress(60);
        ((TextView) view.findViewById(R.id.mission_view_progress_declare)).setText("材料已收齐六成");
        view.findViewById(R.id.mission_view_bottom_submit_tv).performClick();
        waitUntil(() -> "进度提交成功!".equals(lastToast()));
        assertEquals("60", task("整理招生材料").get("PERCENTAGE"));
        assertEquals("103.83,36.06", server.store().find("mission_progress", "MISSION_ID", id).get("LOCATION_COOR"));

        view.findViewById(R.id.mission_view_bottom_progress_tv).performClick();
        MissionInEvidenceActivity history = open(started(view), MissionInEvidenceActivity.class);
        waitUntil(() -> data(rows(history)).getCount() == 1);
        View report = row(history, 0);
        assertEquals("进度：60%", text(report, R.id.mission_in_evidence_item_percentage));
        assertEquals("位置信息：兰州市城关区", text(report, R.id.mission_in_evidence_item_locate));
        assertEquals("材料已收齐六成", text(report, R.id.mission_in_evidence_item_describe));
        assertEquals(View.VISIBLE, report.findViewById(R.id.mission_in_evidence_item_attach).getVisibility());
    }

    @Test
    public void reportASecondProgressStepWithoutAFile() {
        String id = save("整理招生材料", LI, "", "0");
        loginAs(server, LI);
        MissionViewActivity view = view(id, "00A", "1");
        waitUntil(() -> view.findViewById(R.id.mission_view_bottom_submit_tv).isShown());
        for (int percent : new int[] {30, 60}) {
            ((SeekBar) view.findViewById(R.id.mission_view_progress_seekbar)).setProgress(percent);
            ((TextView) view.findViewById(R.id.mission_view_progress_declare)).setText("完成" + percent + "%");
            view.findViewById(R.id.mission_view_bottom_submit_tv).performClick();
            waitUntil(() -> lastToast() != null);
            assertEquals("进度提交成功!", lastToast());
            ShadowToast.reset();
        }
        assertEquals("60", task("整理招生材料").get("PERCENTAGE"));
    }

    @Test
    public void reportProgressAfterTakingBackTheOnlyFile() {
        String id = save("整理招生材料", LI, "", "0");
        Cache.ATTACHMENT_DELETE_ADDRESS = (String) loginAs(server, LI).get("att_da"); // as login hands it out
        MissionViewActivity view = view(id, "00A", "1");
        waitUntil(() -> view.findViewById(R.id.mission_view_bottom_submit_tv).isShown());
        Store.StoredFile file = server.store().saveFile(new Upload("file", "报名表.xls", "application/vnd.ms-excel",
                "表".getBytes(StandardCharsets.UTF_8)), "attachment", id, LI, new HashMap<>());
        attach(view, R.id.mission_view_bottom_upload_tv, file, "0.01KB");
        view.findViewById(R.id.mission_view_file_names).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitUntil(() -> "删除附件成功!".equals(lastToast()));

        ((SeekBar) view.findViewById(R.id.mission_view_progress_seekbar)).setProgress(60);
        ((TextView) view.findViewById(R.id.mission_view_progress_declare)).setText("材料已收齐六成");
        view.findViewById(R.id.mission_view_bottom_submit_tv).performClick();
        waitUntil(() -> !"删除附件成功!".equals(lastToast()));
        assertEquals("进度提交成功!", lastToast());
    }

    @Test
    public void theCheckerPassesADoneTask() {
        String id = save("整理招生材料", LI, "", "0");
        loginAs(server, LI);
        try {
            post("/resources/task/percent", new MissionClient().submitProgressParams(id, 100, "全部完成", "", ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        assertFalse(hasToDo(server, LI, id)); // done: out of the executor's to-dos
        loginAs(server, ZHANG);

        MissionListActivity list = tasks("missionCheck", 1); // 我验收的
        assertEquals("已完成", text(row(list, 0), R.id.mission_list_item_state));
        tap(rows(list), 0);
        MissionViewActivity view = open(shadowOf(list).getNextStartedActivityForResult().intent, MissionViewActivity.class);
        waitUntil(() -> view.findViewById(R.id.mission_view_bottom_pass_tv).isShown());
        view.findViewById(R.id.mission_view_bottom_pass_tv).performClick();
        waitUntil(view::isFinishing);

        assertEquals("任务验收成功!", lastToast());
        assertEquals("3", task("整理招生材料").get("STATE"));
    }

    @Test
    public void cancelAnAssignedTaskThenDeleteIt() {
        String id = save("整理招生材料", LI, "", "0");
        MissionListActivity list = tasks("missionAssigned", 1); // 我分配的
        tap(rows(list), 0);
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        MissionViewActivity view = open(opened, MissionViewActivity.class);
        waitUntil(() -> view.findViewById(R.id.mission_view_bottom_undo_tv).isShown());
        view.findViewById(R.id.mission_view_bottom_undo_tv).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.common_pop_input_dialog_input_et)).setText("计划调整");
        reason.findViewById(R.id.common_pop_input_dialog_left_tv).performClick(); // 撤销
        waitUntil(view::isFinishing);
        assertEquals("4", task("整理招生材料").get("STATE"));
        assertEquals("计划调整", task("整理招生材料").get("CANCEL_CAUSE"));
        assertFalse(hasToDo(server, LI, id));

        shadowOf(list).receiveResult(opened, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
        waitUntil(() -> "已撤销".equals(text(row(list, 0), R.id.mission_list_item_state)));
        tap(rows(list), 0);
        MissionViewActivity cancelled = open(shadowOf(list).getNextStartedActivityForResult().intent, MissionViewActivity.class);
        waitUntil(() -> text(cancelled, R.id.mission_view_title).length() > 0);
        cancelled.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 删除
        confirm();
        waitUntil(cancelled::isFinishing);
        assertNull(task("整理招生材料"));
    }

    @Test
    public void anotherListAfterAPullUpShowsOnlyItsTasks() {
        for (int i = 0; i <= 10; i++) { // a page and one more
            save("任务" + i, LI, "", "0");
        }
        save("草稿一", LI, "", "1");
        MissionListActivity list = tasks("missionAssigned", 10); // 我分配的
        ListAdapter shown = data(rows(list));
        rows(list).setSelection(rows(list).getCount() - 1);
        waitUntil(() -> rows(list).getLastVisiblePosition() == rows(list).getCount() - 1);
        View pull = list.findViewById(R.id.pull_to_refresh_listview);
        long t = SystemClock.uptimeMillis(); // a pull up for the next page
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 0, e[1], 0));
        }
        waitUntil(() -> data(rows(list)) != shown);
        ListAdapter pulled = data(rows(list));

        menu(list, "missionTemp"); // 暂存任务
        waitUntil(() -> data(rows(list)) != pulled);
        assertEquals(1, data(rows(list)).getCount());
        assertEquals("标题:草稿一", text(row(list, 0), R.id.mission_list_item_title));
    }

    @Test
    public void deleteDraftsFromTheList() {
        save("草稿一", LI, "", "1");
        save("草稿二", LI, "", "1");
        MissionListActivity list = tasks("missionTemp", 2); // 暂存任务
        menu(list, "missionDel");
        list.findViewById(R.id.common_bottom_del_all).performClick();
        list.findViewById(R.id.common_bottom_del_del).performClick();
        confirm();
        waitUntil(() -> "删除任务成功!".equals(lastToast()));

        assertTrue(server.store().table("mission").isEmpty());
        assertEquals(0, data(rows(list)).getCount());
    }

    @Test
    public void subTasksOfATask() {
        String parent = save("筹备运动会", LI, "", "0");
        loginAs(server, LI);
        save("布置场地", WANG, parent, "0"); // LI splits it (the sub-task list's 新建 opens the same form)

        MissionViewActivity view = view(parent, "00A", "1");
        waitUntil(() -> view.findViewById(R.id.mission_view_bottom_submission_tv).isShown());
        view.findViewById(R.id.mission_view_bottom_submission_tv).performClick(); // 子任务
        MissionSubMissionListActivity subs = open(started(view), MissionSubMissionListActivity.class);
        waitUntil(() -> data(rows(subs)) != null && data(rows(subs)).getCount() == 1);
        assertEquals("标题:布置场地", text(row(subs, 0), R.id.mission_list_item_title));
        tap(rows(subs), 0);
        MissionViewActivity sub = open(started(subs), MissionViewActivity.class);
        waitUntil(() -> text(sub, R.id.mission_view_title).equals("布置场地"));
        assertEquals("王强", text(sub, R.id.mission_view_executor));
        assertEquals("子任务详情", text(sub, R.id.common_top_opt_panel_mid1_tv));
    }
}
