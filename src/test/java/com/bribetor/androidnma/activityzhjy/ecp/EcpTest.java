package com.bribetor.androidnma.activityzhjy.ecp;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.answer;
import static testing.Screens.started;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import standin.office.EcpEndpoints;
import standin.office.OfficeServer;

/** 电话会议: the instructions, activating the service with the SMS code, a conference with typed numbers and a group, switching the account. */
@RunWith(RobolectricTestRunner.class)
public class EcpTest {
    private static final String ORG_PHONE = "09318000000";
    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(LI);
        // what login leaves for a user with a personal conference account not yet activated
        Cache.ECP_USER_PHONE = "13900000002";
        Cache.ECP_ORG_PHONE = ORG_PHONE;
        Cache.ECP_ORG_OR_USER = "USER";
        Cache.ECP_TOKEN = "";
    }

    @Test
    public void theInstructionsLeadToTheActivationOrTheConference() {
        ECPInstructionActivity instruction = Robolectric.buildActivity(ECPInstructionActivity.class).setup().get();
        instruction.findViewById(R.id.ecp_instruction_btn_agree).performClick();
        started(instruction, ECPActivatePlanActivity.class);

        Cache.ECP_TOKEN = "activated";
        instruction = Robolectric.buildActivity(ECPInstructionActivity.class).setup().get();
        instruction.findViewById(R.id.ecp_instruction_btn_agree).performClick();
        started(instruction, ECPApplyMeetingStep2Activity.class);
        assertTrue(instruction.isFinishing());
    }

    @Test
    public void activatesTheServiceWithTheSmsCode() {
        ECPActivatePlanActivity plan = Robolectric.buildActivity(ECPActivatePlanActivity.class).setup().get();
        plan.findViewById(R.id.ecp_activate_plan_step1_btn).performClick();
        ECPActivatePlanStep2Activity step2 = Robolectric.buildActivity(ECPActivatePlanStep2Activity.class,
                started(plan, ECPActivatePlanStep2Activity.class)).setup().get();
        waitUntil(() -> step2.findViewById(R.id.ecp_activate_plan_step2_ll_inner).getVisibility() == View.VISIBLE);
        assertEquals("13900000002", ((TextView) step2.findViewById(R.id.ecp_activate_plan_step2_txt_phone_num)).getText().toString());
        String code = (String) server.store().find(EcpEndpoints.CODES, "USER_ID", LI).get("CODE"); // what the SMS carries

        EditText box = (EditText) step2.findViewById(R.id.ecp_activate_plan_step2_edt);
        box.setText(code.substring(1));
        step2.findViewById(R.id.ecp_activate_plan_step2_btn_activate).performClick();
        assertEquals("请输入有效的6位验证码!", lastToast());
        box.setText(code);
        step2.findViewById(R.id.ecp_activate_plan_step2_btn_activate).performClick();
        waitUntil(step2::isFinishing);

        assertEquals(server.store().find(EcpEndpoints.TOKENS, "USER_ID", LI).get("TOKEN"), Cache.ECP_TOKEN);
        ECPActivatePlanStep3Activity step3 = Robolectric.buildActivity(ECPActivatePlanStep3Activity.class,
                started(step2, ECPActivatePlanStep3Activity.class)).setup().get();
        step3.findViewById(R.id.ecp_activate_plan_step3_btn).performClick();
        started(step3, ECPApplyMeetingStep2Activity.class);
    }

    @Test
    public void startsAConferenceWithTypedNumbersAGroupAndAColleague() {
        Cache.ECP_ORG_OR_USER = "ORG_" + ORG_PHONE; // the unit's account needs no activation
        ECPApplyMeetingStep2Activity meeting = Robolectric.buildActivity(ECPApplyMeetingStep2Activity.class).setup().get();
        View add = meeting.findViewById(R.id.ecp_apply_metting_step2_title_btn);

        add.performClick();
        tapMenu(0); // 手动输入
        Intent typing = shadowOf(meeting).getNextStartedActivityForResult().intent;
        ECPApplyInputPersonActivity input = Robolectric.buildActivity(ECPApplyInputPersonActivity.class, typing).setup().get();
        ((EditText) input.findViewById(R.id.ecp_apply_input_person_et_sign)).setText("13912345678，09317654321");
        input.findViewById(R.id.ecp_apply_input_person_btn_save).performClick();
        answer(meeting, typing, input);

        add.performClick();
        tapMenu(3); // 群组
        Intent choosing = shadowOf(meeting).getNextStartedActivityForResult().intent;
        EcpGroupActivity groups = Robolectric.buildActivity(EcpGroupActivity.class, choosing).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.ecp_group_list);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("院办公室(2)", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.cb_state).performClick();
        groups.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 完成
        answer(meeting, choosing, groups);
        assertEquals("已选择的与会人员(5)", ((TextView) meeting.findViewById(R.id.ecp_apply_metting_step2_title)).getText().toString());

        Cache.MENUS_RIGHT = server.store().menu(); // as the login answers it
        add.performClick();
        tapMenu(1); // 单位通讯录
        Cache.MENUS_RIGHT = null; // as the other tests' logins leave it
        Intent picking = shadowOf(meeting).getNextStartedActivityForResult().intent;
        OfficeTesting.picked(OfficeTesting.WANG, "王强", "13900000003");
        shadowOf(meeting).receiveResult(picking, android.app.Activity.RESULT_OK, new Intent());
        waitUntil(() -> "已选择的与会人员(6)".equals(((TextView) meeting.findViewById(R.id.ecp_apply_metting_step2_title)).getText().toString()));

        meeting.findViewById(R.id.ecp_apply_metting_step2_btn).performClick();
        waitUntil(() -> meeting.findViewById(R.id.ecp_apply_metting_step2_two_ll).getVisibility() == View.VISIBLE);
        assertEquals("请稍候，电话会议即将开始!", lastToast());
        Map<String, Object> conference = server.store().table(EcpEndpoints.CONFERENCES).get(0);
        assertEquals(ORG_PHONE, conference.get("ACCOUNT"));
        assertEquals("[09318000000, 13912345678, 09317654321, 13900000001, 13900000005, 13900000003]",
                String.valueOf(conference.get("PARTICIPANTS")));
    }

    @Test
    @Config(qualifiers = "h160dp") // room for two groups: the others are reached by scrolling
    public void aCheckedGroupStaysCheckedAfterScrolling() {
        EcpGroupActivity groups = Robolectric.buildActivity(EcpGroupActivity.class).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.ecp_group_list);
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.cb_state).performClick(); // 院办公室(2)
        list.setSelection(list.getCount() - 1);
        waitUntil(Duration.ofMillis(20), () -> list.getLastVisiblePosition() == list.getCount() - 1);
        list.setSelection(0);
        waitUntil(Duration.ofMillis(20), () -> list.getFirstVisiblePosition() == 0);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_state)).isChecked());

        groups.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 完成
        assertEquals(2, shadowOf(groups).getResultIntent().getParcelableArrayListExtra("groupList").size());
    }

    @Test
    public void aConferenceNeedsTwoPeopleAndAnActivatedAccount() {
        ECPApplyMeetingStep2Activity meeting = Robolectric.buildActivity(ECPApplyMeetingStep2Activity.class).setup().get();
        meeting.findViewById(R.id.ecp_apply_metting_step2_btn).performClick();
        assertEquals("与会人员最少需要两人!", lastToast());

        meeting.findViewById(R.id.ecp_apply_metting_step2_title_btn).performClick();
        tapMenu(0);
        Intent typing = shadowOf(meeting).getNextStartedActivityForResult().intent;
        ECPApplyInputPersonActivity input = Robolectric.buildActivity(ECPApplyInputPersonActivity.class, typing).setup().get();
        ((EditText) input.findViewById(R.id.ecp_apply_input_person_et_sign)).setText("13912345678");
        input.findViewById(R.id.ecp_apply_input_person_btn_save).performClick();
        answer(meeting, typing, input);
        ShadowDialog.reset();
        meeting.findViewById(R.id.ecp_apply_metting_step2_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_del_dialog_msg_tv) != null);
        assertEquals("电话会议会话已过期，需要重新激活！", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.common_del_dialog_msg_tv)).getText().toString());
        assertTrue(server.store().table(EcpEndpoints.CONFERENCES).isEmpty());
    }

    @Test
    public void switchesToTheUnitAccount() {
        ECPApplyMeetingStep2Activity meeting = Robolectric.buildActivity(ECPApplyMeetingStep2Activity.class).setup().get();
        meeting.findViewById(R.id.ecp_apply_metting_step2_top_btn).performClick();
        Intent switching = shadowOf(meeting).getNextStartedActivityForResult().intent;
        ECPSwitchUserActivity accounts = Robolectric.buildActivity(ECPSwitchUserActivity.class, switching).setup().get();
        View unit = ((android.view.ViewGroup) accounts.findViewById(R.id.ecp_switch_dynamic)).getChildAt(0)
                .findViewById(R.id.app_ecp_switch_user_item_tv);
        unit.performClick();
        waitUntil(accounts::isFinishing);
        answer(meeting, switching, accounts);

        assertEquals("ORG_" + ORG_PHONE, Cache.ECP_ORG_OR_USER);
        assertEquals(ORG_PHONE, server.store().find(EcpEndpoints.ACCOUNTS, "USER_ID", LI).get("ACCOUNT"));
        assertEquals("当前账号：" + ORG_PHONE,
                ((TextView) meeting.findViewById(R.id.ecp_apply_metting_step2_top_account)).getText().toString());
    }
}
