package com.bribetor.androidnma.activityzhjy.survey;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.office.OfficeServer;
import standin.office.SurveyEndpoints;

import testing.Screens;

/** 调查: the lists, answering a survey, and the rules the screen keeps (every question answered, no answer after the deadline). */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    /** Opens the survey {@code subject} from the 我参与 tab of the list, as a tap does, once its questions show. */
    private static SurveyViewActivity openAttended(String subject) {
        SurveyListActivity list = Robolectric.buildActivity(SurveyListActivity.class).setup().get();
        ListView rows = OfficeTesting.list(list.getWindow().getDecorView());
        waitUntil(() -> Screens.data(rows) != null || list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.common_top_opt_panel_mid2_tv).performClick();
        int[] row = {-1};
        waitUntil(() -> (row[0] = rowOf(rows, subject)) >= 0);
        OfficeTesting.tap(rows, row[0]);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("2", intent.getStringExtra("surveyType"));
        SurveyViewActivity view = Robolectric.buildActivity(SurveyViewActivity.class, intent).setup().get();
        waitUntil(() -> questions(view).getChildCount() > 0);
        return view;
    }

    private static int rowOf(ListView rows, String subject) {
        for (int i = 0; Screens.data(rows) != null && i < Screens.data(rows).getCount(); i++) {
            if (String.valueOf(((Map<?, ?>) Screens.data(rows).getItem(i)).get("SURVEY_SUBJECT")).startsWith(subject)) {
                return i;
            }
        }
        return -1;
    }

    private static LinearLayout questions(SurveyViewActivity view) {
        return (LinearLayout) view.findViewById(R.id.survey_sub_linerLayout);
    }

    /** Item {@code order} (1, 2...) of question {@code q}, or its answer box. */
    private static View item(SurveyViewActivity view, int q, int order) {
        ViewGroup items = (ViewGroup) ((ViewGroup) questions(view).getChildAt(q)).getChildAt(1);
        return order == 0 ? items.getChildAt(0) : items.findViewById(order);
    }

    @Test
    public void listsTheSurveysTakenPartInAndAnswersOne() {
        OfficeServer server = OfficeTesting.login(LI);
        SurveyViewActivity view = openAttended("办公环境满意度调查");
        assertEquals("办公环境满意度调查(张伟)", ((TextView) view.findViewById(R.id.survey_view_title)).getText().toString());

        item(view, 0, 2).performClick();                           // 一般
        item(view, 1, 1).performClick();                           // 照明
        item(view, 1, 3).performClick();                           // 网络
        ((EditText) item(view, 2, 0)).setText("会议室增加投影");
        view.findViewById(R.id.submit_btn).performClick();
        waitUntil(view::isFinishing);

        assertEquals("提交成功!", lastToast());
        StringBuilder answers = new StringBuilder();
        for (Map<String, Object> a : server.store().table(SurveyEndpoints.ANSWERS)) {
            if (LI.equals(a.get("USER_ID"))) {
                answers.append(a.get("ANSWER")).append(';');
            }
        }
        assertEquals("2;1,3;会议室增加投影;", answers.toString());
        SurveyViewActivity again = openAttended("办公环境满意度调查");
        assertEquals(View.GONE, again.findViewById(R.id.submit_btn).getVisibility());
    }

    @Test
    public void refreshingClearsTheAnswers() {
        OfficeServer server = OfficeTesting.login(LI);
        SurveyViewActivity view = openAttended("办公环境满意度调查");
        View first = questions(view).getChildAt(0);
        item(view, 0, 2).performClick();
        item(view, 1, 1).performClick();
        ((EditText) item(view, 2, 0)).setText("会议室增加投影");
        view.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 刷新
        waitUntil(() -> questions(view).getChildAt(0) != first);
        view.findViewById(R.id.submit_btn).performClick();

        assertEquals("您还有未完成的题目!", lastToast());
        assertEquals(0, server.store().table(SurveyEndpoints.ANSWERS).size());
    }

    @Test
    public void everyQuestionMustBeAnsweredBeforeTheDeadline() {
        OfficeServer server = OfficeTesting.login(LI);
        SurveyViewActivity view = openAttended("办公环境满意度调查");
        item(view, 0, 1).performClick();
        view.findViewById(R.id.submit_btn).performClick();
        assertEquals("您还有未完成的题目!", lastToast());
        assertFalse(view.isFinishing());
        assertEquals(0, server.store().table(SurveyEndpoints.ANSWERS).size());

        OfficeTesting.login(ZHANG); // in the canteen survey that is over
        SurveyViewActivity over = openAttended("教职工食堂意见征集");
        assertEquals(View.GONE, over.findViewById(R.id.submit_btn).getVisibility());
        assertFalse(item(over, 0, 1).isEnabled());
    }
}
