package com.bribetor.androidnma.activityzhjy.docRead;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.list;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.DocTextActivity;
import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.office.OfficeServer;

/** 公文阅读: the documents to read, and reading one (fields, body, attachments). */
@RunWith(RobolectricTestRunner.class)
public class DocReadTest {
    private static final String TRAINING = "d0c00000000000000000000000000003"; // to be read by 张伟

    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(ZHANG);
    }

    @Test
    public void readADocumentFromTheList() {
        DocReadListActivity list = Robolectric.buildActivity(DocReadListActivity.class).setup().get();
        ListView rows = list(list.getWindow().getDecorView());
        waitUntil(() -> data(rows) != null);
        assertEquals(1, data(rows).getCount());
        View row = data(rows).getView(0, null, rows);
        assertEquals("关于报送2024年度教职工培训计划的通知", ((TextView) row.findViewById(R.id.col_title_tv)).getText().toString());

        tap(rows, 0);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        DocReadViewActivity view = Robolectric.buildActivity(DocReadViewActivity.class, open).setup().get();
        LinearLayout fields = view.findViewById(R.id.layout_doc);
        waitUntil(() -> fields.getChildCount() > 0);
        assertEquals("人社发〔2024〕9号",
                ((TextView) fields.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        view.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 正文
        Intent body = shadowOf(view).getNextStartedActivity();
        assertEquals(DocTextActivity.class.getName(), body.getComponent().getClassName());
        assertTrue(body.getStringExtra("url").startsWith(server.baseUrl() + "resources/doc/doc_content"));
        assertTrue(((List<?>) doc(TRAINING).get("READ_BY")).contains("a1000000000000000000000000000001"));

        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        waitUntil(() -> data(rows).getCount() == 0);
    }

    @Test
    public void aDocumentNotAddressedToTheReaderIsNotShown() {
        DocReadViewActivity view = Robolectric.buildActivity(DocReadViewActivity.class, new Intent()
                .putExtra("docId", "d0c00000000000000000000000000002").putExtra("docKind", "00U")
                .putExtra("docType", "00D")).setup().get();

        waitUntil(view::isFinishing);

        assertEquals("公文不存在或您无权阅读!", lastToast());
    }

    private Map<String, Object> doc(String id) {
        return server.store().find("doc", "DOC_ID", id);
    }
}
