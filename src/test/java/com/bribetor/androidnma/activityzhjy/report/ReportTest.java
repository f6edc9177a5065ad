package com.bribetor.androidnma.activityzhjy.report;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.data;
import static testing.Screens.open;
import static testing.Screens.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.ReportClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.office.OfficeServer;

/** 汇报: the lists, writing, editing a draft, approving and rejecting, deleting, comments. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(ZHANG);
    }

    /** Sends ("0") or keeps ("1") a daily report of the current user for reviewer 李娜, as the form posts it. */
    private static String save(String title, String state) {
        return id(post("/resources/report/add", new ReportClient().addReportParams("", title, "0", state, "2030-05-06",
                "2030-05-06", "2030-05-06", LI, "李娜", "", "", "今日完成备课", null, "", "0", "1", "1")), "REPORT_ID");
    }

    private Map<String, Object> report(String title) {
        return server.store().find("report", "REPORT_TITLE", title);
    }

    private static ReportViewActivity view(String id, String subType) {
        return Robolectric.buildActivity(ReportViewActivity.class, new Intent().putExtra("reportId", id)
                .putExtra("listType", "00A").putExtra("subType", subType).putExtra("reportType", "0")).setup().get();
    }

    /** The form for a new daily report, with subject, reviewer 李娜 and content. */
    private static ReportAddActivity form(String title) {
        ReportAddActivity add = Robolectric.buildActivity(ReportAddActivity.class,
                new Intent().putExtra("reportId", "").putExtra("reportType", "0")).setup().get();
        ((TextView) add.findViewById(R.id.report_title)).setText(title);
        ((TextView) add.findViewById(R.id.report_content)).setText("今日完成备课");
        pick(add, R.id.py_user, LI, "李娜", "13900000002");
        return add;
    }

    /** The list of the shown report-type page, once {@code count} rows show (the pages share one data list). */
    private static ListView rows(Activity screen, int count) {
        ListView[] found = new ListView[1];
        waitUntil(() -> {
            ViewGroup pager = (ViewGroup) screen.findViewById(R.id.pager);
            for (int i = 0; i < pager.getChildCount() && found[0] == null; i++) {
                ListView page = list(pager.getChildAt(i));
                found[0] = page.getAdapter() != null && data(page) != null ? page : null;
            }
            return found[0] != null && data(found[0]).getCount() == count;
        });
        return found[0];
    }

    @Test
    public void browseTheReportsSentToMe() {
        save("五月六日工作汇报", "0");
        loginAs(server, LI);
        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.pager).findViewById(R.id.listview_nodata).isShown()); // 已发送: none

        list.findViewById(R.id.report_list_bottom_notexamine).performClick(); // 未审阅
        ListView rows = rows(list, 1);
        View row = data(rows).getView(0, null, rows);
        assertEquals("五月六日工作汇报", text(row, R.id.workplan_list_title));
        assertEquals("汇  报  人:  张伟", text(row, R.id.workplan_list_center_left));
        rows.performItemClick(row, 1, 0);
        ReportViewActivity view = open(shadowOf(list).getNextStartedActivityForResult().intent, ReportViewActivity.class);
        waitUntil(() -> text(view, R.id.report_title).equals("五月六日工作汇报"));
        assertEquals("00C", view.getIntent().getStringExtra("subType"));
        assertTrue(text(view, R.id.create_info).startsWith("张伟"));
    }

    @Test
    public void writeAReport() {
        ReportAddActivity add = form("五月六日工作汇报");
        add.findViewById(R.id.report_add_save).performClick(); // 发送
        waitUntil(add::isFinishing);

        Map<String, Object> report = report("五月六日工作汇报");
        assertEquals("0", report.get("STATE"));
        assertEquals(LI, report.get("PY_IDS"));
        assertTrue(report.get("REPORT_CONTENT").toString().contains("今日完成备课"));
        assertTrue(hasToDo(server, LI, report.get("REPORT_ID")));
        assertEquals("发送汇报成功!", lastToast());
    }

    @Test
    public void aReportNeedsASubject() {
        ReportAddActivity add = Robolectric.buildActivity(ReportAddActivity.class,
                new Intent().putExtra("reportId", "").putExtra("reportType", "0")).setup().get();
        add.findViewById(R.id.report_add_save).performClick();

        assertEquals("请输入汇报主题!", crouton(add, R.id.report_title_fl));
        assertTrue(server.store().table("report").isEmpty());
    }

    @Test
    public void editADraftThenSendIt() {
        String id = save("五月六日工作汇报", "1");
        ReportViewActivity view = view(id, "00B"); // as the 草稿箱 list opens it
        waitUntil(() -> text(view, R.id.report_title).equals("五月六日工作汇报"));
        menu(view, "mReportEdit");
        ReportAddActivity edit = open(shadowOf(view).getNextStartedActivityForResult().intent, ReportAddActivity.class);
        waitUntil(() -> text(edit, R.id.py_user).equals("李娜"));
        ((TextView) edit.findViewById(R.id.report_content)).setText("今日完成备课和听课");
        edit.findViewById(R.id.report_add_save).performClick();
        waitUntil(edit::isFinishing);

        Map<String, Object> report = server.store().find("report", "REPORT_ID", id);
        assertEquals("0", report.get("STATE"));
        assertTrue(report.get("REPORT_CONTENT").toString().contains("今日完成备课和听课"));
        assertTrue(hasToDo(server, LI, id));
    }

    @Test
    public void theReviewerApprovesOneAndRejectsAnother() {
        String approved = save("五月六日工作汇报", "0");
        String rejected = save("五月七日工作汇报", "0");
        loginAs(server, LI);
        for (String id : new String[] {approved, rejected}) {
            ReportViewActivity view = view(id, "00C"); // as the 未审阅 list opens it
            waitUntil(() -> text(view, R.id.report_title).length() > 0);
            menu(view, "mReportExamine"); // 审核
            Dialog audit = ShadowDialog.getLatestDialog();
            audit.findViewById(id.equals(approved) ? R.id.common_pop_input_dialog_left_tv // 通过
                    : R.id.common_pop_input_dialog_right_tv).performClick(); // 不通过
            waitUntil(view::isFinishing);
            assertEquals("00D", shadowOf(view).getResultIntent().getStringExtra("subType"));
        }

        assertEquals("{" + LI + "=通过}", report("五月六日工作汇报").get("CHECKS").toString());
        assertEquals("{" + LI + "=不通过}", report("五月七日工作汇报").get("CHECKS").toString());
        assertFalse(hasToDo(server, LI, approved));
        loginAs(server, ZHANG);
        ReportViewActivity mine = view(approved, "00A");
        waitUntil(() -> text(mine, R.id.report_view_audited).equals("李娜"));
    }

    @Test
    public void theReviewersOpinionGoesWithTheDecision() {
        String approved = save("五月六日工作汇报", "0");
        String rejected = save("五月七日工作汇报", "0");
        loginAs(server, LI);
        for (String id : new String[] {approved, rejected}) {
            ReportViewActivity view = view(id, "00C");
            waitUntil(() -> text(view, R.id.report_title).length() > 0);
            menu(view, "mReportExamine"); // 审核
            Dialog audit = ShadowDialog.getLatestDialog();
            ((TextView) audit.findViewById(R.id.common_pop_input_dialog_input_et)).setText(id.equals(approved) ? "同意" : "请补充");
            audit.findViewById(id.equals(approved) ? R.id.common_pop_input_dialog_left_tv // 通过
                    : R.id.common_pop_input_dialog_right_tv).performClick(); // 不通过
            waitUntil(view::isFinishing);
        }

        assertEquals("同意", report("五月六日工作汇报").get("SELF_PY_" + LI));
        assertEquals("请补充", report("五月七日工作汇报").get("SELF_PY_" + LI));
    }

    @Test
    public void deleteADraft() {
        String id = save("五月六日工作汇报", "1");
        ReportViewActivity view = view(id, "00B");
        waitUntil(() -> text(view, R.id.report_title).length() > 0);
        menu(view, "mReportDel");
        confirm();
        waitUntil(view::isFinishing);

        assertNull(report("五月六日工作汇报"));
        assertEquals("汇报删除成功!", lastToast());
    }

    @Test
    public void commentOnAReport() {
        String id = save("五月六日工作汇报", "0");
        loginAs(server, LI);
        ReportCommentListActivity comments = Robolectric.buildActivity(ReportCommentListActivity.class,
                new Intent().putExtra("reportId", id).putExtra("subType", "00C")).setup().get();
        TextView field = (TextView) comments.findViewById(R.id.report_view_bottom_edt);
        field.setText("写得<很好>");
        comments.findViewById(R.id.report_view_bottom_btn).performClick();
        assertEquals("请不要输入特殊字符!", lastToast());

        field.setText("内容详实，继续保持");
        comments.findViewById(R.id.report_view_bottom_btn).performClick();
        ListView rows = list(comments.getWindow().getDecorView());
        waitUntil(() -> data(rows).getCount() == 1);
        assertEquals("内容详实，继续保持", text(data(rows).getView(0, null, rows), R.id.report_comment_list_item_content));
        assertEquals("李娜", text(data(rows).getView(0, null, rows), R.id.report_comment_list_item_name));
        assertEquals(id, server.store().find("comment", "COMMON_CONTENT", "内容详实，继续保持").get("BIZ_ID"));
    }
}
