package com.bribetor.androidnma.activityzhjy.docexin;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.list;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.data;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.office.OfficeServer;

/** 公文箱: the received documents to sign for, signing for one and refusing one. */
@RunWith(RobolectricTestRunner.class)
public class DocExInTest {
    private OfficeServer server;
    private DocExInListActivity list;
    private ListView rows;

    @Before
    public void setUp() {
        server = OfficeTesting.login(ZHANG);
        list = Robolectric.buildActivity(DocExInListActivity.class).setup().get();
        rows = list(list.getWindow().getDecorView());
        waitUntil(() -> data(rows) != null);
    }

    private Map<String, Object> box(String id) {
        return server.store().find("doc_box", "DOC_ID", id);
    }

    /** Taps row {@code row} of the box and waits for the document's detail. */
    private DocExInViewActivity open(int row) {
        tap(rows, row);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        DocExInViewActivity view = Robolectric.buildActivity(DocExInViewActivity.class, open).setup().get();
        LinearLayout fields = view.findViewById(R.id.layout_doc);
        waitUntil(() -> fields.getChildCount() > 0);
        return view;
    }

    @Test
    public void signForAReceivedDocument() {
        assertEquals(2, data(rows).getCount());
        View first = data(rows).getView(0, null, rows);
        assertEquals("关于报送年度统计数据的函", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        DocExInViewActivity view = open(0);

        view.findViewById(R.id.btn_singer).performClick();
        waitUntil(() -> "公文签收成功".equals(lastToast()));
        assertEquals("00C", box("e0c00000000000000000000000000002").get("STATE"));

        view.findViewById(R.id.btn_singer).performClick(); // once more
        assertEquals("该公文已经签收", lastToast());
    }

    @Test
    public void refuseAReceivedDocument() {
        DocExInViewActivity view = open(1); // 关于开展校园安全专项检查的通知

        view.findViewById(R.id.btn_refuse).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mine_person_infor_modify_sign_et)).setText("非本单位来文");
        dialog.findViewById(R.id.mine_person_infor_modify_submit).performClick();
        waitUntil(view::isFinishing);

        assertEquals("公文拒签成功！", lastToast());
        assertEquals("00R", box("e0c00000000000000000000000000001").get("STATE"));
        assertEquals("非本单位来文", box("e0c00000000000000000000000000001").get("REFUSE_MSG"));
        shadowOf(list).receiveResult(view.getIntent(), 0, null);
        waitUntil(() -> data(rows).getCount() == 1);
    }

    @Test
    public void searchAfterAFailedFirstLoad() {
        String sid = Cache.SID;
        Cache.SID = "expired"; // the first load is refused
        DocExInListActivity failed = Robolectric.buildActivity(DocExInListActivity.class).setup().get();
        waitUntil(() -> lastToast() != null);
        Cache.SID = sid;

        EditText search = failed.findViewById(R.id.common_search_et);
        search.setText("统计");
        shadowOf(failed).setCurrentFocus(search); // typing into it
        failed.findViewById(R.id.common_search_tv).performClick();
        ListView found = list(failed.getWindow().getDecorView());
        waitUntil(() -> data(found) != null && data(found).getCount() == 1);
    }
}
