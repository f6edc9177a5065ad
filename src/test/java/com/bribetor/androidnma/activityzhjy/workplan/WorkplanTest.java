package com.bribetor.androidnma.activityzhjy.workplan;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.WANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.confirm;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.crouton;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.hasToDo;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.id;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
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
import static testing.Screens.clickText;
import static testing.Screens.data;
import static testing.Screens.open;
import static testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.WorkplanClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.Set;

import standin.office.OfficeServer;

/** 工作计划: the lists by tab, writing (detail items, reviewer, copy), editing a draft, reviewing, report, cancel, delete. */
@RunWith(RobolectricTestRunner.class)
public class WorkplanTest {
    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(ZHANG);
    }

    /** Sends (00A) or keeps (00B) a plan of the current user for reviewer 李娜, as the form posts it. */
    private static String save(String title, String planType, String state) {
        return id(post("/resources/plan/add", new WorkplanClient().addPlanParams("", title, planType, state, "2030-05-06",
                "2030-05-06", "2030-05-06", LI, "李娜", "", "", "完成既定工作", "[\"备课\"]", "[\"完成两章\"]", "", "0",
                "1")), "PLAN_ID");
    }

    private Map<String, Object> plan(String title) {
        return server.store().find("plan", "PLAN_TITLE", title);
    }

    /** The rows the list pages show (they share one data list), once {@code count} show. */
    private static ListView rows(Activity screen, int count) {
        ListView[] found = new ListView[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list's first load is delayed
            found[0] = withData(screen.findViewById(R.id.pagerSlide));
            return found[0] != null && data(found[0]).getCount() == count;
        });
        return found[0];
    }

    private static ListView withData(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null && data((ListView) v) != null) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = withData(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WorkplanViewActivity view(String id, String subType) {
        return Robolectric.buildActivity(WorkplanViewActivity.class, new Intent().putExtra("workplanId", id)
                .putExtra("listType", "00A").putExtra("subType", subType).putExtra("planType", "0")).setup().get();
    }

    @Test
    public void browseThePlansSentToMeByTab() {
        save("周一工作安排", "0", "00A");
        save("本周工作计划", "1", "00A");
        loginAs(server, LI);
        WorkplanListActivity list = Robolectric.buildActivity(WorkplanListActivity.class).setup().get();
        rows(list, 0); // 已发送, 日计划: none of LI's own
        // its answer is in (it could land after the next tab's otherwise)
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        list.findViewById(R.id.pagerSlide).getRootView().findViewWithTag("00C").performClick(); // 未审阅
        ListView day = rows(list, 1);
        assertEquals("周一工作安排", text(data(day).getView(0, null, day), R.id.workplan_list_title));
        clickText(list.findViewById(R.id.pagerSlide), "全部类型");
        ListView all = rows(list, 2);
        assertEquals("计  划  人:  张伟", text(data(all).getView(0, null, all), R.id.workplan_list_center_left));

        all.performItemClick(null, 1, 0);
        WorkplanViewActivity view = open(shadowOf(list).getNextStartedActivityForResult().intent, WorkplanViewActivity.class);
        waitUntil(() -> text(view, R.id.workplan_title).length() > 0);
        assertEquals("00C", view.getIntent().getStringExtra("subType"));
        assertEquals("李娜", text(view, R.id.py_user));
    }

    @Test
    public void writeAPlanWithADetailItemReviewerAndCopy() {
        WorkplanAddActivity add = Robolectric.buildActivity(WorkplanAddActivity.class,
                new Intent().putExtra("workplanId", "").putExtra("planType", "0")).setup().get();
        ((TextView) add.findViewById(R.id.workplan_title)).setText("周一工作安排");
        ((TextView) add.findViewById(R.id.workplan_content)).setText("上午备课，下午听课");
        pick(add, R.id.py_user, LI, "李娜", "13900000002");
        pick(add, R.id.py_copy_user, WANG, "王强", "13900000003");

        add.findViewById(R.id.workplan_add_sub_add).performClick();
        Intent detailIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        WorkplanAddPlanDetailActivity detail = open(detailIntent, WorkplanAddPlanDetailActivity.class);
        ((TextView) detail.findViewById(R.id.workplan_add_detail)).setText("备课");
        ((TextView) detail.findViewById(R.id.workplan_target)).setText("完成两章");
        detail.findViewById(R.id.workplan_add_detail_btn_ok).performClick();
        shadowOf(add).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        add.findViewById(R.id.report_add_save).performClick(); // 发送
        waitUntil(add::isFinishing);

        Map<String, Object> plan = plan("周一工作安排");
        assertEquals("00A", plan.get("STATE"));
        assertEquals(LI, plan.get("PY_IDS"));
        assertEquals(WANG, plan.get("COPY_IDS"));
        assertEquals("[{PLAN_DETAIL=备课, PLAN_TARGET=完成两章}]", plan.get("DETAILS").toString());
        assertTrue(hasToDo(server, LI, plan.get("PLAN_ID")));
        assertTrue(hasToDo(server, WANG, plan.get("PLAN_ID")));
    }

    @Test
    public void aDayPlanRunsOnTheChosenDay() {
        WorkplanAddActivity add = Robolectric.buildActivity(WorkplanAddActivity.class,
                new Intent().putExtra("workplanId", "").putExtra("planType", "0")).setup().get();
        ((TextView) add.findViewById(R.id.workplan_title)).setText("周一工作安排");
        ((TextView) add.findViewById(R.id.workplan_content)).setText("上午备课，下午听课");
        pick(add, R.id.py_user, LI, "李娜", "13900000002");
        ((TextView) add.findViewById(R.id.workplan_display_time)).setText("2030-05-06"); // as the date picker sets it
        add.findViewById(R.id.report_add_save).performClick();
        waitUntil(add::isFinishing);

        Map<String, Object> plan = plan("周一工作安排");
        assertEquals("2030-05-06 2030-05-06", plan.get("START_TIME") + " " + plan.get("END_TIME"));
    }

    @Test
    public void aPlanNeedsATitle() {
        WorkplanAddActivity add = Robolectric.buildActivity(WorkplanAddActivity.class,
                new Intent().putExtra("workplanId", "").putExtra("planType", "0")).setup().get();
        add.findViewById(R.id.report_add_save).performClick();

        assertEquals("请输入计划标题!", crouton(add, R.id.workplan_title_fl));
        assertTrue(server.store().table("plan").isEmpty());
    }

    @Test
    public void editADraftThenSendIt() {
        String id = save("周一工作安排", "0", "00B");
        WorkplanViewActivity view = view(id, "00B"); // as the 草稿箱 list opens it
        waitUntil(() -> text(view, R.id.workplan_title).equals("周一工作安排"));
        menu(view, "mPlanEdit");
        WorkplanAddActivity edit = open(shadowOf(view).getNextStartedActivityForResult().intent, WorkplanAddActivity.class);
        waitUntil(() -> text(edit, R.id.py_user).equals("李娜"));
        assertEquals("周一工作安排", text(edit, R.id.workplan_title));
        ((TextView) edit.findViewById(R.id.workplan_title)).setText("周一工作安排（修订）");
        edit.findViewById(R.id.report_add_save).performClick();
        waitUntil(edit::isFinishing);

        Map<String, Object> plan = server.store().find("plan", "PLAN_ID", id);
        assertEquals("周一工作安排（修订）", plan.get("PLAN_TITLE"));
        assertEquals("00A", plan.get("STATE"));
        assertEquals("[{PLAN_DETAIL=备课, PLAN_TARGET=完成两章}]", plan.get("DETAILS").toString());
        assertTrue(hasToDo(server, LI, id));
    }

    @Test
    public void leavingADetailItemUneditedKeepsIt() {
        String id = save("周一工作安排", "0", "00B");
        WorkplanViewActivity view = view(id, "00B");
        waitUntil(() -> text(view, R.id.workplan_title).equals("周一工作安排"));
        menu(view, "mPlanEdit");
        WorkplanAddActivity edit = open(shadowOf(view).getNextStartedActivityForResult().intent, WorkplanAddActivity.class);
        waitUntil(() -> text(edit, R.id.py_user).equals("李娜"));
        clickText(edit.getWindow().getDecorView(), "点击编辑计划明细信息");
        Intent detailIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        WorkplanAddPlanDetailActivity detail = open(detailIntent, WorkplanAddPlanDetailActivity.class);
        detail.findViewById(R.id.tablet_cancel).performClick();
        shadowOf(edit).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        edit.findViewById(R.id.report_add_save).performClick();
        waitUntil(edit::isFinishing);

        assertEquals("[{PLAN_DETAIL=备课, PLAN_TARGET=完成两章}]", plan("周一工作安排").get("DETAILS").toString());
    }

    @Test
    public void theReviewerReviewsIt() {
        String id = save("周一工作安排", "0", "00A");
        loginAs(server, LI);
        WorkplanViewActivity view = view(id, "00C"); // as the 未审阅 list opens it
        waitUntil(() -> text(view, R.id.workplan_title).equals("周一工作安排"));
        View firstItem = ((ViewGroup) view.findViewById(R.id.workplan_detail_list)).getChildAt(2); // under header, line
        assertEquals("备课", text(firstItem, R.id.plan_detail));
        menu(view, "mPlanExamine"); // 审核
        waitUntil(view::isFinishing);

        assertEquals("计划审核成功!", lastToast());
        assertTrue(((Set<?>) plan("周一工作安排").get("AUDITED")).contains(LI));
        assertFalse(hasToDo(server, LI, id));
    }

    @Test
    public void turnASentPlanIntoAReportThenCancelIt() {
        String id = save("周一工作安排", "0", "00A");
        WorkplanViewActivity view = view(id, "00A"); // as the 已发送 list opens it
        waitUntil(() -> text(view, R.id.plan_view_unaudited).equals("李娜"));
        menu(view, "mToReport"); // 转为汇报
        waitUntil(() -> "汇报创建成功,请在汇报草稿箱中查看!".equals(lastToast()));
        Map<String, Object> report = server.store().find("report", "REPORT_TITLE", "周一工作安排");
        assertEquals("1", report.get("STATE")); // a draft
        assertEquals(LI, report.get("PY_IDS"));

        menu(view, "mPlanCancel"); // 撤销: nobody has reviewed it yet
        waitUntil(view::isFinishing);
        assertEquals("00B", plan("周一工作安排").get("STATE"));
        assertFalse(hasToDo(server, LI, id));
    }

    @Test
    public void deleteADraft() {
        String id = save("周一工作安排", "0", "00B");
        WorkplanViewActivity view = view(id, "00B");
        waitUntil(() -> text(view, R.id.workplan_title).equals("周一工作安排"));
        menu(view, "mPlanDel");
        confirm();
        waitUntil(view::isFinishing);

        assertNull(plan("周一工作安排"));
        assertEquals("00B", shadowOf(view).getResultIntent().getStringExtra("subType"));
    }
}
