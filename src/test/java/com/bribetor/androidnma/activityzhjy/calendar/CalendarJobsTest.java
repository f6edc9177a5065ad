package com.bribetor.androidnma.activityzhjy.calendar;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.CHEN;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.WANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.confirm;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.crouton;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.hasToDo;
import static com.bribetor.androidnma.activityzhjy.calendar.AgendaTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.answer;
import static testing.Screens.open;
import static testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.TimeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.office.HomeEndpoints;
import standin.office.OfficeServer;

/** 日程: the month and the day's events, search, a new event (also for a delegator), viewing, editing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {
    private OfficeServer server;
    private final String today = TimeHelper.getCurrentDate();

    @Before
    public void setUp() {
        server = AgendaTesting.start(WANG);
    }

    /** The calendar screen as the home's 日程 tile opens it, once its sync is done. */
    private CalendarActivity calendar() {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        ListView drawer = calendar.findViewById(R.id.right_drawer_lv);
        waitUntil(() -> calendar.findViewById(R.id.drawer_switch_open).getVisibility() == View.GONE
                || drawer.getAdapter() != null);
        return calendar;
    }

    private static String month() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.YEAR) + "-" + (now.get(java.util.Calendar.MONTH) + 1);
    }

    private static int day() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    private static List<Map<String, Object>> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.calendar_list_view);
        List<Map<String, Object>> rows = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add((Map<String, Object>) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** Fills the editor as the user does (the times as its pickers leave them) and saves. */
    private static void fill(CalendarEditActivity edit, String content, String start, String end) {
        ((EditText) edit.findViewById(R.id.et_title)).setText(content);
        ((EditText) edit.findViewById(R.id.btn_start_date)).setText(start);
        ((EditText) edit.findViewById(R.id.btn_end_date)).setText(end);
        edit.findViewById(R.id.btn_save).performClick();
    }

    private Map<String, Object> event(String content) {
        return server.store().find("calendar", "CONTENT", content);
    }

    @Test
    public void newEventShowsOnItsDayInTheMonthInSearchAndInTheToDos() {
        CalendarActivity calendar = calendar();
        assertTrue(rows(calendar).isEmpty());
        calendar.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 新建
        Intent add = shadowOf(calendar).getNextStartedActivity();
        CalendarEditActivity edit = open(add, CalendarEditActivity.class);
        fill(edit, "部门例会", today + " 08:00:00", today + " 09:30:00");
        waitUntil(edit::isFinishing);

        Map<String, Object> saved = event("部门例会");
        assertEquals(WANG, saved.get("USER_ID"));
        assertEquals(today + " 09:30:00", saved.get("ENDTIME"));
        assertTrue(hasToDo(server, WANG, "2700", saved.get("CALENDAR_ID")));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the month view's first load settles
        shadowOf(calendar).receiveResult(add, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitUntil(() -> rows(calendar).size() == 1);
        assertEquals("部门例会", rows(calendar).get(0).get("CONTENT"));
        waitUntil(() -> CalendarHelper.schedules.containsKey(month())); // the month marks the day
        assertTrue(CalendarHelper.schedules.get(month()).contains(day()));

        CalendarListActivity found = Robolectric.buildActivity(CalendarListActivity.class,
                new Intent().putExtra("search", "例会")).setup().get();
        assertEquals("部门例会", rows(found).get(0).get("CONTENT"));
        ListView hits = found.findViewById(R.id.calendar_list_view);
        assertEquals(today + " 08:00:00", text(hits.getAdapter().getView(0, null, hits), R.id.tv_time));
        CalendarListActivity none = Robolectric.buildActivity(CalendarListActivity.class,
                new Intent().putExtra("search", "出差")).setup().get();
        assertTrue(rows(none).isEmpty());

        CalendarViewActivity fromToDo = Robolectric.buildActivity(CalendarViewActivity.class, new Intent() // the feed's item
                .putExtra("calendarId", (String) saved.get("CALENDAR_ID")).putExtra("postion", 0)
                .putExtra("bIfFromHome", true)).setup().get();
        waitUntil(() -> text(fromToDo, R.id.tv_title).equals("部门例会"));
        assertEquals(today + " 08:00:00", text(fromToDo, R.id.tv_startTime));
    }

    @Test
    public void viewEditAndDeleteAnEventOfTheDay() {
        Map<String, Object> seeded = new LinkedHashMap<>();
        seeded.put("CALENDAR_ID", server.store().newId());
        seeded.put("USER_ID", WANG);
        seeded.put("CONTENT", "课程评审");
        seeded.put("STARTTIME", today + " 14:00:00");
        seeded.put("ENDTIME", today + " 16:00:00");
        seeded.put("IMPORT", "1");
        seeded.put("REMIND_STATUS", "0");
        seeded.put("REMIND_TIME", "30");
        server.store().table("calendar").add(seeded);
        HomeEndpoints.addTodo(server.store(), WANG, "2700", (String) seeded.get("CALENDAR_ID"), "课程评审", null, "");

        CalendarActivity calendar = calendar();
        ListView list = calendar.findViewById(R.id.calendar_list_view);
        waitUntil(() -> rows(calendar).size() == 1);
        list.performItemClick(list, 0, 0);
        CalendarViewActivity view = open(shadowOf(calendar).getNextStartedActivity(), CalendarViewActivity.class);
        waitUntil(() -> text(view, R.id.tv_title).length() > 0);
        assertEquals("课程评审", text(view, R.id.tv_title));
        assertEquals("重要", text(view, R.id.tv_isImport));
        assertEquals("提前30分钟", text(view, R.id.tv_remindTime));

        view.findViewById(R.id.btn_edit).performClick();
        CalendarEditActivity edit = open(shadowOf(view).getNextStartedActivity(), CalendarEditActivity.class);
        assertEquals("课程评审", text(edit, R.id.et_title));
        fill(edit, "课程评审(改期)", today + " 15:00:00", today + " 17:00:00");
        waitUntil(edit::isFinishing);
        assertEquals(today + " 15:00:00", event("课程评审(改期)").get("STARTTIME"));

        view.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 删除
        confirm();
        waitUntil(view::isFinishing);
        assertTrue(server.store().table("calendar").isEmpty());
        assertFalse(hasToDo(server, WANG, "2700", seeded.get("CALENDAR_ID")));
    }

    /** An event of WANG's straight in the server's store. */
    private Map<String, Object> seed(String content, String start, String end) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("CALENDAR_ID", server.store().newId());
        event.put("USER_ID", WANG);
        event.put("CONTENT", content);
        event.put("STARTTIME", start);
        event.put("ENDTIME", end);
        event.put("IMPORT", "0");
        event.put("REMIND_STATUS", "0");
        event.put("REMIND_TIME", "0");
        server.store().table("calendar").add(event);
        return event;
    }

    @Test
    public void afterADeleteTheDaysListStillMovesToOtherDaysAndTheMonthReloads() {
        seed("教研活动", today + " 09:00:00", today + " 10:00:00");
        seed("课程评审", today + " 14:00:00", today + " 16:00:00");
        CalendarActivity calendar = calendar();
        waitUntil(() -> rows(calendar).size() == 2);
        CalendarListActivity day = Robolectric.buildActivity(CalendarListActivity.class,
                new Intent().putExtra("date", today)).setup().get();
        ListView list = day.findViewById(R.id.calendar_list_view);
        list.performItemClick(list, 0, 0);
        Intent opened = shadowOf(day).getNextStartedActivity();
        CalendarViewActivity view = open(opened, CalendarViewActivity.class);
        waitUntil(() -> text(view, R.id.tv_title).equals("教研活动"));
        view.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 删除
        confirm();
        waitUntil(view::isFinishing);
        answer(day, opened, view);
        assertEquals("课程评审", rows(day).get(0).get("CONTENT"));

        day.findViewById(R.id.iv_next_month).performClick(); // the next day: nothing planned
        assertEquals(TimeHelper.formatDate(TimeHelper.addDay(today, 1), "yyyy年MM月dd日"), text(day, R.id.tv_month));
        assertTrue(rows(day).isEmpty());
        calendar.onActivityResult(1, Activity.RESULT_CANCELED, null); // back from the day's list
        waitUntil(() -> rows(calendar).size() == 1);
    }

    @Test
    public void anEventWithoutARemindTimeOpensInTheEditor() {
        Map<String, Object> seeded = seed("家长会", today + " 14:00:00", today + " 15:00:00");
        seeded.remove("REMIND_TIME");
        CalendarViewActivity view = Robolectric.buildActivity(CalendarViewActivity.class,
                new Intent().putExtra("calendarId", (String) seeded.get("CALENDAR_ID"))).setup().get();
        waitUntil(() -> text(view, R.id.tv_title).equals("家长会"));
        view.findViewById(R.id.btn_edit).performClick();
        CalendarEditActivity edit = open(shadowOf(view).getNextStartedActivity(), CalendarEditActivity.class);
        assertEquals("家长会", text(edit, R.id.et_title));
    }

    @Test
    public void aSecretaryAddsAnEventToTheCalendarSheKeeps() {
        AgendaTesting.loginAs(server, CHEN);
        CalendarActivity calendar = calendar();
        ListView drawer = calendar.findViewById(R.id.right_drawer_lv);
        waitUntil(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() == 1);
        assertEquals("张伟", ((Map<?, ?>) drawer.getItemAtPosition(0)).get("MANDATORY_NAME"));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.common_top_opt_panel_right_btn).getVisibility());

        CalendarAgentActivity agents = Robolectric.buildActivity(CalendarAgentActivity.class).setup().get(); // 委托
        ListView people = agents.findViewById(R.id.calendar_list_view);
        waitUntil(() -> people.getAdapter() != null);
        View row = people.getAdapter().getView(0, null, people);
        assertEquals("张伟", text(row, R.id.tv_name));
        row.findViewById(R.id.cb_state).performClick();
        agents.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 新建
        CalendarEditActivity edit = open(shadowOf(agents).getNextStartedActivity(), CalendarEditActivity.class);
        fill(edit, "市教育局座谈", today + " 10:00:00", today + " 11:00:00");
        waitUntil(edit::isFinishing);

        Map<String, Object> saved = event("市教育局座谈");
        assertEquals(ZHANG, saved.get("USER_ID"));
        assertTrue(hasToDo(server, ZHANG, "2700", saved.get("CALENDAR_ID")));
    }

    @Test
    public void theEditorRefusesAnEmptyEventAndAnEndBeforeItsStart() {
        CalendarEditActivity edit = Robolectric.buildActivity(CalendarEditActivity.class,
                new Intent().putExtra("date", today)).setup().get();
        fill(edit, "  ", today + " 08:00:00", today + " 09:00:00");
        assertEquals("日程内容不能为空！", crouton(edit, R.id.calendar_title_fl));
        fill(edit, "教研活动", today + " 10:00:00", today + " 09:00:00");
        assertEquals("结束时间不能早于或等于开始时间！", crouton(edit, R.id.calendar_end_text_fl));
        assertTrue(server.store().table("calendar").isEmpty());
    }
}
