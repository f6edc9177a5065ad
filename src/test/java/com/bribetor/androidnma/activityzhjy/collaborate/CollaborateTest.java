package com.bribetor.androidnma.activityzhjy.collaborate;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.CHEN;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.confirm;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.hasToDo;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.list;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.data;
import static testing.Screens.open;
import static testing.Screens.row;
import static testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.office.OfficeServer;

/** 审批: the lists by tab, starting one from a template, handling, rolling back, viewing, its flow and opinions. */
@RunWith(RobolectricTestRunner.class)
public class CollaborateTest {
    private static final String SICK_LEAVE = "c0100000000000000000000000000001"; // at 领导审批 with 张伟
    private static final String SEAL = "c0100000000000000000000000000002";       // at 部门审核 with 张伟, next 李娜 or 陈静

    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(ZHANG);
        Cache.RIGHTS = String.valueOf(server.store().loginSettings().get("RIGHTS"));
        Cache.colLs2.clear();
        CollborateSignActivity.mSignList = null;
    }

    private Map<String, Object> approval(String key, Object value) {
        return server.store().find("collaborate", key, value);
    }

    private static String title(ListView rows, int i) {
        return text(row(rows, i), R.id.col_title_tv);
    }

    private static <T extends View> T field(Activity screen, String id) {
        return screen.findViewById(R.id.layout_doc).findViewWithTag(id);
    }

    /** The approvals list as the home's tile opens it, loaded. */
    private CollborateAllListActivity openList() {
        CollborateAllListActivity list = Robolectric.buildActivity(CollborateAllListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollborateAllListActivity.class)).setup().get();
        waitUntil(() -> data(list(list.getWindow().getDecorView())) != null);
        return list;
    }

    /** 发起 on the list, then the first template of the first category: its form, loaded. */
    private CollborateAddActivity openFirstTemplate() {
        CollborateAllListActivity list = openList();
        list.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 发起
        CollborateMainActivity main = open(shadowOf(list).getNextStartedActivity(), CollborateMainActivity.class);
        ListView templates = list(main.getWindow().getDecorView());
        waitUntil(() -> data(templates) != null);
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.app_coll_main_left_ll)).getChildCount()); // 人事类, 行政类
        tap(templates, 0);
        CollborateAddActivity add = open(shadowOf(main).getNextStartedActivity(), CollborateAddActivity.class);
        waitUntil(() -> ((LinearLayout) add.findViewById(R.id.layout_doc)).getChildCount() > 0);
        return add;
    }

    /** Taps row {@code row} of the list and opens the screen it starts, waiting for its form. */
    private <T extends Activity> T openRow(Activity list, int row, Class<T> screen) {
        ListView rows = list(list.getWindow().getDecorView());
        row(rows, row).performClick();
        T opened = open(shadowOf(list).getNextStartedActivityForResult().intent, screen);
        waitUntil(() -> ((LinearLayout) opened.findViewById(R.id.layout_doc)).getChildCount() > 0);
        return opened;
    }

    /** Sets the date wheels of the picker the button opens and confirms. */
    private static void pickDate(Button button, int year, int month, int day) {
        button.performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup wheels = (ViewGroup) popup.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(2)).setValue(month);
        ((NumberPicker) wheels.getChildAt(4)).setValue(day);
        ((ViewGroup) popup.getChildAt(0)).getChildAt(2).performClick(); // 确定
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void browseByTabAndViewAFinishedApproval() {
        CollborateAllListActivity list = openList();
        ListView rows = list(list.getWindow().getDecorView());
        assertEquals(2, data(rows).getCount());
        assertEquals("信息中心合同用章申请", title(rows, 0));
        assertEquals("王强病假申请", title(rows, 1));

        list.findViewById(R.id.common_top_opt_panel_mid2_tv).performClick(); // 已办
        waitUntil(() -> data(rows).getCount() == 1 && title(rows, 0).equals("赴省教育厅汇报工作用车"));

        list.findViewById(R.id.common_top_opt_panel_mid3_tv).performClick(); // 已办结
        waitUntil(() -> data(rows).getCount() == 1 && title(rows, 0).equals("陈静年假申请"));
        CollborateViewActivity view = openRow(list, 0, CollborateViewActivity.class);
        assertEquals("陈静年假申请", ((TextView) view.findViewById(R.id.tvtitle)).getText().toString());
        EditText reason = field(view, "请假事由");
        assertEquals("回老家探亲。", reason.getText().toString());
        assertFalse(reason.isEnabled());
        assertEquals("年假", ((Spinner) field(view, "请假类型")).getSelectedItem());
        assertEquals(View.GONE, view.findViewById(R.id.sign_tv).getVisibility());
    }

    @Test
    public void startAnApprovalFromATemplate() {
        CollborateAddActivity add = openFirstTemplate();

        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("标题不能为空!", lastToast());

        ((EditText) add.findViewById(R.id.coll_toptitle)).setText("张伟年假申请");
        ((Spinner) field(add, "请假类型")).setSelection(2, false);
        pickDate(field(add, "开始日期"), 2024, 10, 8);
        pickDate(field(add, "结束日期"), 2024, 10, 9);
        assertEquals("2", ((EditText) field(add, "请假天数")).getText().toString());
        ((EditText) field(add, "请假事由")).setText("回家探亲。");
        add.findViewById(R.id.btn_ok).performClick();
        confirm(); // 确定 提交
        waitUntil(add::isFinishing);

        assertEquals("审批已提交至【部门审核】", lastToast());
        Map<String, Object> started = approval("DOC_TITLE", "张伟年假申请");
        Map<String, Object> values = (Map<String, Object>) started.get("VALUES");
        assertEquals("年假", values.get("请假类型"));
        assertEquals("2024-10-08", values.get("开始日期"));
        assertEquals("2", values.get("请假天数"));
        assertEquals(List.of(LI), started.get("ASSIGNEES"));
        assertTrue(hasToDo(server, LI, "1600", (String) started.get("DOC_ID")));
    }

    @Test
    public void leavingAStartedFormWithAnEarlierFieldFilledAsksFirst() {
        CollborateAddActivity add = openFirstTemplate();

        ((EditText) field(add, "请假天数")).setText("3"); // 请假事由, the last field, stays empty
        add.onBackPressed();
        assertFalse(add.isFinishing());
        confirm(); // 确定 离开
        assertTrue(add.isFinishing());
    }

    @Test
    public void handleAnApprovalWithOpinionAndNextHandler() {
        CollborateDealActivity deal = openRow(openList(), 0, CollborateDealActivity.class);
        assertEquals("信息中心合同用章申请", ((TextView) deal.findViewById(R.id.tvtitle)).getText().toString());

        deal.findViewById(R.id.btn_ok).performClick();
        assertEquals("请您先填写签批意见!", lastToast());
        Intent signIntent = shadowOf(deal).getNextStartedActivityForResult().intent;
        CollborateSignActivity sign = open(signIntent, CollborateSignActivity.class);
        ((EditText) sign.findViewById(R.id.et_sign)).setText("同意用章。");
        sign.findViewById(R.id.btn_save).performClick();
        shadowOf(deal).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());

        Intent selectIntent = shadowOf(deal).getNextStartedActivityForResult().intent;
        CollborateDealSelectActivity select = open(selectIntent, CollborateDealSelectActivity.class);
        LinearLayout steps = select.findViewById(R.id.layout_doc);
        waitUntil(() -> steps.getChildCount() == 1);
        steps.getChildAt(0).findViewById(R.id.et_users).performClick();
        Intent pickIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        CollborateSelectUserActivity pick = open(pickIntent, CollborateSelectUserActivity.class);
        ListView users = pick.findViewById(R.id.doc_list);
        View chen = data(users).getView(1, null, users);
        assertEquals("陈静", ((TextView) chen.findViewById(R.id.tv_name)).getText().toString());
        ((CheckBox) chen.findViewById(R.id.cb_state)).setChecked(true);
        pick.findViewById(R.id.btn_save).performClick();
        shadowOf(select).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        select.findViewById(R.id.btn_save).performClick();
        shadowOf(deal).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitUntil(deal::isFinishing);

        Map<String, Object> seal = approval("DOC_ID", SEAL);
        assertEquals(2, ((Number) seal.get("STEP")).intValue()); // 办公室用印
        assertEquals(List.of(CHEN), seal.get("ASSIGNEES"));
        List<Map<String, Object>> signs = (List<Map<String, Object>>) seal.get("SIGNS");
        assertEquals("同意用章。", signs.get(signs.size() - 1).get("SIGN_OPIONION"));
        assertEquals("张伟", signs.get(signs.size() - 1).get("SIGN_USER_NAME"));
        assertTrue(hasToDo(server, CHEN, "1600", SEAL));
        assertFalse(hasToDo(server, "a1000000000000000000000000000001", "1600", SEAL));
    }

    /** An opinion kept on leaving 签批, then erased there, is gone (the kept list is what 提交 sends). */
    @Test
    public void anErasedOpinionIsNotKept() {
        CollborateDealActivity deal = openRow(openList(), 0, CollborateDealActivity.class);
        deal.findViewById(R.id.sign_tv).performClick();
        CollborateSignActivity sign = open(shadowOf(deal).getNextStartedActivityForResult().intent, CollborateSignActivity.class);
        ((EditText) sign.findViewById(R.id.et_sign)).setText("同意用章。");
        sign.findViewById(R.id.common_top_panel_left_btn).performClick();
        confirm(); // 确定: keep it
        deal.findViewById(R.id.sign_tv).performClick();
        sign = open(shadowOf(deal).getNextStartedActivityForResult().intent, CollborateSignActivity.class);
        ((EditText) sign.findViewById(R.id.et_sign)).setText(""); // erased, then leaves
        sign.findViewById(R.id.common_top_panel_left_btn).performClick();
        deal.findViewById(R.id.sign_tv).performClick();
        sign = open(shadowOf(deal).getNextStartedActivityForResult().intent, CollborateSignActivity.class);
        assertEquals("", text(sign, R.id.et_sign));
    }

    @Test
    public void rollBackAnApproval() {
        CollborateDealActivity deal = openRow(openList(), 1, CollborateDealActivity.class);
        deal.findViewById(R.id.btn_rollback).performClick();
        Intent backIntent = shadowOf(deal).getNextStartedActivityForResult().intent;
        CollborateRollbackActivity back = open(backIntent, CollborateRollbackActivity.class);
        LinearLayout steps = back.findViewById(R.id.layout_doc);
        waitUntil(() -> steps.getChildCount() == 2); // 发起, 部门审核
        assertEquals("领导审批", ((TextView) back.findViewById(R.id.tv_name)).getText().toString());

        steps.getChildAt(1).findViewById(R.id.et_users).performClick();
        Intent pickIntent = shadowOf(back).getNextStartedActivityForResult().intent;
        CollborateSelectUserActivity pick = open(pickIntent, CollborateSelectUserActivity.class);
        ListView users = pick.findViewById(R.id.doc_list);
        ((CheckBox) data(users).getView(0, null, users).findViewById(R.id.cb_state)).setChecked(true); // 李娜
        pick.findViewById(R.id.btn_save).performClick();
        shadowOf(back).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        back.findViewById(R.id.btn_rollback).performClick();
        assertTrue(shows(back.getWindow().getDecorView(), "请填写回退意见！"));
        ((EditText) back.findViewById(R.id.et_sign)).setText("请补充病历证明。");
        back.findViewById(R.id.btn_rollback).performClick();
        waitUntil(back::isFinishing);

        Map<String, Object> leave = approval("DOC_ID", SICK_LEAVE);
        assertEquals(1, ((Number) leave.get("STEP")).intValue());
        assertEquals(List.of(LI), leave.get("ASSIGNEES"));
        assertTrue(hasToDo(server, LI, "1600", SICK_LEAVE));
        shadowOf(deal).receiveResult(backIntent, shadowOf(back).getResultCode(), null);
        assertTrue(deal.isFinishing());
    }

    @Test
    public void tickingAnotherStepAfterPickingItsHandlersAsksForHandlersAgain() {
        CollborateDealActivity deal = openRow(openList(), 1, CollborateDealActivity.class);
        deal.findViewById(R.id.btn_rollback).performClick();
        CollborateRollbackActivity back = open(shadowOf(deal).getNextStartedActivityForResult().intent,
                CollborateRollbackActivity.class);
        LinearLayout steps = back.findViewById(R.id.layout_doc);
        waitUntil(() -> steps.getChildCount() == 2); // 发起, 部门审核
        steps.getChildAt(1).findViewById(R.id.et_users).performClick();
        Intent pickIntent = shadowOf(back).getNextStartedActivityForResult().intent;
        CollborateSelectUserActivity pick = open(pickIntent, CollborateSelectUserActivity.class);
        ListView users = pick.findViewById(R.id.doc_list);
        ((CheckBox) data(users).getView(0, null, users).findViewById(R.id.cb_state)).setChecked(true); // 李娜
        pick.findViewById(R.id.btn_save).performClick();
        shadowOf(back).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        steps.getChildAt(0).findViewById(R.id.cb_activity).performClick(); // 发起 instead
        ((EditText) back.findViewById(R.id.et_sign)).setText("请补充病历证明。");
        back.findViewById(R.id.btn_rollback).performClick();
        assertEquals("请选择回退环节的办理人!", lastToast());
        assertFalse(back.isFinishing());
        assertEquals(2, ((Number) approval("DOC_ID", SICK_LEAVE).get("STEP")).intValue());
    }

    @Test
    public void traceTheFlowAndReadTheOpinions() {
        CollborateDealActivity deal = openRow(openList(), 1, CollborateDealActivity.class);

        deal.findViewById(R.id.btn_flows).performClick();
        CollborateFlowsActivity flows = open(shadowOf(deal).getNextStartedActivity(), CollborateFlowsActivity.class);
        LinearLayout steps = flows.findViewById(R.id.layout_doc);
        waitUntil(() -> steps.getChildCount() == 3);
        View dept = steps.getChildAt(1);
        assertEquals("部门审核", ((TextView) dept.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("办理完", ((TextView) dept.findViewById(R.id.tv_state)).getText().toString());
        assertTrue(((TextView) ((LinearLayout) dept.findViewById(R.id.layout_doc)).getChildAt(0)).getText()
                .toString().contains("李娜"));
        assertEquals("办理中", ((TextView) steps.getChildAt(2).findViewById(R.id.tv_state)).getText().toString());

        deal.findViewById(R.id.btn_option).performClick();
        CollborateOptionActivity options = open(shadowOf(deal).getNextStartedActivity(), CollborateOptionActivity.class);
        LinearLayout rows = options.findViewById(R.id.layout_doc);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("情况属实，同意。", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_option)).getText().toString());
        assertEquals("李娜", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_user)).getText().toString());
    }
}
