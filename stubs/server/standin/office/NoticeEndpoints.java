/* Stand-in for the office server: notices (/resources/ebulletin/*: types, list and search, detail, read counts,
 * publish, audit) and the comments and likes kept per business record (/resources/comment/*). */
package standin.office;

import static standin.office.Helpers.dropTodos;
import static standin.office.Helpers.list;
import static standin.office.Helpers.now;
import static standin.office.Helpers.pick;
import static standin.office.Helpers.row;
import static standin.office.Helpers.seedTable;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.sortLatestFirst;
import static standin.office.Helpers.str;
import static standin.office.Helpers.uploads;
import static standin.office.Helpers.userName;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Notices, seeded from {@code standin/office/seed-notice.json} ("types", "notices").
 * <ul>
 * <li>Table {@value #TYPES}: the categories (TALK_TYPE_ID, TALK_TYPE_NAME, IS_RELATION, NEED_ATTACH, NEED_SEND_INFO =
 * may be published, NEED_AUDIT = an org admin must approve first, ALLOW_COMMENT).</li>
 * <li>Table {@value #NOTICES}: BULLETIN_ID, BULLETIN_TYPE, BULLETIN_TITLE, BULLETIN_CONTENT, SENDER_ID, SCOPE (1 the
 * sender's department, 2 the unit, 3 the users of USER_IDS; "ACCOUNTUSER_" ids of other units are kept as given but
 * reach nobody here), USER_NAMES, SMS_KEY, PUSHMESSAGE_KEY, OBJECT_ID (its attachments), SEND_TIME, ISSUE_STATE (YES
 * published, NO waiting for or refused by the audit), AUDIT_STATE (""/待审核/通过/不通过), AUDIT_CONTENT, AUDIT_USER,
 * AUDIT_TIME, CLICK_NUM and READ_BY (the receivers who opened it).</li>
 * <li>A published notice reaches its receivers' to-do feeds (BIZTYPE 1100, the to-do's ID is the notice's id, as the
 * detail screen dismisses it by that id); one waiting for audit reaches the org admins'. Opening it takes it out.</li>
 * <li>allList (IS_NEED_TYPE 1 adds TALK_LIST; TALK_TYPE_ID, blank = the first category when the categories are asked
 * for, else all; BULLETIN_TITLE filters, as the list's search screen sends it), newest first. A caller sees the
 * published notices he receives or sent, and the waiting ones he sent or may audit.</li>
 * <li>readList (BULLETIN_ID, TYPE 0 not read, 1 read, 2 liked): USER_LIST [userId, userName].</li>
 * </ul>
 * Comments, table {@value #COMMENTS}: per BIZ_ID (any module's record: BIZ_TYPE 1100 notices, 1900 reports...),
 * COMMON_TYPE 0 a comment, 1 a like (one per user and record). save answers COMMENT_ID, list answers COMMON_LIST
 * newest first, delete removes the caller's own.
 */
public class NoticeEndpoints implements OfficeServer.Module {

    static final String SEED = "standin/office/seed-notice.json";
    static final String TYPES = "notice_type";
    static final String NOTICES = "notice";
    static final String COMMENTS = "comment";
    static final String BIZ_NOTICE = "1100";
    static final String MSG_NO_NOTICE = "该公告已被撤销或您无权查看!";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.onReset(() -> seed(store));

        server.post("/resources/ebulletin/typeList", req -> Reply.ok()
                .put("TALK_LIST", typeRows(store))
                .put("TALK_SUB", new LinkedHashMap<String, Object>()));

        server.post("/resources/ebulletin/allList", req -> {
            String me = req.userId();
            boolean needType = "1".equals(req.param("IS_NEED_TYPE", ""));
            String typeId = req.param("TALK_TYPE_ID", "");
            if (typeId.isEmpty() && needType && !store.table(TYPES).isEmpty()) {
                typeId = str(store.table(TYPES).get(0).get("TALK_TYPE_ID"));
            }
            String key = req.param("BULLETIN_TITLE", "").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> notice : snapshot(store.table(NOTICES))) {
                if ((typeId.isEmpty() || typeId.equals(notice.get("BULLETIN_TYPE")))
                        && str(notice.get("BULLETIN_TITLE")).contains(key) && visible(store, notice, me)) {
                    rows.add(listRow(store, notice, me));
                }
            }
            Reply reply = Reply.page(req, "BULLETIN_LIST", sortLatestFirst(rows, "SEND_TIME"));
            return needType ? reply.put("TALK_LIST", typeRows(store)) : reply;
        });

        server.post("/resources/ebulletin/view", req -> {
            String me = req.userId();
            Map<String, Object> notice = store.find(NOTICES, "BULLETIN_ID", req.param("BULLETIN_ID"));
            if (notice == null || !visible(store, notice, me)) {
                return Reply.fail(MSG_NO_NOTICE);
            }
            Map<String, Object> type = type(store, notice.get("BULLETIN_TYPE"));
            boolean published = "YES".equals(notice.get("ISSUE_STATE"));
            synchronized (notice) {
                notice.put("CLICK_NUM", String.valueOf(Integer.parseInt(str(notice.get("CLICK_NUM"))) + 1));
                if (receivers(store, notice).contains(me)) {
                    readBy(notice).add(me);
                }
            }
            dropTodos(store, BIZ_NOTICE, str(notice.get("BULLETIN_ID")), me);
            Set<String> receivers = receivers(store, notice);
            Set<String> read = readBy(notice);
            List<Map<String, Object>> files = new ArrayList<>();
            for (Store.StoredFile file : uploads(store, str(notice.get("OBJECT_ID")))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("INFO_FILE_ID", file.id);
                row.put("INFO_FILE_TITLE", file.name);
                row.put("INFO_FILE_SIZE", size(file.content.length));
                row.put("INFO_FILE_URL", server.fileUrl(file.id));
                row.put("INFO_FILE_TYPE", file.type());
                row.put("FILE_VIEW_URL", server.fileUrl(file.id));
                files.add(row);
            }
            return Reply.ok()
                    .put("BULLETIN_ID", notice.get("BULLETIN_ID"))
                    .put("OBJECT_ID", str(notice.get("OBJECT_ID")))
                    .put("BULLETIN_TITLE", str(notice.get("BULLETIN_TITLE")))
                    .put("BULLETIN_TYPE", str(notice.get("BULLETIN_TYPE")))
                    .put("BULLENIN_CONTENT", str(notice.get("BULLETIN_CONTENT")))
                    .put("SEND_TIME", str(notice.get("SEND_TIME")))
                    .put("SEND_PERSON", userName(store, str(notice.get("SENDER_ID"))))
                    .put("BULLETIN_SEND_USERID", str(notice.get("SENDER_ID")))
                    .put("SCOPE_STATE", scopeName(notice))
                    .put("SMS_KEY", str(notice.get("SMS_KEY")))
                    .put("ISSUE_STATE", str(notice.get("ISSUE_STATE")))
                    .put("AUDIT_STATE", str(notice.get("AUDIT_STATE")))
                    .put("AUDIT_USER", str(notice.get("AUDIT_USER")))
                    .put("AUDIT_TIME", str(notice.get("AUDIT_TIME")))
                    .put("AUDIT_RIGHT", mayAudit(store, notice, me) ? "1" : "0")
                    .put("ALLOW_COMMENT", published && "1".equals(type.get("ALLOW_COMMENT")) ? "1" : "0")
                    .put("IS_EDIT", "false")
                    .put("CLICK_NUM", str(notice.get("CLICK_NUM")))
                    .put("READ_COUNT", String.valueOf(read.size()))
                    .put("NO_READ_COUNT", String.valueOf(receivers.size() - read.size()))
                    .put("PRAISE_NUM", String.valueOf(likers(store, str(notice.get("BULLETIN_ID"))).size()))
                    .put("HAS_PRAISED", likers(store, str(notice.get("BULLETIN_ID"))).contains(me) ? "00B" : "00A")
                    .put("INFO_FILE_LIST", files);
        });

        server.post("/resources/ebulletin/readList", req -> {
            Map<String, Object> notice = store.find(NOTICES, "BULLETIN_ID", req.param("BULLETIN_ID"));
            if (notice == null || !visible(store, notice, req.userId())) {
                return Reply.fail(MSG_NO_NOTICE);
            }
            String kind = req.param("TYPE", "1");
            Set<String> ids = new LinkedHashSet<>();
            if ("2".equals(kind)) {
                ids.addAll(likers(store, str(notice.get("BULLETIN_ID"))));
            } else {
                for (String id : receivers(store, notice)) {
                    if (readBy(notice).contains(id) == "1".equals(kind)) {
                        ids.add(id);
                    }
                }
            }
            List<Map<String, Object>> users = new ArrayList<>();
            for (String id : ids) {
                users.add(row("userId", id, "userName", userName(store, id)));
            }
            return Reply.ok().put("USER_LIST", users);
        });

        server.post("/resources/ebulletin/save", req -> {
            Map<String, String> me = req.user();
            String title = req.param("BULLETIN_TITLE", "").trim();
            String content = req.param("BULLETIN_CONTENT", "").trim();
            String scope = req.param("SCOPE_STATE", "");
            Map<String, Object> type = type(store, req.param("BULLETIN_TYPE", ""));
            if (title.isEmpty()) {
                return Reply.fail("公告标题不能为空!");
            }
            if (type == null) {
                return Reply.fail("请选择发布类型!");
            }
            if (!"1".equals(type.get("NEED_SEND_INFO"))) {
                return Reply.fail("不具备“" + type.get("TALK_TYPE_NAME") + "”的发布权限,");
            }
            if (!scope.equals("1") && !scope.equals("2") && !scope.equals("3")) {
                return Reply.fail("请选择发布范围!");
            }
            if (scope.equals("3") && req.param("USER_IDS", "").trim().isEmpty()) {
                return Reply.fail("自定义范围不能为空!");
            }
            if (content.isEmpty()) {
                return Reply.fail("公告内容不能为空!");
            }
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("BULLETIN_ID", store.newId());
            notice.put("BULLETIN_TYPE", type.get("TALK_TYPE_ID"));
            notice.put("BULLETIN_TITLE", title);
            notice.put("BULLETIN_CONTENT", content);
            notice.put("SENDER_ID", me.get("USER_ID"));
            notice.put("SCOPE", scope);
            notice.put("USER_IDS", req.param("USER_IDS", ""));
            notice.put("USER_NAMES", req.param("USER_NAMES", ""));
            notice.put("SMS_KEY", req.param("SMS_KEY", ""));
            notice.put("PUSHMESSAGE_KEY", req.param("PUSHMESSAGE_KEY", ""));
            notice.put("OBJECT_ID", "1".equals(type.get("NEED_ATTACH")) ? req.param("OBJECT_ID", "") : "");
            notice.put("SEND_TIME", now());
            notice.put("CLICK_NUM", "0");
            notice.put("READ_BY", new LinkedHashSet<String>());
            notice.put("AUDIT_CONTENT", "");
            notice.put("AUDIT_USER", "");
            notice.put("AUDIT_TIME", "");
            boolean audit = "1".equals(type.get("NEED_AUDIT")) && !"1".equals(me.get("IS_ORG_ADMIN"));
            notice.put("ISSUE_STATE", audit ? "NO" : "YES");
            notice.put("AUDIT_STATE", audit ? "待审核" : "");
            store.table(NOTICES).add(notice);
            if (audit) {
                for (Map<String, String> user : store.users()) {
                    if ("1".equals(user.get("IS_ORG_ADMIN"))) {
                        todo(store, user.get("USER_ID"), notice, me);
                    }
                }
                return Reply.ok("公告已提交审核").put("BULLETIN_ID", notice.get("BULLETIN_ID"));
            }
            publish(store, notice);
            return Reply.ok().put("BULLETIN_ID", notice.get("BULLETIN_ID"));
        });

        server.post("/resources/ebulletin/audit", req -> {
            String me = req.userId();
            Map<String, Object> notice = store.find(NOTICES, "BULLETIN_ID", req.param("BULLETIN_ID"));
            if (notice == null || !visible(store, notice, me)) {
                return Reply.fail(MSG_NO_NOTICE);
            }
            if (!mayAudit(store, notice, me)) {
                return Reply.fail("该公告无需您审核!");
            }
            String state = req.param("AUDIT_STATE", "");
            if (!state.equals("1") && !state.equals("2")) {
                return Reply.fail("请选择审核结果!");
            }
            synchronized (notice) {
                notice.put("AUDIT_STATE", state.equals("1") ? "通过" : "不通过");
                notice.put("AUDIT_CONTENT", req.param("AUDIT_CONTENT", ""));
                notice.put("AUDIT_USER", me);
                notice.put("AUDIT_TIME", now());
            }
            dropTodos(store, BIZ_NOTICE, str(notice.get("BULLETIN_ID")), null);
            if (state.equals("1")) {
                notice.put("SEND_TIME", now());
                publish(store, notice);
            }
            return Reply.ok();
        });

        // ---------------------------------------------------------------- comments and likes (any module)
        server.post("/resources/comment/save", req -> {
            String bizId = req.param("BIZ_ID", "");
            String kind = req.param("COMMENT_TYPE", "0");
            String content = req.param("COMMON_CONTENT", "").trim();
            if (bizId.isEmpty()) {
                return Reply.fail("评论对象不存在!");
            }
            if ("1".equals(kind)) {
                Map<String, Object> like = like(store, bizId, req.userId());
                if (like != null) {
                    return Reply.ok().put("COMMENT_ID", like.get("COMMON_ID"));
                }
            } else if (content.isEmpty()) {
                return Reply.fail("评论内容不能为空!");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("COMMON_ID", store.newId());
            row.put("BIZ_ID", bizId);
            row.put("BIZ_TYPE", req.param("BIZ_TYPE", ""));
            row.put("COMMON_TYPE", "1".equals(kind) ? "1" : "0");
            row.put("COMMON_CONTENT", "1".equals(kind) ? "" : content);
            row.put("COMMON_USER_ID", req.userId());
            row.put("COMMON_USER", req.user().get("USER_NAME"));
            row.put("COMMON_TIME", now());
            store.table(COMMENTS).add(row);
            return Reply.ok().put("COMMENT_ID", row.get("COMMON_ID"));
        });

        server.post("/resources/comment/list", req -> {
            String bizId = req.param("BIZ_ID", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : snapshot(store.table(COMMENTS))) {
                if (bizId.equals(row.get("BIZ_ID"))) {
                    rows.add(new LinkedHashMap<>(row));
                }
            }
            Collections.reverse(rows);
            return Reply.page(req, "COMMON_LIST", rows);
        });

        server.post("/resources/comment/delete", req -> {
            Map<String, Object> row = store.find(COMMENTS, "COMMON_ID", req.param("COMMENT_ID"));
            if (row == null || !req.userId().equals(row.get("COMMON_USER_ID"))) {
                return Reply.fail("评论不存在或已删除!");
            }
            store.remove(COMMENTS, "COMMON_ID", row.get("COMMON_ID"));
            return Reply.ok();
        });
    }

    private static void seed(Store store) {
        seedTable(store, SEED, "types", TYPES);
        for (Map<String, Object> given : list(store.readJsonMap(SEED).get("notices"))) {
            Map<String, Object> notice = new LinkedHashMap<>(given);
            notice.put("USER_IDS", "");
            notice.put("USER_NAMES", "");
            notice.put("SMS_KEY", "00B");
            notice.put("PUSHMESSAGE_KEY", "0");
            notice.put("OBJECT_ID", "");
            notice.put("CLICK_NUM", "0");
            notice.put("READ_BY", new LinkedHashSet<String>());
            notice.put("ISSUE_STATE", "YES");
            notice.put("AUDIT_STATE", "");
            notice.put("AUDIT_CONTENT", "");
            notice.put("AUDIT_USER", "");
            notice.put("AUDIT_TIME", "");
            store.table(NOTICES).add(notice);
        }
    }

    private static List<Map<String, Object>> typeRows(Store store) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> type : snapshot(store.table(TYPES))) {
            rows.add(pick(type, "TALK_TYPE_ID", "TALK_TYPE_NAME", "IS_RELATION", "NEED_ATTACH", "NEED_SEND_INFO"));
        }
        return rows;
    }

    private static Map<String, Object> type(Store store, Object typeId) {
        return store.find(TYPES, "TALK_TYPE_ID", typeId);
    }

    private static Map<String, Object> listRow(Store store, Map<String, Object> notice, String me) {
        Map<String, Object> type = type(store, notice.get("BULLETIN_TYPE"));
        boolean read = me.equals(notice.get("SENDER_ID")) || readBy(notice).contains(me);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("BULLETIN_ID", notice.get("BULLETIN_ID"));
        row.put("BULLETIN_TITLE", str(notice.get("BULLETIN_TITLE")));
        row.put("BULLETIN_SENDER", userName(store, str(notice.get("SENDER_ID"))));
        row.put("BULLETIN_SEND_USERID", str(notice.get("SENDER_ID")));
        row.put("BULLETIN_STATE", read ? "已读" : "未读");
        row.put("SEND_TIME", str(notice.get("SEND_TIME")));
        row.put("SUMMARY", summary(str(notice.get("BULLETIN_CONTENT"))));
        row.put("COVER_URL", "");
        row.put("TALK_TYPE_ID", str(notice.get("BULLETIN_TYPE")));
        row.put("TALK_TYPE_NAME", type == null ? "" : str(type.get("TALK_TYPE_NAME")));
        return row;
    }

    /** The users a notice goes to, by its scope. */
    static Set<String> receivers(Store store, Map<String, Object> notice) {
        Set<String> ids = new LinkedHashSet<>();
        String scope = str(notice.get("SCOPE"));
        Map<String, String> sender = store.user(str(notice.get("SENDER_ID")));
        if (scope.equals("3")) {
            for (String id : str(notice.get("USER_IDS")).split(",")) {
                if (store.user(id.trim()) != null) {
                    ids.add(id.trim());
                }
            }
            return ids;
        }
        for (Map<String, String> user : store.users()) {
            if (scope.equals("2") || (sender != null && sender.get("DEPT_ID").equals(user.get("DEPT_ID")))) {
                ids.add(user.get("USER_ID"));
            }
        }
        return ids;
    }

    private static boolean mayAudit(Store store, Map<String, Object> notice, String me) {
        Map<String, String> user = store.user(me);
        return "待审核".equals(notice.get("AUDIT_STATE")) && user != null && "1".equals(user.get("IS_ORG_ADMIN"));
    }

    private static boolean visible(Store store, Map<String, Object> notice, String me) {
        if (me.equals(notice.get("SENDER_ID"))) {
            return true;
        }
        if ("YES".equals(notice.get("ISSUE_STATE"))) {
            return receivers(store, notice).contains(me);
        }
        return mayAudit(store, notice, me);
    }

    /** Puts a published notice into its receivers' to-do feeds (not the sender's, nor theirs who read it in audit). */
    private static void publish(Store store, Map<String, Object> notice) {
        Map<String, String> sender = store.user(str(notice.get("SENDER_ID")));
        notice.put("ISSUE_STATE", "YES");
        for (String id : receivers(store, notice)) {
            if (!id.equals(notice.get("SENDER_ID")) && !readBy(notice).contains(id)) {
                todo(store, id, notice, sender);
            }
        }
    }

    private static void todo(Store store, String receiverId, Map<String, Object> notice, Map<String, String> sender) {
        Map<String, Object> row = HomeEndpoints.addTodo(store, receiverId, BIZ_NOTICE, str(notice.get("BULLETIN_ID")),
                str(notice.get("BULLETIN_TITLE")), sender, "");
        row.put("ID", notice.get("BULLETIN_ID"));
    }

    private static Map<String, Object> like(Store store, String bizId, String userId) {
        for (Map<String, Object> row : snapshot(store.table(COMMENTS))) {
            if (bizId.equals(row.get("BIZ_ID")) && "1".equals(row.get("COMMON_TYPE")) && userId.equals(row.get("COMMON_USER_ID"))) {
                return row;
            }
        }
        return null;
    }

    private static Set<String> likers(Store store, String bizId) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> row : snapshot(store.table(COMMENTS))) {
            if (bizId.equals(row.get("BIZ_ID")) && "1".equals(row.get("COMMON_TYPE"))) {
                ids.add(str(row.get("COMMON_USER_ID")));
            }
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> readBy(Map<String, Object> notice) {
        return (Set<String>) notice.get("READ_BY");
    }

    private static String scopeName(Map<String, Object> notice) {
        switch (str(notice.get("SCOPE"))) {
            case "1":
                return "本部门";
            case "2":
                return "本单位";
            default:
                return str(notice.get("USER_NAMES"));
        }
    }

    private static String summary(String html) {
        String text = html.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
        return text.length() > 60 ? text.substring(0, 60) + "…" : text;
    }

    static String size(long bytes) {
        return bytes < 1024 ? bytes + "B" : new DecimalFormat("0.##").format(bytes / 1024.0) + "KB";
    }
}
