package com.bribetor.androidnma.activityzhjy.message;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.WANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.assertToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.confirm;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.picked;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.office.OfficeServer;

/** 短信群发: colleagues picked from the unit's contacts, the text with its signature, sent through the office or the phone. */
@RunWith(RobolectricTestRunner.class)
public class MesSendTest {
    private OfficeServer server;
    private MesSendActivity screen;

    @Before
    public void setUp() {
        server = OfficeTesting.login(ZHANG);
        screen = Robolectric.buildActivity(MesSendActivity.class).setup().get();
    }

    /** 添加号码 → 单位通讯录, answered with the given colleagues. */
    private void pickFromUnit(String... userIdNamePhone) {
        screen.findViewById(R.id.message_send_select_btn).performClick();
        tapMenu(1);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ConDeptSelActivity.class.getName(), picker.getComponent().getClassName());
        picked(userIdNamePhone);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent());
        waitUntil(() -> ((TextView) screen.findViewById(R.id.message_send_title)).getText().toString()
                .equals("已选择的号码(" + userIdNamePhone.length / 3 + ")"));
    }

    private void submit(String text) {
        ((TextView) screen.findViewById(R.id.message_content)).setText(text);
        screen.findViewById(R.id.message_submit).performClick();
    }

    @Test
    public void telecomNumbersOfColleaguesGoThroughTheOffice() {
        pickFromUnit(WANG, "王强", "18900000003");
        ListView chosen = (ListView) screen.findViewById(R.id.message_send_select_listview);
        assertEquals("王强(18900000003)", chosen.getAdapter().getItem(0));

        submit("明天上午九点开会");
        waitUntil(screen::isFinishing);

        assertToast("短信发送成功!");
        List<Map<String, Object>> sent = server.store().table("sms");
        assertEquals(1, sent.size());
        assertEquals("18900000003", sent.get(0).get("MOBILES"));
        assertEquals("王强", sent.get(0).get("NAMES"));
        assertEquals("明天上午九点开会[张伟]", sent.get(0).get("CONTENT"));
    }

    @Test
    public void otherNumbersAreSentFromThePhoneAfterAWarning() {
        pickFromUnit(LI, "李娜", "13900000002");
        submit("请回电");
        confirm(); // 全部发送
        assertTrue(screen.isFinishing());

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.bribetor.androidnma.SEND_SMS_SERVICE", service.getAction());
        assertEquals(MesSendService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(service, 0).serviceInfo.name);
        assertEquals("13900000002", service.getStringExtra("phones"));
        assertEquals("请回电[张伟]", service.getStringExtra("msg"));
        assertTrue(server.store().table("sms").isEmpty());
    }

    @Test
    public void nothingIsSentWithoutANumberOrAText() {
        submit("明天上午九点开会");
        assertToast("请选择要发送短信的号码!");
        pickFromUnit(WANG, "王强", "18900000003");
        submit(" ");
        assertToast("请输入短信发送内容!");
        assertFalse(screen.isFinishing());
        assertTrue(server.store().table("sms").isEmpty());
    }
}
