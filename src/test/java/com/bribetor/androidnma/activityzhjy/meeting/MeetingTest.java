package com.bribetor.androidnma.activityzhjy.meeting;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.CHEN;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.WANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.confirm;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.crouton;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.hasToDo;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.list;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.picked;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tapMenu;
import static com.bribetor.androidnma.activityzhjy.calendar.AgendaTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.open;
import static testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.calendar.AgendaTesting;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.office.HomeEndpoints;
import standin.office.OfficeServer;

/** 会议: the week's meetings, publishing one, answering it (with a substitute), editing and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    private static final String ROOM_1 = "c1300000000000000000000000000001"; // 第一会议室 (seeded)

    private OfficeServer server;
    private final String tomorrow = LocalDate.now().plusDays(1).toString();

    @Before
    public void setUp() {
        server = AgendaTesting.start(ZHANG);
    }

    @After
    public void tearDown() {
        Cache.COMMON_PROVINCE_CODE = ConfigurationHelper.getPropertyByStr("platform.code");
    }

    /** The meetings the week list shows for the chosen day. */
    private static List<Map<String, String>> rows(MeetingListActivity list) {
        ListView rows = list(list.getWindow().getDecorView());
        List<Map<String, String>> meetings = new ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof Map) {
                meetings.add((Map<String, String>) rows.getAdapter().getItem(i));
            }
        }
        return meetings;
    }

    /** A meeting tomorrow in 第一会议室, published by 张伟, with its attendees' to-dos (as meetSave leaves them). */
    private Map<String, Object> seedMeeting(String title, String... attendeeIdName) {
        Map<String, Object> meeting = new LinkedHashMap<>();
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < attendeeIdName.length; i += 2) {
            ids.add(attendeeIdName[i]);
            names.add(attendeeIdName[i + 1]);
        }
        meeting.put("MEETING_ID", server.store().newId());
        meeting.put("APPLY_ID", ZHANG);
        meeting.put("MEET_TITLE", title);
        meeting.put("MEET_CONTENT", title);
        meeting.put("M_ROOM_CODE", ROOM_1);
        meeting.put("MEET_DATE", tomorrow);
        meeting.put("MEET_START_TIME", "09:00");
        meeting.put("MEET_END_TIME", "10:00");
        meeting.put("MEET_PERSON", "张伟");
        meeting.put("MEET_USERS", String.join(",", names));
        meeting.put("MEET_USERIDS", String.join(",", ids));
        meeting.put("ANSWERS", new LinkedHashMap<String, String>());
        server.store().table("meeting").add(meeting);
        for (String id : ids) {
            HomeEndpoints.addTodo(server.store(), id, "1300", (String) meeting.get("MEETING_ID"), title,
                    server.store().user(ZHANG), "");
        }
        return meeting;
    }

    /** The meeting as the home's to-do feed opens it. */
    private static MeetingViewActivity view(Object meetingId) {
        MeetingViewActivity view = Robolectric.buildActivity(MeetingViewActivity.class, new Intent()
                .putExtra("meetingId", (String) meetingId).putExtra("postion", 0).putExtra("bIfFromHome", true))
                .setup().get();
        waitUntil(() -> text(view, R.id.meeting_view_theme).length() > 0);
        return view;
    }

    /** Fills the form as the user does (dates and times as the pickers leave them, the room from its list). */
    private static void fill(MeetingApplyActivity apply, String title, String date, String start, String end) {
        ((EditText) apply.findViewById(R.id.meeting_title)).setText(title);
        ((EditText) apply.findViewById(R.id.meeting_date_start_text)).setText(date);
        ((TextView) apply.findViewById(R.id.meeting_start_time)).setText(start);
        ((TextView) apply.findViewById(R.id.meeting_end_time)).setText(end);
        ((EditText) apply.findViewById(R.id.meeting_host)).setText("张伟");
    }

    private static void chooseRoom(MeetingApplyActivity apply, int position) {
        apply.findViewById(R.id.meeting_choose_text).performClick();
        tapMenu(position);
    }

    @Test
    public void publishAMeetingForColleaguesItShowsOnItsDayAndInTheirToDos() {
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 申请
        Intent add = shadowOf(list).getNextStartedActivity();
        MeetingApplyActivity apply = open(add, MeetingApplyActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        fill(apply, "期末教学工作会", tomorrow, "09:00", "10:30");
        chooseRoom(apply, 0);
        assertEquals("第一会议室", text(apply, R.id.meeting_choose_text));
        apply.findViewById(R.id.meeting_jion_names).performClick(); // 参会人: the contact picker
        Intent picker = shadowOf(apply).getNextStartedActivity();
        picked(WANG, "王强", "", LI, "李娜", "");
        shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent());
        waitUntil(() -> text(apply, R.id.meeting_jion_names).equals("王强,李娜"));
        apply.findViewById(R.id.meeting_submit).performClick();
        waitUntil(apply::isFinishing);

        Map<String, Object> saved = server.store().find("meeting", "MEET_TITLE", "期末教学工作会");
        assertEquals(ROOM_1, saved.get("M_ROOM_CODE"));
        assertEquals("09:00", saved.get("MEET_START_TIME"));
        assertTrue(hasToDo(server, WANG, "1300", saved.get("MEETING_ID")));
        assertTrue(hasToDo(server, LI, "1300", saved.get("MEETING_ID")));
        assertFalse(hasToDo(server, ZHANG, "1300", saved.get("MEETING_ID")));

        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(apply).getResultIntent());
        waitUntil(() -> rows(list).size() == 1);
        assertEquals("期末教学工作会", rows(list).get(0).get("MEET_TITLE"));
        assertEquals("第一会议室", rows(list).get(0).get("M_ROOM_NAME"));
    }

    @Test
    public void attendeesConfirmOrDeclineNamingASubstitute() {
        Map<String, Object> meeting = seedMeeting("学生工作例会", WANG, "王强", LI, "李娜");
        Object id = meeting.get("MEETING_ID");

        AgendaTesting.loginAs(server, WANG);
        MeetingViewActivity view = view(id);
        assertEquals("第一会议室", text(view, R.id.meeting_view_room));
        view.findViewById(R.id.meeting_view_joined_tv).performClick(); // 确认参加
        confirm();
        waitUntil(() -> text(view, R.id.meeting_view_joined).equals("王强"));
        assertFalse(hasToDo(server, WANG, "1300", id));

        AgendaTesting.loginAs(server, LI);
        MeetingViewActivity declining = view(id);
        declining.findViewById(R.id.meeting_view_unjoin_tv).performClick(); // 不参加, without a reason
        assertEquals("请输入不参加的理由", crouton(declining, R.id.meeting_view_unjoin_et_fl));
        declining.findViewById(R.id.meeting_jion_replace).performClick(); // 替会人员: the contact picker
        Intent picker = shadowOf(declining).getNextStartedActivity();
        picked("a1000000000000000000000000000004", "刘洋", "");
        shadowOf(declining).receiveResult(picker, Activity.RESULT_OK, new Intent());
        waitUntil(() -> text(declining, R.id.meeting_jion_replace).equals("刘洋"));
        ((EditText) declining.findViewById(R.id.meeting_view_unjoin_et)).setText("外出培训");
        declining.findViewById(R.id.meeting_view_unjoin_tv).performClick();
        confirm(); // 您已选择替会人员，是否提交?
        waitUntil(() -> text(declining, R.id.meeting_view_unjoin).equals("李娜(外出培训)"));
        assertEquals("王强,李娜,刘洋", meeting.get("MEET_USERS"));
        assertTrue(hasToDo(server, "a1000000000000000000000000000004", "1300", id));
        assertFalse(hasToDo(server, LI, "1300", id));
    }

    @Test
    public void thePublisherEditsThenDeletesHisMeeting() {
        Map<String, Object> meeting = seedMeeting("安全工作会", WANG, "王强");
        Object id = meeting.get("MEETING_ID");
        MeetingViewActivity view = view(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.meeting_view_edit_tv).getVisibility());

        view.findViewById(R.id.meeting_view_edit_tv).performClick(); // 编辑会议
        MeetingApplyActivity edit = open(shadowOf(view).getNextStartedActivity(), MeetingApplyActivity.class);
        waitUntil(() -> text(edit, R.id.meeting_title).equals("安全工作会"));
        assertEquals("第一会议室", text(edit, R.id.meeting_choose_text));
        ((EditText) edit.findViewById(R.id.meeting_title)).setText("安全工作专题会");
        chooseRoom(edit, 1);
        edit.findViewById(R.id.meeting_submit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("安全工作专题会", meeting.get("MEET_TITLE"));
        assertEquals("c1300000000000000000000000000002", meeting.get("M_ROOM_CODE"));

        MeetingViewActivity again = view(id);
        again.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 删除
        confirm();
        waitUntil(again::isFinishing);
        assertNull(server.store().find("meeting", "MEETING_ID", id));
        assertFalse(hasToDo(server, WANG, "1300", id));
    }

    /** Saved without picking the recorder again, the edited meeting keeps its recorder. */
    @Test
    public void anEditKeepsTheRecorder() {
        Map<String, Object> meeting = seedMeeting("后勤工作会", WANG, "王强");
        meeting.put("MEET_RECORDER", "李娜");
        meeting.put("RECORDER_ID", LI);
        MeetingViewActivity view = view(meeting.get("MEETING_ID"));
        view.findViewById(R.id.meeting_view_edit_tv).performClick(); // 编辑会议
        MeetingApplyActivity edit = open(shadowOf(view).getNextStartedActivity(), MeetingApplyActivity.class);
        waitUntil(() -> text(edit, R.id.meeting_title).equals("后勤工作会"));
        edit.findViewById(R.id.meeting_submit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(LI, meeting.get("RECORDER_ID"));
    }

    /** 会议纪要 (shown on the JWY platform): its publisher and recorder edit it, an attendee reads it, others see none. */
    @Test
    public void theMinutesFollowTheCallersRoleInTheMeeting() {
        Map<String, Object> meeting = seedMeeting("教研工作会", WANG, "王强");
        meeting.put("MEET_RECORDER", "李娜");
        meeting.put("RECORDER_ID", LI);
        for (String[] role : new String[][] {{ZHANG, "编辑"}, {LI, "编辑"}, {WANG, ""}, {CHEN, null}}) {
            AgendaTesting.loginAs(server, role[0]);
            Cache.COMMON_PROVINCE_CODE = "JWY";
            MeetingViewActivity view = view(meeting.get("MEETING_ID"));
            View row = view.findViewById(R.id.meeting_profile_layout);
            assertEquals(role[0], role[1] != null, row.isShown());
            if (row.isShown()) {
                row.performClick();
                MeetingProfileActivity minutes = open(shadowOf(view).getNextStartedActivity(), MeetingProfileActivity.class);
                assertEquals(role[0], role[1], text(minutes, R.id.common_top_opt_panel_right_tv));
            }
        }
    }

    @Test
    public void theFormNamesWhatIsMissing() {
        MeetingApplyActivity apply = Robolectric.buildActivity(MeetingApplyActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        apply.findViewById(R.id.meeting_submit).performClick();
        assertEquals("会议主题不能为空!", crouton(apply, R.id.meeting_title_fl));
        fill(apply, "周例会", tomorrow, "09:00", "10:00");
        apply.findViewById(R.id.meeting_submit).performClick();
        assertEquals("请选择会议室!", crouton(apply, R.id.meeting_choose_text_fl));
        chooseRoom(apply, 0);
        apply.findViewById(R.id.meeting_submit).performClick();
        assertEquals("会议参加人不能为空！", crouton(apply, R.id.meeting_jion_names_fl));
        assertTrue(server.store().table("meeting").isEmpty());
    }
}
