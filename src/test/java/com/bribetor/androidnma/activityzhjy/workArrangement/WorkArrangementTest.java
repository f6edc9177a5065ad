package com.bribetor.androidnma.activityzhjy.workArrangement;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.WANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.crouton;
import static com.bribetor.androidnma.activityzhjy.calendar.AgendaTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.open;
import static testing.Screens.tapInDialog;
import static testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.calendar.AgendaTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.office.OfficeServer;

/** 领导行程: a leader's week, publishing an itinerary (leaders chosen from the list), viewing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class WorkArrangementTest {
    private OfficeServer server;
    private final LocalDate today = LocalDate.now();
    private final int weekday = today.getDayOfWeek().getValue() - 1; // the day's row in the week, Monday first

    @Before
    public void setUp() {
        server = AgendaTesting.start(ZHANG); // an org admin may publish
    }

    private static WorkArrangementListActivity leadersWeek() {
        WorkArrangementListActivity list = Robolectric.buildActivity(WorkArrangementListActivity.class).setup().get();
        ListView week = list.findViewById(R.id.lv_work);
        waitUntil(() -> week.getAdapter() != null && week.getAdapter().getCount() == 7);
        return list;
    }

    /** The entries the week shows on a day, each its title view. */
    private static ViewGroup entries(WorkArrangementListActivity list, int day) {
        ListView week = list.findViewById(R.id.lv_work);
        return (ViewGroup) week.getAdapter().getView(day, null, week).findViewById(R.id.ll_count);
    }

    private static String title(View entry) {
        return ((TextView) entry.findViewById(R.id.meeting_list_item_meet_title)).getText().toString();
    }

    @Test
    public void publishAnItineraryForALeaderItShowsInHisWeek() {
        WorkArrangementListActivity list = leadersWeek();
        assertEquals(0, entries(list, weekday).getChildCount());
        list.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 发布
        Intent add = shadowOf(list).getNextStartedActivity();
        WorkArrangementAddActivity publish = open(add, WorkArrangementAddActivity.class);
        ((EditText) publish.findViewById(R.id.work_add_title)).setText("赴省厅汇报工作");
        ((EditText) publish.findViewById(R.id.btn_start_date)).setText(today + " 09:00:00");
        ((EditText) publish.findViewById(R.id.btn_end_date)).setText(today + " 11:30:00");
        ((EditText) publish.findViewById(R.id.work_address)).setText("省教育厅");
        ((Spinner) publish.findViewById(R.id.sel_import)).setSelection(1, false); // 外出

        publish.findViewById(R.id.work_arr_Et).performClick(); // 领导
        Intent choose = shadowOf(publish).getNextStartedActivity();
        WorkArrangementSelectUserActivity leaders = open(choose, WorkArrangementSelectUserActivity.class);
        ListView people = leaders.findViewById(R.id.doc_list);
        View first = people.getAdapter().getView(0, null, people);
        assertEquals("张伟", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.findViewById(R.id.cb_state).performClick();
        leaders.findViewById(R.id.btn_save).performClick(); // 确定
        shadowOf(publish).receiveResult(choose, Activity.RESULT_OK, shadowOf(leaders).getResultIntent());
        assertEquals("张伟", text(publish, R.id.work_arr_Et));
        publish.findViewById(R.id.mail_add_btn_send).performClick(); // 发布
        waitUntil(publish::isFinishing);

        Map<String, Object> saved = server.store().find("work", "workTitle", "赴省厅汇报工作");
        assertEquals(ZHANG, saved.get("LEADER_IDS"));
        assertEquals("省教育厅", saved.get("workPlace"));
        assertEquals("1", saved.get("workType"));
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        ListView week = list.findViewById(R.id.lv_work);
        waitUntil(() -> week.getAdapter().getCount() == 7 && entries(list, weekday).getChildCount() == 1);
        assertEquals("赴省厅汇报工作", title(entries(list, weekday).getChildAt(0)));
    }

    @Test
    public void viewAndDeleteAnItinerary() {
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("workId", server.store().newId());
        work.put("workTitle", "校企合作洽谈");
        work.put("workType", "1");
        work.put("workStartTime", today + " 14:00:00");
        work.put("workEndTime", today + " 16:00:00");
        work.put("workPlace", "实训中心");
        work.put("leaderNames", "张伟");
        work.put("LEADER_IDS", ZHANG);
        server.store().table("work").add(work);

        WorkArrangementListActivity list = leadersWeek();
        entries(list, weekday).getChildAt(0).performClick();
        WorkArrangementViewActivity view = open(shadowOf(list).getNextStartedActivity(), WorkArrangementViewActivity.class);
        assertEquals("校企合作洽谈", text(view, R.id.work_list_meet_title));
        assertEquals(today + " 14:00:00至" + today + " 16:00:00", text(view, R.id.work_list_meet_time));
        assertEquals("外出", text(view, R.id.work_list_meet_type));
        view.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 删除
        tapInDialog("确定");
        waitUntil(view::isFinishing);
        assertNull(server.store().find("work", "workTitle", "校企合作洽谈"));
    }

    @Test
    public void onlyAdminsPublishAndThePublishFormNeedsATitleAndALeader() {
        AgendaTesting.loginAs(server, WANG);
        WorkArrangementListActivity list = leadersWeek();
        assertEquals(View.GONE, list.findViewById(R.id.common_top_opt_panel_right_tv).getVisibility());

        AgendaTesting.loginAs(server, ZHANG);
        list = leadersWeek();
        list.findViewById(R.id.common_top_opt_panel_right_tv).performClick();
        WorkArrangementAddActivity publish = open(shadowOf(list).getNextStartedActivity(), WorkArrangementAddActivity.class);
        publish.findViewById(R.id.mail_add_btn_send).performClick();
        assertEquals("主题不能为空哦!", crouton(publish, R.id.fl_title));
        ((EditText) publish.findViewById(R.id.work_add_title)).setText("调研");
        ((EditText) publish.findViewById(R.id.btn_end_date)).setText(today + " 23:59:00");
        publish.findViewById(R.id.mail_add_btn_send).performClick();
        assertEquals("您还没有选择领导哦!", crouton(publish, R.id.fl_leader));
        assertTrue(server.store().table("work").isEmpty());
    }
}
