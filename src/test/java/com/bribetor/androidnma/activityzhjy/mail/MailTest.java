package com.bribetor.androidnma.activityzhjy.mail;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.WANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.attach;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.confirm;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.crouton;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.hasToDo;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.loginAs;
import static com.bribetor.androidnma.activityzhjy.mail.MailTesting.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.open;
import static testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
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

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.office.OfficeServer;
import standin.office.Store;
import standin.office.Upload;

/** 邮件: the mailboxes, writing (recipients, copies, attachment, options), drafts, replies, deleting, readers. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(ZHANG);
    }

    /** Taps a receiver field, and answers the contact picker it opens with the given colleagues. */
    private static void pick(MailAddActivity add, int field, String... userIdNamePhone) {
        Intent picker = OfficeTesting.pick(add, field, userIdNamePhone);
        assertEquals(ConDeptSelActivity.class.getName(), picker.getComponent().getClassName());
    }

    private MailAddActivity compose(String title) {
        MailAddActivity add = Robolectric.buildActivity(MailAddActivity.class, new Intent().putExtra("bIfNew", true))
                .setup().get();
        ((TextView) add.findViewById(R.id.mail_add_title)).setText(title);
        return add;
    }

    /** The mailboxes on tab {@code tab} (1 inbox, 2 sent, 3 drafts), once {@code count} mails show. */
    private MailListActivity mailbox(int tab, int count) {
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class).setup().get();
        if (tab > 1) {
            waitUntil(() -> list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE || shown(list) > 0);
            ((TextView) list.findViewById(tab == 2 ? R.id.common_top_opt_panel_mid2_tv : R.id.common_top_opt_panel_mid3_tv))
                    .performClick();
        }
        waitUntil(() -> count == 0 ? list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE
                : shown(list) == count);
        return list;
    }

    /** How many mails a list shows (its adapter also holds the pull header and the load-more footer). */
    private static int shown(Activity list) {
        return rows(list).getAdapter() == null ? 0 : rows(list).getAdapter().getCount() - 2;
    }

    private static ListView rows(Activity list) {
        return (ListView) list.findViewById(R.id.pull_to_refresh_listview);
    }

    /** Row {@code i} of a mail list (under the list's pull header). */
    private static View row(Activity list, int i) {
        return rows(list).getAdapter().getView(i + 1, null, rows(list));
    }

    private MailViewActivity view(MailListActivity list, int i) {
        rows(list).performItemClick(row(list, i), i + 1, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MailViewActivity view = open(shadowOf(list).getNextStartedActivityForResult().intent, MailViewActivity.class);
        waitUntil(() -> text(view, R.id.tv_title).length() > 0);
        return view;
    }

    private Map<String, Object> mail(String title) {
        return server.store().find("mail", "MAIL_TITLE", title);
    }

    @Test
    public void writeWithCopyAttachmentAndOptionsThenSend() {
        MailAddActivity add = compose("下周工作安排");
        ((TextView) add.findViewById(R.id.mail_add_content)).setText("请查收附件。");
        pick(add, R.id.mail_add_main_receiver, LI, "李娜", "13900000002");
        pick(add, R.id.mail_add_copy_receiver, WANG, "王强", "13900000003");

        // attachment: the upload screen answers with the file it stored
        Store.StoredFile file = server.store().saveFile(new Upload("file", "安排.txt", "text/plain",
                "周一开会".getBytes(StandardCharsets.UTF_8)), "attachment", null, ZHANG, new HashMap<>());
        attach(add, R.id.mail_add_btn_upload, file, "0.01KB");

        // options: read receipt, priority 重要
        add.findViewById(R.id.mail_add_btn_option).performClick();
        Intent optionsIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        MailAddOptionActivity options = open(optionsIntent, MailAddOptionActivity.class);
        options.findViewById(R.id.cb_is_receipt).performClick();
        options.findViewById(R.id.mail_step_02).performClick();
        options.findViewById(R.id.btn_ok).performClick();
        shadowOf(add).receiveResult(optionsIntent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());

        add.findViewById(R.id.mail_add_btn_send).performClick();
        waitUntil(add::isFinishing);

        Map<String, Object> mail = mail("下周工作安排");
        assertEquals(LI, mail.get("ADDRESSEE"));
        assertEquals(WANG, mail.get("COPY_PERSON"));
        assertEquals(file.id, mail.get("FILES_ID"));
        assertEquals("1", mail.get("IS_RECEIPT"));
        assertEquals("2", mail.get("MAIL_STEP"));
        assertTrue(mail.get("MAIL_CONTENT").toString().contains("请查收附件。"));
        assertTrue(hasToDo(server, LI, mail.get("MAIL_ID")));
        assertTrue(hasToDo(server, WANG, mail.get("MAIL_ID")));
    }

    @Test
    public void inboxListsTheMailAndOpensIt() {
        String id = send(LI, "周例会通知", "周五下午三点开会");
        loginAs(server, LI);

        MailListActivity inbox = mailbox(1, 1);
        assertEquals("周例会通知", ((TextView) row(inbox, 0).findViewById(R.id.listitem_title)).getText().toString());
        assertEquals("张伟", ((TextView) row(inbox, 0).findViewById(R.id.mail_list_item_new_sender_tv)).getText().toString());

        MailViewActivity view = view(inbox, 0);
        assertEquals("周例会通知", text(view, R.id.tv_title));
        assertTrue(text(view, R.id.tv_sender).startsWith("张伟"));
        assertEquals("李娜", text(view, R.id.tv_main_reciver));
        assertFalse(hasToDo(server, LI, id)); // read: gone from the to-do feed
        assertTrue(view.findViewById(R.id.mail_view_bottom_reply_ll).isShown());
    }

    @Test
    public void replyGoesBackToTheSender() {
        send(LI, "周例会通知", "周五下午三点开会");
        loginAs(server, LI);
        MailViewActivity view = view(mailbox(1, 1), 0);

        view.findViewById(R.id.mail_view_reply).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MailAddActivity reply = open(shadowOf(view).getNextStartedActivity(), MailAddActivity.class);
        assertEquals("回复：周例会通知", text(reply, R.id.mail_add_title));
        assertEquals("张伟", text(reply, R.id.mail_add_main_receiver));
        ((TextView) reply.findViewById(R.id.mail_add_content)).setText("收到，准时参加。");
        reply.findViewById(R.id.mail_add_btn_send).performClick();
        waitUntil(reply::isFinishing);

        Map<String, Object> answer = mail("回复：周例会通知");
        assertEquals(LI, answer.get("SENDER_ID"));
        assertEquals(ZHANG, answer.get("ADDRESSEE"));
    }

    @Test
    public void quickReplyFromTheInbox() {
        send(LI, "周例会通知", "周五下午三点开会");
        loginAs(server, LI);
        MailViewActivity view = view(mailbox(1, 1), 0);

        view.findViewById(R.id.mail_view_bottom_reply_ll).performClick();
        MailRapidReplyActivity quick = open(shadowOf(view).getNextStartedActivityForResult().intent,
                MailRapidReplyActivity.class);
        quick.findViewById(R.id.mail_bottom_popwindow_tv).performClick(); // nothing typed: refused
        assertEquals("请输入回复内容!", crouton(quick, R.id.mail_bottom_popwindow_fl));
        ((TextView) quick.findViewById(R.id.mail_bottom_popwindow_et)).setText("好的");
        quick.findViewById(R.id.mail_bottom_popwindow_tv).performClick();
        waitUntil(quick::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
        assertEquals(ZHANG, mail("回复：周例会通知").get("ADDRESSEE"));
    }

    @Test
    public void draftIsSavedThenEditedAndSent() {
        MailAddActivity add = compose("草稿：招生方案");
        pick(add, R.id.mail_add_main_receiver, LI, "李娜", "13900000002");
        add.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 存草稿
        waitUntil(add::isFinishing);
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("saveDraft", false));

        MailListActivity drafts = mailbox(3, 1);
        rows(drafts).performItemClick(row(drafts, 0), 1, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MailAddActivity edit = open(shadowOf(drafts).getNextStartedActivityForResult().intent, MailAddActivity.class);
        waitUntil(() -> text(edit, R.id.mail_add_main_receiver).equals("李娜"));
        assertEquals("草稿：招生方案", text(edit, R.id.mail_add_title));
        edit.findViewById(R.id.mail_add_btn_send).performClick();
        waitUntil(edit::isFinishing);

        assertEquals(false, mail("草稿：招生方案").get("DRAFT"));
        assertEquals(1, server.store().table("mail").size()); // the draft itself went out
        loginAs(server, LI);
        mailbox(1, 1);
    }

    @Test
    public void deleteFromTheListAndFromTheMail() {
        send(LI, "通知一", "一");
        send(LI, "通知二", "二");
        loginAs(server, LI);
        MailListActivity inbox = mailbox(1, 2);

        row(inbox, 0).findViewById(R.id.ll_del).performClick(); // swipe action
        waitUntil(() -> rows(inbox).getAdapter().getCount() - 2 == 1);
        MailViewActivity view = view(mailbox(1, 1), 0);
        view.findViewById(R.id.mail_view_delete).performClick();
        confirm();
        waitUntil(view::isFinishing);

        mailbox(1, 0);
        loginAs(server, ZHANG); // the sender keeps his copies
        mailbox(2, 2);
    }

    @Test
    public void senderSeesWhoHasAndHasNotRead() {
        MailTesting.send(LI + "," + WANG, "值班表", "见附表");
        loginAs(server, LI);
        view(mailbox(1, 1), 0);
        loginAs(server, ZHANG);

        MailViewActivity view = view(mailbox(2, 1), 0);
        assertEquals("1人已阅", text(view, R.id.mail_view_read));
        assertEquals("1人未阅", text(view, R.id.mail_view_unread));
        view.findViewById(R.id.mail_view_unread).performClick();
        MailReaCouActivity unread = open(shadowOf(view).getNextStartedActivity(), MailReaCouActivity.class);
        waitUntil(() -> ((GridView) unread.findViewById(R.id.con_view_selected_gridview)).getAdapter() != null);
        GridView people = (GridView) unread.findViewById(R.id.con_view_selected_gridview);
        assertEquals(1, people.getAdapter().getCount());
        assertEquals("王强", ((Map<?, ?>) people.getAdapter().getItem(0)).get("userName"));
    }

    @Test
    public void sendingWithoutARecipientIsRefused() {
        MailAddActivity add = compose("没有收件人");
        add.findViewById(R.id.mail_add_btn_send).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(add.isFinishing());
        assertEquals("请选择邮件主送人!", crouton(add, R.id.mail_mainsend_fl));
        assertNull(mail("没有收件人"));
    }
}
