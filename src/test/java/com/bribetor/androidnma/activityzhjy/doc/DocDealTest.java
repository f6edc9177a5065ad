package com.bribetor.androidnma.activityzhjy.doc;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.confirm;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.list;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tap;
import static org.junit.Assert.assertEquals;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.office.OfficeServer;

/** 公文: the lists by tab, handling a document (sign, submit), rolling it back, its flow and its opinions. */
@RunWith(RobolectricTestRunner.class)
public class DocDealTest {
    private static final String NOTICE_IN = "d0c00000000000000000000000000001";   // 收文, at 领导批示 with 张伟
    private static final String MEETING_OUT = "d0c00000000000000000000000000002"; // 发文, at 核稿 with 张伟
    private static final String TRAINING_IN = "d0c00000000000000000000000000003"; // 收文, 张伟 handled it

    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(ZHANG);
        DocSignActivity.mSignList = null;
    }

    private Map<String, Object> doc(String id) {
        return server.store().find("doc", "DOC_ID", id);
    }

    private static String title(ListView rows, int i) {
        return text(row(rows, i), R.id.col_title_tv);
    }

    /** Opens the screen the way the list opens it (tapping row {@code row}), and waits for its detail. */
    private <T extends Activity> T openFromList(DocListActivity list, int row, Class<T> screen) {
        ListView rows = list(list.getWindow().getDecorView());
        tap(rows, row);
        T opened = open(shadowOf(list).getNextStartedActivityForResult().intent, screen);
        waitUntil(() -> ((LinearLayout) opened.findViewById(R.id.layout_doc)).getChildCount() > 0);
        return opened;
    }

    private DocListActivity listOf(String kind) {
        DocListActivity list = Robolectric.buildActivity(DocListActivity.class,
                new Intent().putExtra("DOC_KIND", kind)).setup().get();
        waitUntil(() -> data(list(list.getWindow().getDecorView())) != null);
        return list;
    }

    @Test
    public void incomingDocumentsByTab() {
        DocListActivity list = listOf("00I");
        ListView rows = list(list.getWindow().getDecorView());
        assertEquals(1, data(rows).getCount());
        assertEquals("关于做好秋季学期开学准备工作的通知", title(rows, 0));

        list.findViewById(R.id.common_top_opt_panel_mid2_tv).performClick(); // 已办
        waitUntil(() -> data(rows).getCount() == 1 && title(rows, 0).contains("培训计划"));

        list.findViewById(R.id.common_top_opt_panel_mid3_tv).performClick(); // 已办结
        waitUntil(() -> data(rows).getCount() == 1 && title(rows, 0).contains("暑期值班"));
        DocViewActivity view = openFromList(list, 0, DocViewActivity.class);
        assertEquals(View.GONE, view.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void approveADocument() {
        DocListActivity list = listOf("00U");
        DocDealActivity deal = openFromList(list, 0, DocDealActivity.class);
        assertEquals("关于召开期中教学检查工作会议的通知", ((TextView) deal.findViewById(R.id.tvtitle)).getText().toString());

        deal.findViewById(R.id.sign_tv).performClick();
        Intent signIntent = shadowOf(deal).getNextStartedActivityForResult().intent;
        DocSignActivity sign = Robolectric.buildActivity(DocSignActivity.class, signIntent).setup().get();
        ((EditText) sign.findViewById(R.id.et_sign)).setText("同意印发。");
        sign.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());

        shadowOf(deal).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        confirm();
        waitUntil(deal::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(deal).getResultCode());
        assertEquals(2, ((Number) doc(MEETING_OUT).get("STEP")).intValue()); // on to 印发
        List<Map<String, Object>> signs = (List<Map<String, Object>>) doc(MEETING_OUT).get("SIGNS");
        assertEquals("同意印发。", signs.get(signs.size() - 1).get("SIGN_OPIONION"));
        assertEquals("张伟", signs.get(signs.size() - 1).get("SIGN_USER_NAME"));

        shadowOf(list).receiveResult(deal.getIntent(), Activity.RESULT_OK, null);
        waitUntil(() -> data(list(list.getWindow().getDecorView())).getCount() == 0);
    }

    @Test
    public void submitWithoutOpinionAsksForIt() {
        DocDealActivity deal = openFromList(listOf("00U"), 0, DocDealActivity.class);

        deal.findViewById(R.id.btn_ok).performClick();

        assertEquals("请您先填写签批意见!", lastToast());
        assertEquals(DocSignActivity.class.getName(),
                shadowOf(deal).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(1, ((Number) doc(MEETING_OUT).get("STEP")).intValue());
    }

    @Test
    public void anErasedOpinionIsNotSubmitted() {
        DocDealActivity deal = openFromList(listOf("00U"), 0, DocDealActivity.class);
        deal.findViewById(R.id.sign_tv).performClick();
        DocSignActivity sign = Robolectric.buildActivity(DocSignActivity.class,
                shadowOf(deal).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) sign.findViewById(R.id.et_sign)).setText("同意印发。");
        sign.findViewById(R.id.common_top_panel_left_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_del_dialog_left_tv).performClick(); // keep it

        deal.findViewById(R.id.sign_tv).performClick();
        sign = Robolectric.buildActivity(DocSignActivity.class,
                shadowOf(deal).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) sign.findViewById(R.id.et_sign)).setText(""); // erased, then leaves
        sign.findViewById(R.id.common_top_panel_left_btn).performClick();

        deal.findViewById(R.id.btn_ok).performClick();
        assertEquals("请您先填写签批意见!", lastToast());
    }

    @Test
    public void rollBackADocument() {
        DocDealActivity deal = openFromList(listOf("00I"), 0, DocDealActivity.class);
        deal.findViewById(R.id.btn_rollback).performClick();
        Intent backIntent = shadowOf(deal).getNextStartedActivityForResult().intent;
        DocRollbackActivity back = Robolectric.buildActivity(DocRollbackActivity.class, backIntent).setup().get();
        LinearLayout steps = back.findViewById(R.id.layout_doc);
        waitUntil(() -> steps.getChildCount() == 1);
        assertEquals("领导批示", ((TextView) back.findViewById(R.id.tv_name)).getText().toString());

        steps.getChildAt(0).findViewById(R.id.et_users).performClick(); // the 拟办 step: pick who gets it back
        Intent pickIntent = shadowOf(back).getNextStartedActivityForResult().intent;
        DocSelectUserActivity pick = Robolectric.buildActivity(DocSelectUserActivity.class, pickIntent).setup().get();
        ListView users = pick.findViewById(R.id.doc_list);
        View first = data(users).getView(0, null, users);
        assertEquals("陈静", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        ((CheckBox) first.findViewById(R.id.cb_state)).setChecked(true);
        pick.findViewById(R.id.btn_save).performClick();
        shadowOf(back).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        ((EditText) back.findViewById(R.id.et_sign)).setText("请补充会签意见后再报。");
        back.findViewById(R.id.btn_rollback).performClick();
        waitUntil(back::isFinishing);

        assertEquals(0, ((Number) doc(NOTICE_IN).get("STEP")).intValue());
        assertEquals(List.of("a1000000000000000000000000000005"), doc(NOTICE_IN).get("ASSIGNEES"));
        shadowOf(deal).receiveResult(backIntent, shadowOf(back).getResultCode(), null);
        assertTrue(deal.isFinishing());
    }

    @Test
    public void trackTheFlowOfAHandledDocument() {
        DocListActivity list = listOf("00I");
        list.findViewById(R.id.common_top_opt_panel_mid2_tv).performClick(); // 已办
        ListView rows = list(list.getWindow().getDecorView()); // 待办 shows one document too, till 已办 answers
        waitUntil(() -> data(rows).getCount() == 1 && title(rows, 0).contains("培训计划"));
        DocViewActivity view = openFromList(list, 0, DocViewActivity.class);

        view.findViewById(R.id.btn_flows).performClick();
        DocFlowsActivity flows = Robolectric.buildActivity(DocFlowsActivity.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        LinearLayout steps = flows.findViewById(R.id.layout_doc);
        waitUntil(() -> steps.getChildCount() == 3);

        View dealing = steps.getChildAt(2);
        assertEquals("处室办理", ((TextView) dealing.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("办理中", ((TextView) dealing.findViewById(R.id.tv_state)).getText().toString());
        assertTrue(((TextView) ((LinearLayout) dealing.findViewById(R.id.layout_doc)).getChildAt(0)).getText()
                .toString().contains("李娜"));
    }

    @Test
    public void readAllOpinions() {
        DocDealActivity deal = openFromList(listOf("00I"), 0, DocDealActivity.class);

        deal.findViewById(R.id.btn_option).performClick();
        DocOptionActivity options = Robolectric.buildActivity(DocOptionActivity.class,
                shadowOf(deal).getNextStartedActivity()).setup().get();
        LinearLayout rows = options.findViewById(R.id.layout_doc);
        waitUntil(() -> rows.getChildCount() == 1);

        assertEquals("拟请张主任阅示，转教务处办理。",
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_option)).getText().toString());
        assertEquals("陈静", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_user)).getText().toString());
    }
}
