package com.bribetor.androidnma.activityzhjy.meetingpass;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.WANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.crouton;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.calendar.AgendaTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.calendar.AgendaTesting;
import com.bribetor.androidnma.activityzhjy.ecp.ECPApplyInputPersonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** 会议通 (phone conferences): its client fetches and sends nothing, so the screens go as far as that allows. */
@RunWith(RobolectricTestRunner.class)
public class MeetingPassTest {

    @Before
    public void setUp() {
        AgendaTesting.start(WANG);
    }

    @Test
    public void theListHasNoConferencesToShowAndOpensTheApplication() {
        MeetingPassListActivity list = Robolectric.buildActivity(MeetingPassListActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE);
        assertEquals("获取会议列表失败!", lastToast());
        list.findViewById(R.id.btn_done).performClick(); // 已结束
        waitUntil(() -> list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.common_top_panel_right_btn).performClick(); // 申请
        open(shadowOf(list).getNextStartedActivity(), MeetingPassApplyActivity.class);
    }

    @Test
    public void theApplicationChecksItsFieldsThenFindsNoServiceToSendTo() {
        MeetingPassApplyActivity apply = Robolectric.buildActivity(MeetingPassApplyActivity.class).setup().get();
        apply.findViewById(R.id.meeting_submit).performClick();
        assertEquals("会议主题不能为空!", crouton(apply, R.id.meeting_title_fl));
        ((EditText) apply.findViewById(R.id.meeting_title)).setText("招生工作电话会");
        ((EditText) apply.findViewById(R.id.host_password)).setText("1234");
        apply.findViewById(R.id.meeting_submit).performClick();
        assertEquals("密码必须为6位数字!", crouton(apply, R.id.host_password_fl));
        ((EditText) apply.findViewById(R.id.host_password)).setText("123456");
        ((EditText) apply.findViewById(R.id.meeting_password)).setText("123456");
        apply.findViewById(R.id.meeting_submit).performClick();
        assertEquals("主持人密码和参会密码不能相同!", crouton(apply, R.id.meeting_password_fl));
        ((EditText) apply.findViewById(R.id.meeting_password)).setText("654321");
        apply.findViewById(R.id.meeting_submit).performClick();
        assertEquals("会议参加人数不能少于两个！", lastToast()); // only the host, who attends

        apply.onContextItemSelected(new RoboMenuItem(1)); // 参会人 → 手动输入
        Intent typed = shadowOf(apply).getNextStartedActivity();
        assertEquals(ECPApplyInputPersonActivity.class.getName(), typed.getComponent().getClassName());
        shadowOf(apply).receiveResult(typed, Activity.RESULT_OK,
                new Intent().putExtra("result", new String[] {"13900000002"}));
        ListView people = apply.findViewById(R.id.meetingpass_person_listview);
        assertEquals("13900000002", people.getAdapter().getItem(0));
        apply.findViewById(R.id.meeting_submit).performClick();
        waitUntil(() -> "申请会议失败!".equals(lastToast()));
        assertFalse(apply.isFinishing());
    }
}
