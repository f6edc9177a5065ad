package com.bribetor.androidnma.activityzhjy.search;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.assertToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.loginAs;
import static com.bribetor.androidnma.activityzhjy.mail.MailTesting.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateDealActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.office.OfficeServer;

/** Searching inside a module (here the mail inbox): the module's list asked again with the keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity search;

    @Before
    public void setUp() {
        OfficeServer server = OfficeTesting.login(ZHANG);
        send(LI, "周例会通知", "周五下午三点开会");
        send(LI, "招生工作安排", "见附件");
        loginAs(server, LI);

        // what MailListActivity starts when its search box is tapped
        Intent intent = new Intent().putExtra("module", "mail").putExtra("comeFrom", "AN");
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private void searchFor(String keyword) {
        EditText box = (EditText) search.findViewById(R.id.new_search_et);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void mailIsFoundByTitleAndOpens() {
        searchFor("招生");
        ListView rows = (ListView) search.findViewById(R.id.pull_to_refresh_listview);
        waitUntil(() -> rows.getAdapter().getCount() - 2 == 1);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("招生工作安排", ((TextView) row.findViewById(R.id.listitem_title)).getText().toString());

        rows.performItemClick(row, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(MailViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("AN", open.getStringExtra("mailbox"));
    }

    @Test
    public void noticeIsFoundByTitle() {
        // what NoticeListActivity starts from its search box (all categories)
        search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("module", "notice")
                .putExtra("TypeId", "").putExtra("NeedType", "0")).setup().get();
        searchFor("国庆");
        ListView rows = (ListView) search.findViewById(R.id.pull_to_refresh_listview);
        waitUntil(() -> rows.getAdapter().getCount() - 2 == 1);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("关于国庆节放假安排的通知",
                ((TextView) row.findViewById(R.id.notice_item_title_tv)).getText().toString());
    }

    @Test
    public void approvalIsFoundByTitleAndOpensToBeHandled() {
        loginAs(OfficeTesting.server(), ZHANG);
        // what CollborateAllListActivity starts from its search box (the pending tab)
        search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("module", "collborate")
                .putExtra("DocKind", "").putExtra("DocType", "00D")).setup().get();
        searchFor("病假");
        ListView rows = (ListView) search.findViewById(R.id.pull_to_refresh_listview);
        waitUntil(() -> rows.getAdapter().getCount() - 2 == 1);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        Intent open = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(CollborateDealActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c0100000000000000000000000000001", open.getStringExtra("docId"));
    }

    @Test
    public void blankKeywordIsRefused() {
        searchFor("  ");
        assertToast("请输入查询内容!");
    }
}
