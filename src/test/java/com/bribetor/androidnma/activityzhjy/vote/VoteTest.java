package com.bribetor.androidnma.activityzhjy.vote;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;

import android.content.Intent;
import android.view.View;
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

import java.util.Map;

import standin.office.HomeEndpoints;
import standin.office.OfficeServer;
import standin.office.VoteEndpoints;

import testing.Screens;

/** 投票: the lists, casting a vote, and the choice rules the screen checks. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(LI);
    }

    /** Opens the vote {@code subject} from tab {@code tab} of the list, as a tap does, once its options show. */
    private static VoteViewActivity open(int tab, String subject) {
        VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class).setup().get();
        ListView rows = OfficeTesting.list(list.getWindow().getDecorView());
        waitUntil(() -> Screens.data(rows) != null); // the first tab's answer
        list.findViewById(tab).performClick();
        int[] row = {-1};
        waitUntil(() -> (row[0] = rowOf(rows, subject)) >= 0);
        rows.performItemClick(rows.getAdapter().getView(row[0] + 1, null, rows), row[0] + 1, row[0]); // under the pull header
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        VoteViewActivity view = Robolectric.buildActivity(VoteViewActivity.class, intent).setup().get();
        waitUntil(() -> ((LinearLayout) view.findViewById(R.id.vote_sub_linerLayout)).getChildCount() > 0);
        return view;
    }

    private static int rowOf(ListView rows, String subject) {
        for (int i = 0; Screens.data(rows) != null && i < Screens.data(rows).getCount(); i++) {
            if (subject.equals(((Map<?, ?>) Screens.data(rows).getItem(i)).get("VOTE_SUBJECT"))) {
                return i;
            }
        }
        return -1;
    }

    private static View option(VoteViewActivity view, int i, int button) {
        return ((LinearLayout) view.findViewById(R.id.vote_sub_linerLayout)).getChildAt(i).findViewById(button);
    }

    private int votes(String voteId, String userId) {
        int n = 0;
        for (Map<String, Object> r : server.store().table(VoteEndpoints.RESULTS)) {
            n += voteId.equals(r.get("VOTE_ID")) && userId.equals(r.get("USER_ID")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listsTheVotesTakenPartInAndCastsOne() {
        VoteViewActivity view = open(R.id.common_top_opt_panel_mid2_tv, "2024年度优秀教职工评选");
        assertEquals("1", ((TextView) option(view, 1, R.id.vote_img_num)).getText().toString()); // 王强: one vote so far

        option(view, 2, R.id.vote_img_radio).performClick(); // 刘洋
        view.findViewById(R.id.submit_btn).performClick();
        waitUntil(view::isFinishing);

        assertEquals("投票成功!", lastToast());
        assertEquals(1, votes("d2300000000000000000000000000001", LI));
        for (Map<String, Object> todo : server.store().table(HomeEndpoints.TODO)) {
            assertTrue(!LI.equals(todo.get("RECEIVER_ID")) || !"2300".equals(todo.get("BIZTYPE")));
        }
        VoteViewActivity again = open(R.id.common_top_opt_panel_mid2_tv, "2024年度优秀教职工评选");
        assertEquals(View.GONE, again.findViewById(R.id.submit).getVisibility());
        assertEquals("1", ((TextView) option(again, 2, R.id.vote_img_num)).getText().toString());
    }

    @Test
    public void refreshingClearsThePicks() {
        VoteViewActivity view = open(R.id.common_top_opt_panel_mid2_tv, "2024年度优秀教职工评选");
        View picked = option(view, 2, R.id.vote_img_radio);
        picked.performClick();
        view.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 刷新
        waitUntil(() -> option(view, 2, R.id.vote_img_radio) != picked);
        view.findViewById(R.id.submit_btn).performClick();

        assertEquals("您没有选择投票项！", lastToast());
        assertEquals(0, votes("d2300000000000000000000000000001", LI));
    }

    @Test
    public void aMultipleChoiceVoteTakesOneToMaxItems() {
        server = OfficeTesting.login(ZHANG);
        VoteViewActivity view = open(R.id.common_top_opt_panel_mid2_tv, "秋季团建活动地点"); // at most 2
        assertEquals("最多可投2项", ((TextView) view.findViewById(R.id.vote_opt)).getText().toString());

        view.findViewById(R.id.submit_btn).performClick();
        assertEquals("您没有选择投票项！", lastToast());
        for (int i = 0; i < 3; i++) {
            option(view, i, R.id.vote_img_check).performClick();
        }
        view.findViewById(R.id.submit_btn).performClick();
        assertEquals("超出最大的可投票项数！", lastToast());
        assertEquals(0, votes("d2300000000000000000000000000002", ZHANG));

        option(view, 0, R.id.vote_img_check).performClick();
        view.findViewById(R.id.submit_btn).performClick();
        waitUntil(view::isFinishing);
        assertEquals(2, votes("d2300000000000000000000000000002", ZHANG));
    }
}
