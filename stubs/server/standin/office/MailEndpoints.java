/* Stand-in for the office server: internal mail (/resources/mail/*): the three mailboxes, detail, send, draft, delete. */
package standin.office;

import static standin.office.Helpers.cleanIds;
import static standin.office.Helpers.dropTodos;
import static standin.office.Helpers.fileRows;
import static standin.office.Helpers.ids;
import static standin.office.Helpers.idsOf;
import static standin.office.Helpers.names;
import static standin.office.Helpers.now;
import static standin.office.Helpers.row;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.sortLatestFirst;
import static standin.office.Helpers.str;
import static standin.office.Helpers.userName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mail, table {@code mail}: one row per mail (SENDER_ID, ADDRESSEE/COPY_PERSON = recipient ids, MAIL_TITLE,
 * MAIL_CONTENT, MAIL_STEP, IS_RECEIPT, IS_SMS_SEND, IS_PUSH_MESSAGE, MAIL_IS_SAVE, FILES_ID, OBJECT_ID, SEND_TIME,
 * DRAFT, READ_BY, DELETED_BY).
 * <ul>
 * <li>list (MAIL_TYPE: AN inbox = sent mails the caller receives, BN sent box = sent mails of the caller kept as copy
 * (MAIL_IS_SAVE 1), CN drafts of the caller; MAIL_TITLE filters by title, the in-module search), newest first.</li>
 * <li>add: MAIL_STATE 301 (new) or 304 (resend) sends, 302/303 save a draft; a MAIL_ID of the caller's draft is
 * updated (and sent). Ids of other units' users come as "ACCOUNTUSER_id". A sent mail lands in each recipient's
 * to-do feed (HomeEndpoints.addTodo, BIZTYPE 1000).</li>
 * <li>detail: the caller must be the sender or a recipient; opened from the inbox it is marked read, its to-do goes,
 * and a receipt (IS_RECEIPT 1) comes back to the sender from "系统". Other boxes answer READ_USERS/NO_READ_USERS.</li>
 * <li>delete (MAIL_IDS, comma list): a draft is removed, a sent or received mail leaves the caller's boxes; answers
 * MAIL_DEL_OK_IDS.</li>
 * </ul>
 */
public class MailEndpoints implements OfficeServer.Module {

    static final String MAILS = "mail";
    static final String BIZ_MAIL = "1000";
    static final String INBOX = "AN";
    static final String SENT = "BN";
    static final String DRAFTS = "CN";
    static final String MSG_NO_MAIL = "邮件不存在或已删除!";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();

        server.post("/resources/mail/list", req -> {
            String box = req.param("MAIL_TYPE", INBOX);
            String key = req.param("MAIL_TITLE", "").trim();
            String me = req.userId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> mail : snapshot(store.table(MAILS))) {
                if (inBox(mail, box, me) && str(mail.get("MAIL_TITLE")).contains(key)) {
                    rows.add(listRow(store, mail, box, me));
                }
            }
            return Reply.page(req, "MAIL_LIST", sortLatestFirst(rows, "SEND_TIME"));
        });

        server.post("/resources/mail/detail", req -> {
            Map<String, Object> mail = store.find(MAILS, "MAIL_ID", req.param("MAIL_ID"));
            String me = req.userId();
            if (mail == null || !(me.equals(mail.get("SENDER_ID")) || recipients(mail).contains(me))
                    || deletedBy(mail).contains(me)) {
                return Reply.fail(MSG_NO_MAIL);
            }
            String box = req.param("MAIL_TYPE", "");
            Reply reply = Reply.ok();
            synchronized (mail) {
                if (INBOX.equals(box) && recipients(mail).contains(me) && readBy(mail).add(me)) {
                    dropTodos(store, BIZ_MAIL, str(mail.get("MAIL_ID")), me);
                    if ("1".equals(mail.get("IS_RECEIPT"))) {
                        receipt(store, mail, me);
                    }
                }
                reply.put("MAIL_ID", mail.get("MAIL_ID"))
                        .put("OBJECT_ID", str(mail.get("OBJECT_ID")))
                        .put("MAIL_TITLE", str(mail.get("MAIL_TITLE")))
                        .put("MAIL_CONTENT", str(mail.get("MAIL_CONTENT")))
                        .put("ADDRESSER", str(mail.get("SENDER_ID")))
                        .put("SEND_USER_NAME", senderName(store, mail))
                        .put("SEND_TIME", str(mail.get("SEND_TIME")))
                        .put("ADDRESSEE", str(mail.get("ADDRESSEE")))
                        .put("ADDR_TEXT", names(store, str(mail.get("ADDRESSEE"))))
                        .put("COPY_PERSON", str(mail.get("COPY_PERSON")))
                        .put("COPY_TEXT", names(store, str(mail.get("COPY_PERSON"))))
                        .put("MAIL_STEP", str(mail.get("MAIL_STEP")))
                        .put("IS_RECEIPT", str(mail.get("IS_RECEIPT")))
                        .put("IS_SMS_SEND", str(mail.get("IS_SMS_SEND")))
                        .put("IS_PUSH_MESSAGE", str(mail.get("IS_PUSH_MESSAGE")))
                        .put("MAIL_FILE_LIST", fileRows(server, ids(str(mail.get("FILES_ID"))), "MAIL_FILE_", true));
                if (!INBOX.equals(box)) {
                    List<Map<String, Object>> read = new ArrayList<>();
                    List<Map<String, Object>> unread = new ArrayList<>();
                    for (String id : recipients(mail)) {
                        Map<String, Object> person = row("userId", id, "userName", userName(store, id));
                        (readBy(mail).contains(id) ? read : unread).add(person);
                    }
                    reply.put("READ_USERS", read).put("NO_READ_USERS", unread);
                }
            }
            return reply;
        });

        server.post("/resources/mail/add", req -> {
            String me = req.userId();
            String state = req.param("MAIL_STATE", "301");
            boolean send = "301".equals(state) || "304".equals(state);
            String to = cleanIds(req.param("ADDRESSEE", ""));
            String copy = cleanIds(req.param("COPY_PERSON", ""));
            if (send && to.isEmpty()) {
                return Reply.fail("请选择邮件主送人!");
            }
            Map<String, Object> mail = store.find(MAILS, "MAIL_ID", req.param("MAIL_ID", ""));
            if (mail == null || !me.equals(mail.get("SENDER_ID")) || !Boolean.TRUE.equals(mail.get("DRAFT"))) {
                mail = row("MAIL_ID", store.newId(), "SENDER_ID", me, "READ_BY", new LinkedHashSet<String>(),
                        "DELETED_BY", new LinkedHashSet<String>());
                store.table(MAILS).add(mail);
            }
            synchronized (mail) {
                for (String key : new String[] {"MAIL_TITLE", "MAIL_CONTENT", "OBJECT_ID", "FILES_ID"}) {
                    mail.put(key, req.param(key, ""));
                }
                mail.put("MAIL_STEP", req.param("MAIL_STEP", "3"));
                mail.put("MAIL_IS_SAVE", req.param("MAIL_IS_SAVE", "1"));
                mail.put("IS_RECEIPT", req.param("IS_RECEIPT", "0"));
                mail.put("IS_SMS_SEND", req.param("IS_SMS_SEND", "0"));
                mail.put("IS_PUSH_MESSAGE", req.param("IS_PUSH_MESSAGE", "0"));
                mail.put("ADDRESSEE", to);
                mail.put("COPY_PERSON", copy);
                mail.put("SEND_TIME", now());
                mail.put("DRAFT", !send);
            }
            if (send) {
                for (String id : recipients(mail)) {
                    toDo(store, id, mail);
                }
            }
            return Reply.ok().put("MAIL_ID", mail.get("MAIL_ID"));
        });

        server.post("/resources/mail/delete", req -> {
            String me = req.userId();
            List<String> done = new ArrayList<>();
            for (String id : ids(req.param("MAIL_IDS", ""))) {
                Map<String, Object> mail = store.find(MAILS, "MAIL_ID", id);
                if (mail == null || deletedBy(mail).contains(me)
                        || !(me.equals(mail.get("SENDER_ID")) || recipients(mail).contains(me))) {
                    continue;
                }
                synchronized (mail) {
                    deletedBy(mail).add(me);
                    if (Boolean.TRUE.equals(mail.get("DRAFT")) || deletedBy(mail).containsAll(holders(mail))) {
                        store.remove(MAILS, "MAIL_ID", id);
                    }
                }
                dropTodos(store, BIZ_MAIL, id, me);
                done.add(id);
            }
            Reply reply = done.isEmpty() ? Reply.fail(MSG_NO_MAIL) : Reply.ok();
            return reply.put("MAIL_DEL_OK_IDS", String.join(",", done));
        });
    }

    // ---------------------------------------------------------------- mailboxes

    private static boolean inBox(Map<String, Object> mail, String box, String me) {
        if (deletedBy(mail).contains(me)) {
            return false;
        }
        boolean mine = me.equals(mail.get("SENDER_ID"));
        boolean draft = Boolean.TRUE.equals(mail.get("DRAFT"));
        if (DRAFTS.equals(box)) {
            return mine && draft;
        }
        if (SENT.equals(box)) {
            return mine && !draft && !"0".equals(mail.get("MAIL_IS_SAVE"));
        }
        return !draft && recipients(mail).contains(me);
    }

    private static Map<String, Object> listRow(Store store, Map<String, Object> mail, String box, String me) {
        String to = str(mail.get("ADDRESSEE"));
        boolean inbox = !SENT.equals(box) && !DRAFTS.equals(box);
        return row("MAIL_ID", mail.get("MAIL_ID"), "MAIL_TITLE", str(mail.get("MAIL_TITLE")),
                "MAIL_SEND", DRAFTS.equals(box) ? names(store, to) : senderName(store, mail),
                "SEND_TIME", mail.get("SEND_TIME"),
                "READ_FLAG", !inbox || readBy(mail).contains(me) ? "1" : "0",
                "MAIL_STEP", str(mail.get("MAIL_STEP")),
                "ATTACHS", ids(str(mail.get("FILES_ID"))).isEmpty() ? "0" : "1",
                "UIDS", inbox ? str(mail.get("SENDER_ID")) : to,
                "UNAMES", names(store, to));
    }

    /** The recipients (main and copy), each once. */
    private static List<String> recipients(Map<String, Object> mail) {
        return idsOf(mail, "ADDRESSEE", "COPY_PERSON");
    }

    /** Everyone who has the mail in a box: the sender (if a copy is kept) and the recipients. */
    private static Set<String> holders(Map<String, Object> mail) {
        Set<String> all = new LinkedHashSet<>(recipients(mail));
        if (!"0".equals(mail.get("MAIL_IS_SAVE"))) {
            all.add(str(mail.get("SENDER_ID")));
        }
        return all;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> readBy(Map<String, Object> mail) {
        return (Set<String>) mail.get("READ_BY");
    }

    @SuppressWarnings("unchecked")
    private static Set<String> deletedBy(Map<String, Object> mail) {
        return (Set<String>) mail.get("DELETED_BY");
    }

    // ---------------------------------------------------------------- to-do, receipt

    private static void toDo(Store store, String receiverId, Map<String, Object> mail) {
        Map<String, String> sender = new LinkedHashMap<>();
        sender.put("USER_ID", str(mail.get("SENDER_ID")));
        sender.put("USER_NAME", senderName(store, mail));
        HomeEndpoints.addTodo(store, receiverId, BIZ_MAIL, str(mail.get("MAIL_ID")), str(mail.get("MAIL_TITLE")), sender, "");
    }

    /** The read receipt a sender asked for: a mail from "系统" in the sender's inbox. */
    private static void receipt(Store store, Map<String, Object> mail, String reader) {
        String title = str(mail.get("MAIL_TITLE"));
        Map<String, Object> receipt = row("MAIL_ID", store.newId(), "SENDER_ID", "", "SENDER_NAME", "系统",
                "ADDRESSEE", str(mail.get("SENDER_ID")), "COPY_PERSON", "", "MAIL_TITLE", "回执：" + title,
                "MAIL_CONTENT", userName(store, reader) + " 已于 " + now() + " 阅读了您的邮件《" + title + "》",
                "OBJECT_ID", "", "FILES_ID", "", "MAIL_STEP", "3", "MAIL_IS_SAVE", "0", "IS_RECEIPT", "0",
                "IS_SMS_SEND", "0", "IS_PUSH_MESSAGE", "0", "SEND_TIME", now(), "DRAFT", false,
                "READ_BY", new LinkedHashSet<String>(), "DELETED_BY", new LinkedHashSet<String>());
        store.table(MAILS).add(receipt);
        toDo(store, str(mail.get("SENDER_ID")), receipt);
    }

    // ---------------------------------------------------------------- helpers

    private static String senderName(Store store, Map<String, Object> mail) {
        return mail.containsKey("SENDER_NAME") ? str(mail.get("SENDER_NAME")) : userName(store, str(mail.get("SENDER_ID")));
    }
}
