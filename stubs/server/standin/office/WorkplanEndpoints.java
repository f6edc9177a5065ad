/* Stand-in for the office server: work plans (/resources/plan/*: list and search, view, save or draft, review,
 * turning a plan into a report, cancel, delete). */
package standin.office;

import static standin.office.Helpers.cleanIds;
import static standin.office.Helpers.dropTodos;
import static standin.office.Helpers.fileRows;
import static standin.office.Helpers.ids;
import static standin.office.Helpers.idsOf;
import static standin.office.Helpers.names;
import static standin.office.Helpers.newestFirst;
import static standin.office.Helpers.now;
import static standin.office.Helpers.row;
import static standin.office.Helpers.str;
import static standin.office.Helpers.uploads;

import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plans, table {@value #PLANS}: PLAN_ID, CREATER_ID, PLAN_TITLE, PLAN_TYPE (0 day, 1 week, 2 month, 3 quarter, 4 year,
 * 5 other), STATE (00A sent, 00B draft), DISPLAY_TIME, START_TIME, END_TIME, PY_IDS (reviewers), COPY_IDS, PLAN_CONTENT,
 * DETAILS (the detail items: PLAN_DETAIL, PLAN_TARGET), OBJECT_ID (its uploads), SMS_FLAG, MSG_FLAG, SUB_TIME and
 * AUDITED (the reviewers and copy receivers who reviewed or read it).
 * <ul>
 * <li>list (SUB_TYPE 00A my sent plans, 00B my drafts, 00C sent to me and not yet reviewed, 00D reviewed by me;
 * PLAN_TYPE "" all; SEARCH_WORD filters the titles), newest first.</li>
 * <li>add: STATE 00A sends (reviewers and copy receivers get it in their to-do feeds, BIZTYPE 1800), 00B keeps a draft;
 * a PLAN_ID of the caller's draft is changed. PLAN_DETAIL and PLAN_TARGET are parallel JSON string arrays.</li>
 * <li>view (PLAN_ID): for the creator and, once sent, its reviewers and copy receivers; CANCLE_RIGHT "true" while the
 * creator may still take it back (sent, nobody has reviewed it).</li>
 * <li>audit (PLAN_ID): the caller reviews (reviewer) or reads (copy receiver) it; its to-do goes.</li>
 * <li>create_report: a report draft of the caller with the plan's title, type, period, receivers and content.</li>
 * <li>cancle: the sent plan goes back to the drafts, out of the to-do feeds; delete (PLAN_IDS): the caller's plans go.</li>
 * </ul>
 */
public class WorkplanEndpoints implements OfficeServer.Module {

    static final String PLANS = "plan";
    static final String BIZ_PLAN = "1800";
    static final String SENT = "00A";
    static final String DRAFT = "00B";
    static final String MSG_NO_PLAN = "计划不存在或已删除!";

    private static final ObjectMapper JSON = new ObjectMapper();

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();

        server.post("/resources/plan/list", req -> {
            String sub = req.param("SUB_TYPE", "00A");
            String type = req.param("PLAN_TYPE", "");
            String key = req.param("SEARCH_WORD", "").trim();
            String me = req.userId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> plan : newestFirst(store.table(PLANS), "SUB_TIME")) {
                if (inList(plan, sub, me, SENT.equals(plan.get("STATE")), audited(plan).contains(me)) && (type.isEmpty() || type.equals(plan.get("PLAN_TYPE")))
                        && str(plan.get("PLAN_TITLE")).contains(key)) {
                    rows.add(row("PLAN_ID", plan.get("PLAN_ID"), "PLAN_TITLE", plan.get("PLAN_TITLE"),
                            "PLAN_TYPE", plan.get("PLAN_TYPE"), "CREATER_NAME", names(store, str(plan.get("CREATER_ID"))),
                            "CREATER_USER_ID", plan.get("CREATER_ID"), "DEAD_LINE", plan.get("END_TIME"),
                            "NOT_SUB_COUNT", "0", "SUB_COUNT", "0",
                            "PY_COUNT", String.valueOf(receivers(plan).size()),
                            "PY_READ_COUNT", String.valueOf(audited(plan).size()), "SUB_TIME", plan.get("SUB_TIME")));
                }
            }
            return Reply.page(req, "PLAN_LIST", rows);
        });

        server.post("/resources/plan/view", req -> {
            Map<String, Object> plan = store.find(PLANS, "PLAN_ID", req.param("PLAN_ID"));
            if (plan == null || !canSee(plan, req.userId(), SENT.equals(plan.get("STATE")))) {
                return Reply.fail(MSG_NO_PLAN);
            }
            boolean cancel = req.userId().equals(plan.get("CREATER_ID")) && SENT.equals(plan.get("STATE"))
                    && audited(plan).isEmpty();
            return Reply.ok().put("PLAN_ID", plan.get("PLAN_ID"))
                    .put("PLAN_TITLE", plan.get("PLAN_TITLE"))
                    .put("PLAN_TYPE", plan.get("PLAN_TYPE"))
                    .put("STATE", plan.get("STATE"))
                    .put("DISPLAY_TIME", plan.get("DISPLAY_TIME"))
                    .put("START_TIME", plan.get("START_TIME"))
                    .put("END_TIME", plan.get("END_TIME"))
                    .put("PY_USER_ID", plan.get("PY_IDS"))
                    .put("PY_USER", names(store, str(plan.get("PY_IDS"))))
                    .put("COPY_USER_ID", plan.get("COPY_IDS"))
                    .put("COPY_USER", names(store, str(plan.get("COPY_IDS"))))
                    .put("PLAN_CONTENT", plan.get("PLAN_CONTENT"))
                    .put("PLAN_DETAIL_LIST", plan.get("DETAILS"))
                    .put("OBJECT_ID", plan.get("OBJECT_ID"))
                    .put("SMS_FLAG", plan.get("SMS_FLAG"))
                    .put("MSG_FLAG", plan.get("MSG_FLAG"))
                    .put("CREATER_USER_ID", plan.get("CREATER_ID"))
                    .put("CREATER_NAME", names(store, str(plan.get("CREATER_ID"))))
                    .put("SUB_TIME", plan.get("SUB_TIME"))
                    .put("AUDITED_USER", receiverNames(store, plan, audited(plan), true))
                    .put("UNAUDITED_USER", receiverNames(store, plan, audited(plan), false))
                    .put("CANCLE_RIGHT", String.valueOf(cancel))
                    .put("PLAN_FILE_LIST", attachments(server, str(plan.get("OBJECT_ID")), "PLAN_FILE_"));
        });

        server.post("/resources/plan/add", req -> {
            String me = req.userId();
            String title = req.param("PLAN_TITLE", "").trim();
            String reviewers = cleanIds(req.param("PY_IDS", ""));
            if (title.isEmpty()) {
                return Reply.fail("计划标题不能为空!");
            }
            if (reviewers.isEmpty()) {
                return Reply.fail("计划批阅人不能为空!");
            }
            List<Map<String, Object>> details = new ArrayList<>();
            List<String> items = strings(req.param("PLAN_DETAIL", ""));
            List<String> targets = strings(req.param("PLAN_TARGET", ""));
            for (int i = 0; i < Math.max(items.size(), targets.size()); i++) {
                details.add(row("PLAN_DETAIL", i < items.size() ? items.get(i) : "",
                        "PLAN_TARGET", i < targets.size() ? targets.get(i) : ""));
            }
            String id = req.param("PLAN_ID", "").trim();
            Map<String, Object> plan = null;
            if (!id.isEmpty()) {
                plan = store.find(PLANS, "PLAN_ID", id);
                if (plan == null || !me.equals(plan.get("CREATER_ID")) || !DRAFT.equals(plan.get("STATE"))) {
                    return Reply.fail(MSG_NO_PLAN);
                }
            } else {
                plan = row("PLAN_ID", store.newId(), "CREATER_ID", me, "AUDITED", new LinkedHashSet<String>());
                store.table(PLANS).add(plan);
            }
            boolean send = SENT.equals(req.param("STATE", DRAFT));
            synchronized (plan) {
                for (String key : new String[] {"PLAN_TYPE", "DISPLAY_TIME", "START_TIME", "END_TIME", "PLAN_CONTENT",
                        "OBJECT_ID", "SMS_FLAG", "MSG_FLAG"}) {
                    plan.put(key, req.param(key, ""));
                }
                plan.put("PLAN_TITLE", title);
                plan.put("PY_IDS", reviewers);
                plan.put("COPY_IDS", cleanIds(req.param("COPY_IDS", "")));
                plan.put("DETAILS", details);
                plan.put("STATE", send ? SENT : DRAFT);
                plan.put("SUB_TIME", now());
            }
            if (send) {
                for (String receiver : receivers(plan)) {
                    HomeEndpoints.addTodo(store, receiver, BIZ_PLAN, id(plan), title, req.user(), "");
                }
            }
            return Reply.ok().put("PLAN_ID", id(plan));
        });

        server.post("/resources/plan/audit", req -> {
            Map<String, Object> plan = store.find(PLANS, "PLAN_ID", req.param("PLAN_ID"));
            String me = req.userId();
            if (plan == null || !SENT.equals(plan.get("STATE")) || !receivers(plan).contains(me)) {
                return Reply.fail(MSG_NO_PLAN);
            }
            synchronized (plan) {
                if (!audited(plan).add(me)) {
                    return Reply.fail("您已审阅过该计划!");
                }
            }
            dropTodos(store, BIZ_PLAN, id(plan), me);
            return Reply.ok();
        });

        server.post("/resources/plan/create_report", req -> {
            Map<String, Object> plan = store.find(PLANS, "PLAN_ID", req.param("PLAN_ID"));
            if (plan == null || !req.userId().equals(plan.get("CREATER_ID"))) {
                return Reply.fail(MSG_NO_PLAN);
            }
            StringBuilder content = new StringBuilder(str(plan.get("PLAN_CONTENT")));
            for (Map<String, Object> item : (List<Map<String, Object>>) plan.get("DETAILS")) {
                content.append("<br/>").append(str(item.get("PLAN_DETAIL"))).append("：").append(str(item.get("PLAN_TARGET")));
            }
            Map<String, Object> report = ReportEndpoints.draft(store, req.userId(), str(plan.get("PLAN_TITLE")),
                    str(plan.get("PLAN_TYPE")), str(plan.get("DISPLAY_TIME")), str(plan.get("START_TIME")),
                    str(plan.get("END_TIME")), str(plan.get("PY_IDS")), str(plan.get("COPY_IDS")), content.toString());
            return Reply.ok().put("REPORT_ID", report.get("REPORT_ID"));
        });

        server.post("/resources/plan/cancle", req -> {
            Map<String, Object> plan = store.find(PLANS, "PLAN_ID", req.param("PLAN_ID"));
            if (plan == null || !req.userId().equals(plan.get("CREATER_ID")) || !SENT.equals(plan.get("STATE"))) {
                return Reply.fail(MSG_NO_PLAN);
            }
            if (!audited(plan).isEmpty()) {
                return Reply.fail("计划已被审阅,不能撤销!");
            }
            synchronized (plan) {
                plan.put("STATE", DRAFT);
                plan.put("SUB_TIME", now());
            }
            dropTodos(store, BIZ_PLAN, id(plan), null);
            return Reply.ok();
        });

        server.post("/resources/plan/delete", req -> deleteOwn(req, PLANS, "PLAN_ID", BIZ_PLAN, "PLAN_IDS", MSG_NO_PLAN,
                "PLAN_DELETED_IDS"));
    }

    // ---------------------------------------------------------------- also used by the report endpoints

    /**
     * The list tabs of plans and reports (SUB_TYPE): 00A the caller's sent ones, 00B his drafts, 00C sent to him and not
     * yet handled, 00D handled by him.
     */
    static boolean inList(Map<String, Object> record, String sub, String me, boolean sent, boolean handled) {
        boolean mine = me.equals(record.get("CREATER_ID"));
        switch (sub) {
            case "00B":
                return mine && !sent;
            case "00C":
                return sent && receivers(record).contains(me) && !handled;
            case "00D":
                return sent && handled;
            default:
                return mine && sent;
        }
    }

    /** The creator sees a plan or report, and once it is sent, its receivers. */
    static boolean canSee(Map<String, Object> record, String me, boolean sent) {
        return me.equals(record.get("CREATER_ID")) || sent && receivers(record).contains(me);
    }

    /** The caller's plans or reports named in {@code idsParam} go, with their to-dos; answers their ids. */
    static Reply deleteOwn(Request req, String table, String idKey, String bizType, String idsParam, String missing,
                           String answerKey) {
        Store store = req.store();
        List<String> done = new ArrayList<>();
        for (String id : ids(req.param(idsParam, ""))) {
            Map<String, Object> record = store.find(table, idKey, id);
            if (record != null && req.userId().equals(record.get("CREATER_ID"))) {
                store.remove(table, idKey, id);
                dropTodos(store, bizType, id, null);
                done.add(id);
            }
        }
        return (done.isEmpty() ? Reply.fail(missing) : Reply.ok()).put(answerKey, String.join(",", done));
    }

    /** Reviewers, then copy receivers, each once. */
    static List<String> receivers(Map<String, Object> record) {
        return idsOf(record, "PY_IDS", "COPY_IDS");
    }

    /** The names of the receivers who have ({@code handled}) or have not handled it (reviewed or read). */
    static String receiverNames(Store store, Map<String, Object> record, Collection<String> handledBy, boolean handled) {
        List<String> ids = new ArrayList<>();
        for (String id : receivers(record)) {
            if (handledBy.contains(id) == handled) {
                ids.add(id);
            }
        }
        return names(store, String.join(",", ids));
    }

    /** The attachment rows ({@code prefix}ID, TITLE, TYPE, SIZE, URL) of a group's uploads. */
    static List<Map<String, Object>> attachments(OfficeServer server, String objectId, String prefix) {
        List<String> ids = new ArrayList<>();
        for (Store.StoredFile file : uploads(server.store(), objectId)) {
            ids.add(file.id);
        }
        return fileRows(server, ids, prefix, false);
    }

    // ---------------------------------------------------------------- plans

    @SuppressWarnings("unchecked")
    private static Set<String> audited(Map<String, Object> plan) {
        return (Set<String>) plan.get("AUDITED");
    }

    private static String id(Map<String, Object> plan) {
        return str(plan.get("PLAN_ID"));
    }

    /** A JSON array of strings as the app sends it ("" or not an array: none). */
    private static List<String> strings(String json) {
        List<String> result = new ArrayList<>();
        if (json.trim().startsWith("[")) {
            try {
                for (Object item : JSON.readValue(json, List.class)) {
                    result.add(item == null ? "" : String.valueOf(item));
                }
            } catch (Exception e) {
                result.clear();
            }
        }
        return result;
    }
}
