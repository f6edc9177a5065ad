package com.bribetor.androidnma.activityzhjy.notice;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.WANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.attach;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.crouton;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.hasToDo;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.list;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.menu;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.count;
import static testing.Screens.open;
import static testing.Screens.row;
import static testing.Screens.text;
import static testing.Screens.touch;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.NoticeClient;
import com.bribetor.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.office.OfficeServer;
import standin.office.Store;
import standin.office.Upload;

import testing.MainLooper;

/** 公告: browsing by category and opening one (read counts), publishing, auditing, liking, commenting. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private static final String HOLIDAY = "b1100000000000000000000000010001"; // seeded, 通知公告, the whole unit
    private static final String NEWS = "b1100000000000000000000000000002";    // 学院新闻: audited by an org admin

    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(LI);
        signIn(LI);
        Cache.publishableType = null;
        Cache.hasPublicRight = 0;
        Cache.noticeTypeUnread.clear();
    }

    /** The session of a seed user, as the login screens leave Cache. */
    private void signIn(String userId) {
        Cache.SESSION_ID = (String) OfficeTesting.loginAs(server, userId).get("SESSION_ID");
        Cache.RIGHTS = (String) server.store().loginSettings().get("RIGHTS");
    }

    /** Runs the main looper, its clock moving on so that layout passes run too, until {@code done}. */
    private static void waitUntil(BooleanSupplier done) {
        MainLooper.waitUntil(Duration.ofMillis(20), done);
    }

    /** The category page the list shows (the pager lays its pages side by side). */
    private static View page(NoticeListActivity list) {
        ViewGroup pager = (ViewGroup) list.findViewById(R.id.notice_kind_list_pager_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The notice list as the home's 公告 tile opens it, once its first category shows {@code n} notices. */
    private NoticeListActivity noticeList(int n) {
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        waitUntil(() -> page(list) != null && count(list(page(list))) == n);
        return list;
    }

    private NoticeViewActivity view(String noticeId) {
        NoticeViewActivity view = Robolectric.buildActivity(NoticeViewActivity.class, new Intent()
                .putExtra("noticeId", noticeId).putExtra("titleName", "公告详情")).setup().get();
        waitUntil(() -> text(view.getWindow().getDecorView(), R.id.noitce_view_title).length() > 0);
        return view;
    }

    private Map<String, Object> notice(String title) {
        return server.store().find("notice", "BULLETIN_TITLE", title);
    }

    /** Publishes a notice as the compose screen posts it; returns the answer. */
    private static String publish(String typeId, String title) {
        return request("/resources/ebulletin/save", new NoticeClient().getSubmitNoticeParams(title, typeId, "2",
                "", "", "00B", "<p>" + title + "</p>", "", "1"));
    }

    @Test
    public void browseByCategoryOpenAndSeeWhoRead() {
        NoticeListActivity list = noticeList(1);
        ListView rows = list(page(list));
        View row = row(rows, 0);
        assertEquals("关于国庆节放假安排的通知", text(row, R.id.notice_item_title_tv));
        assertEquals("未读", text(row, R.id.notice_item_type));
        assertEquals("陈静", text(row, R.id.notice_item_inf_tv));

        rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
        NoticeViewActivity view = open(shadowOf(list).getNextStartedActivity(), NoticeViewActivity.class);
        View screen = view.getWindow().getDecorView();
        waitUntil(() -> text(screen, R.id.notice_view_read).equals("已阅  1"));
        assertEquals("关于国庆节放假安排的通知", text(screen, R.id.noitce_view_title));
        assertEquals("本单位", text(screen, R.id.notice_view_range_content));
        assertEquals("未阅  4", text(screen, R.id.notice_view_unread));

        view.findViewById(R.id.notice_view_read_ll).performClick();
        NoticeReaCouActivity readers = open(shadowOf(view).getNextStartedActivity(), NoticeReaCouActivity.class);
        waitUntil(() -> text(readers.getWindow().getDecorView(), R.id.common_top_opt_panel_mid1_tv).equals("已阅人员(1)"));
        GridView grid = (GridView) readers.findViewById(R.id.con_view_selected_gridview);
        assertEquals("李娜", text(grid.getAdapter().getView(0, null, grid), R.id.con_view_selected_item_name));

        // another category: its own page and notices
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.horizontal_scrollview)).getChildAt(0);
        assertEquals("党建动态", text(tabs.getChildAt(2), R.id.menu_title));
        tabs.getChildAt(2).performClick();
        waitUntil(() -> page(list) != null && count(list(page(list))) == 1
                && text(row(list(page(list)), 0), R.id.notice_item_title_tv).equals("党委理论学习中心组开展专题学习"));
    }

    @Test
    public void publishWithAttachmentToTheUnit() {
        NoticeListActivity list = noticeList(1);
        list.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 写公告
        Intent compose = shadowOf(list).getNextStartedActivityForResult().intent;
        NoticeAddActivity add = open(compose, NoticeAddActivity.class);
        waitUntil(() -> text(add.getWindow().getDecorView(), R.id.notice_publish_type_ed).equals("通知公告"));

        add.findViewById(R.id.notice_submit).performClick();
        assertEquals("标题不能为空!", crouton(add, R.id.meeting_apply_proposer_fl));

        ((TextView) add.findViewById(R.id.meeting_apply_proposer)).setText("期中教学检查安排");
        ((TextView) add.findViewById(R.id.meeting_apply_contains)).setText("请各系部按附件做好期中教学检查。");
        Store.StoredFile file = server.store().saveFile(new Upload("upload", "检查表.txt", "text/plain",
                "课程,教师".getBytes(StandardCharsets.UTF_8)), "attachment", null, LI, new HashMap<>());
        attach(add, R.id.notice_add_txt, file, "13B");

        add.findViewById(R.id.notice_submit).performClick();
        waitUntil(add::isFinishing);
        Map<String, Object> notice = notice("期中教学检查安排");
        assertEquals("2", notice.get("SCOPE")); // 本单位
        assertEquals(file.objectId, notice.get("OBJECT_ID"));
        assertEquals("00A", notice.get("SMS_KEY"));
        assertTrue(hasToDo(server, WANG, notice.get("BULLETIN_ID")));

        shadowOf(list).receiveResult(compose, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil(() -> count(list(page(list))) == 2);
        assertEquals("期中教学检查安排", text(row(list(page(list)), 0), R.id.notice_item_title_tv));
    }

    @Test
    public void withNoCategoryToPublishInTheComposeScreenCloses() {
        server.store().table("notice_type").clear();
        NoticeAddActivity add = Robolectric.buildActivity(NoticeAddActivity.class).setup().get();
        waitUntil(add::isFinishing);
        assertEquals("您没有发布权限!", OfficeTesting.lastToast());
    }

    @Test
    public void anAdminApprovesANewsItem() {
        assertTrue(publish(NEWS, "我院举办技能大赛").contains("\"success\":0"));
        Object id = notice("我院举办技能大赛").get("BULLETIN_ID");
        assertTrue(hasToDo(server, ZHANG, id));
        assertFalse(hasToDo(server, WANG, id)); // not before the audit

        signIn(ZHANG);
        // as the home's to-do feed opens it
        NoticeViewActivity view = Robolectric.buildActivity(NoticeViewActivity.class, new Intent()
                .putExtra("noticeId", (String) id).putExtra("titleName", "公告详情").putExtra("bIfFromHome", true))
                .setup().get();
        waitUntil(() -> view.findViewById(R.id.common_top_opt_panel_right_btn).getVisibility() == View.VISIBLE);
        assertEquals("待审核", text(view.getWindow().getDecorView(), R.id.notice_view_audit_content));
        menu(view, "bulletin_audit");
        Dialog audit = ShadowDialog.getLatestDialog();
        ((TextView) audit.findViewById(R.id.common_pop_input_dialog_input_et)).setText("同意发布");
        audit.findViewById(R.id.common_pop_input_dialog_left_tv).performClick(); // 通过
        waitUntil(() -> "审核成功！".equals(OfficeTesting.lastToast()));

        Map<String, Object> notice = notice("我院举办技能大赛");
        assertEquals("YES", notice.get("ISSUE_STATE"));
        assertEquals("同意发布", notice.get("AUDIT_CONTENT"));
        assertTrue(hasToDo(server, WANG, id));
        assertFalse(hasToDo(server, ZHANG, id));
    }

    @Test
    public void likeAndUnlike() {
        NoticeViewActivity view = view(HOLIDAY);
        View screen = view.getWindow().getDecorView();
        waitUntil(() -> text(screen, R.id.notice_view_praise_tv).equals("已赞  0"));

        view.findViewById(R.id.notice_view_praise_ll).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("赞", text(popup, R.id.pupop_praise_tv));
        popup.findViewById(R.id.pupop_praise_ll).performClick();
        waitUntil(() -> text(screen, R.id.notice_view_praise_tv).equals("已赞  1"));
        assertEquals(1, server.store().table("comment").size());

        view.findViewById(R.id.notice_view_praise_ll).performClick();
        assertEquals("取消", text(popup, R.id.pupop_praise_tv));
        popup.findViewById(R.id.pupop_praise_ll).performClick();
        waitUntil(() -> text(screen, R.id.notice_view_praise_tv).equals("0人已赞"));
        assertTrue(server.store().table("comment").isEmpty());
    }

    @Test
    public void commentInlineAndOnTheCommentScreens() {
        NoticeViewActivity view = view(HOLIDAY);
        ((TextView) view.findViewById(R.id.nitice_view_bottom_edt)).setText("收到，按时安排值班。");
        view.findViewById(R.id.nitice_view_bottom_btn).performClick();
        ListView comments = (ListView) view.findViewById(R.id.notice_view_lv);
        waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals("收到，按时安排值班。", text(comments.getAdapter().getView(0, null, comments),
                R.id.nitice_commont_list_item_content));

        ActivityController<NoticeCommentListActivity> listController = Robolectric.buildActivity(
                NoticeCommentListActivity.class, new Intent().putExtra("noticeId", HOLIDAY)).setup();
        NoticeCommentListActivity commentList = listController.get();
        ListView rows = list(commentList.getWindow().getDecorView());
        waitUntil(() -> count(rows) == 1);
        touch(commentList.findViewById(R.id.common_top_panel_left_btn)); // its add button; the tap also closes the list
        assertTrue(commentList.isFinishing());
        listController.destroy();
        NoticeCommentAddActivity add = open(shadowOf(commentList).getNextStartedActivity(), NoticeCommentAddActivity.class);
        add.findViewById(R.id.notice_comment_add_btn).performClick();
        assertEquals("请输入评论内容!", crouton(add, R.id.notice_comment_add_msg_fl));
        ((TextView) add.findViewById(R.id.notice_comment_add_msg)).setText("已转发各系部。");
        add.findViewById(R.id.notice_comment_add_btn).performClick();
        waitUntil(add::isFinishing);

        NoticeCommentListActivity fresh = open(shadowOf(add).getNextStartedActivity(), NoticeCommentListActivity.class);
        ListView freshRows = list(fresh.getWindow().getDecorView());
        waitUntil(() -> count(freshRows) == 2);
        assertEquals("已转发各系部。", text(row(freshRows, 0),
                R.id.nitice_commont_list_item_content));
    }
}
