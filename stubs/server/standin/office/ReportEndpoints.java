/* Stand-in for the office server: reports (/resources/report/*: list and search, view, write or draft, approve,
 * reject, read, delete). Their comments are the shared /resources/comment/* of NoticeEndpoints. */
package standin.office;

import static standin.office.Helpers.cleanIds;
import static standin.office.Helpers.dropTodos;
import static standin.office.Helpers.ids;
import static standin.office.Helpers.names;
import static standin.office.Helpers.newestFirst;
import static standin.office.Helpers.now;
import static standin.office.Helpers.row;
import static standin.office.Helpers.str;
import static standin.office.WorkplanEndpoints.attachments;
import static standin.office.WorkplanEndpoints.canSee;
import static standin.office.WorkplanEndpoints.deleteOwn;
import static standin.office.WorkplanEndpoints.inList;
import static standin.office.WorkplanEndpoints.receiverNames;
import static standin.office.WorkplanEndpoints.receivers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports, table {@value #REPORTS}: REPORT_ID, CREATER_ID, REPORT_TITLE, REPORT_TYPE (0 day ... 5 other), STATE (0 sent,
 * 1 draft), DISPLAY_TIME, START_TIME, END_TIME, PY_IDS (the reviewers who approve or reject), COPY_IDS (who read it),
 * REPORT_CONTENT, OBJECT_ID (its uploads), SMS_FLAG, MSG_FLAG, SUB_TIME, CHECKS (receiver id: 通过, 不通过 or 已阅) and
 * SELF_PY_&lt;receiver id&gt; (the opinion, SELF_PY, sent with the approval or rejection).
 * <ul>
 * <li>report_list (SUB_TYPE 00A my sent reports, 00B my drafts, 00C sent to me and not yet handled, 00D handled by me;
 * REPORT_TYPE 6 or "" all; SEARCH_WORD filters the titles), newest first.</li>
 * <li>add: STATE 0 sends (reviewers and copy receivers get it in their to-do feeds, BIZTYPE 1900), 1 keeps a draft; a
 * REPORT_ID of the caller's draft is changed.</li>
 * <li>report_view (REPORT_ID): for the creator and, once sent, its receivers. REPORT_PY_STATE 1 when the caller has
 * handled it; AUDITED_USER / UNAUDITED_USER name the receivers who have and have not.</li>
 * <li>report_check: a reviewer approves, a copy receiver marks it read; report_not_pass: a reviewer rejects. Its to-do
 * goes.</li>
 * <li>report_del (REPORT_IDS): the caller's reports go with their to-dos.</li>
 * </ul>
 */
public class ReportEndpoints implements OfficeServer.Module {

    static final String REPORTS = "report";
    static final String BIZ_REPORT = "1900";
    static final String SENT = "0";
    static final String DRAFT = "1";
    static final String MSG_NO_REPORT = "汇报不存在或已删除!";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();

        server.post("/resources/report/report_list", req -> {
            String sub = req.param("SUB_TYPE", "00A");
            String type = req.param("REPORT_TYPE", "6");
            String key = req.param("SEARCH_WORD", "").trim();
            String me = req.userId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> report : newestFirst(store.table(REPORTS), "SUB_TIME")) {
                if (inList(report, sub, me, SENT.equals(report.get("STATE")), checks(report).containsKey(me)) && ("6".equals(type) || type.isEmpty() || type.equals(report.get("REPORT_TYPE")))
                        && str(report.get("REPORT_TITLE")).contains(key)) {
                    rows.add(row("REPORT_ID", report.get("REPORT_ID"), "REPORT_TITLE", report.get("REPORT_TITLE"),
                            "REPORT_TYPE", report.get("REPORT_TYPE"),
                            "CREATER_NAME", names(store, str(report.get("CREATER_ID"))),
                            "CREATER_ID", report.get("CREATER_ID"), "DEAD_LINE", report.get("END_TIME"),
                            "NOT_SUB_COUNT", "0", "SUB_COUNT", "0",
                            "PY_COUNT", String.valueOf(receivers(report).size()),
                            "PY_READ_COUNT", String.valueOf(checks(report).size()), "SUB_TIME", report.get("SUB_TIME")));
                }
            }
            return Reply.page(req, "REPORT_LIST", rows);
        });

        server.post("/resources/report/report_view", req -> {
            Map<String, Object> report = store.find(REPORTS, "REPORT_ID", req.param("REPORT_ID"));
            String me = req.userId();
            if (report == null || !canSee(report, me, SENT.equals(report.get("STATE")))) {
                return Reply.fail(MSG_NO_REPORT);
            }
            return Reply.ok().put("REPORT_ID", report.get("REPORT_ID"))
                    .put("REPORT_TITLE", report.get("REPORT_TITLE"))
                    .put("REPORT_TYPE", report.get("REPORT_TYPE"))
                    .put("STATE", report.get("STATE"))
                    .put("DISPLAY_TIME", report.get("DISPLAY_TIME"))
                    .put("START_TIME", report.get("START_TIME"))
                    .put("END_TIME", report.get("END_TIME"))
                    .put("PY_USER_ID", report.get("PY_IDS"))
                    .put("PY_USER", names(store, str(report.get("PY_IDS"))))
                    .put("COPY_USER_ID", report.get("COPY_IDS"))
                    .put("COPY_USER", names(store, str(report.get("COPY_IDS"))))
                    .put("REPORT_CONTENT", report.get("REPORT_CONTENT"))
                    .put("OBJECT_ID", report.get("OBJECT_ID"))
                    .put("SMS_FLAG", report.get("SMS_FLAG"))
                    .put("MSG_FLAG", report.get("MSG_FLAG"))
                    .put("CREATER_ID", report.get("CREATER_ID"))
                    .put("CREATER_NAME", names(store, str(report.get("CREATER_ID"))))
                    .put("SUB_TIME", report.get("SUB_TIME"))
                    .put("REPORT_PY_STATE", checks(report).containsKey(me) ? "1" : "0")
                    .put("AUDITED_USER", receiverNames(store, report, checks(report).keySet(), true))
                    .put("UNAUDITED_USER", receiverNames(store, report, checks(report).keySet(), false))
                    .put("REPORT_FILE_LIST", attachments(server, str(report.get("OBJECT_ID")), "REPORT_FILE_"));
        });

        server.post("/resources/report/add", req -> {
            String me = req.userId();
            String title = req.param("REPORT_TITLE", "").trim();
            String reviewers = cleanIds(req.param("PY_IDS", ""));
            if (title.isEmpty()) {
                return Reply.fail("汇报主题不能为空!");
            }
            if (reviewers.isEmpty()) {
                return Reply.fail("汇报审核人不能为空!");
            }
            String id = req.param("REPORT_ID", "").trim();
            Map<String, Object> report;
            if (!id.isEmpty()) {
                report = store.find(REPORTS, "REPORT_ID", id);
                if (report == null || !me.equals(report.get("CREATER_ID")) || !DRAFT.equals(report.get("STATE"))) {
                    return Reply.fail(MSG_NO_REPORT);
                }
            } else {
                report = draft(store, me, title, "", "", "", "", "", "", "");
            }
            boolean send = SENT.equals(req.param("STATE", DRAFT));
            synchronized (report) {
                for (String key : new String[] {"REPORT_TYPE", "DISPLAY_TIME", "START_TIME", "END_TIME", "REPORT_CONTENT",
                        "OBJECT_ID", "SMS_FLAG", "MSG_FLAG"}) {
                    report.put(key, req.param(key, ""));
                }
                report.put("REPORT_TITLE", title);
                report.put("PY_IDS", reviewers);
                report.put("COPY_IDS", cleanIds(req.param("COPY_IDS", "")));
                report.put("STATE", send ? SENT : DRAFT);
                report.put("SUB_TIME", now());
            }
            if (send) {
                for (String receiver : receivers(report)) {
                    HomeEndpoints.addTodo(store, receiver, BIZ_REPORT, id(report), title, req.user(), "");
                }
            }
            return Reply.ok().put("REPORT_ID", id(report));
        });

        server.post("/resources/report/report_check", req -> handle(store, req, true));
        server.post("/resources/report/report_not_pass", req -> handle(store, req, false));

        server.post("/resources/report/report_del", req -> deleteOwn(req, REPORTS, "REPORT_ID", BIZ_REPORT, "REPORT_IDS",
                MSG_NO_REPORT, "REPORT_DEL_IDS"));
    }

    /** A new report draft of {@code creatorId} (also what a plan turns into). */
    static Map<String, Object> draft(Store store, String creatorId, String title, String type, String displayTime,
                                     String start, String end, String reviewerIds, String copyIds, String content) {
        Map<String, Object> report = row("REPORT_ID", store.newId(), "CREATER_ID", creatorId, "REPORT_TITLE", title,
                "REPORT_TYPE", type, "STATE", DRAFT, "DISPLAY_TIME", displayTime, "START_TIME", start, "END_TIME", end,
                "PY_IDS", reviewerIds, "COPY_IDS", copyIds, "REPORT_CONTENT", content, "OBJECT_ID", "", "SMS_FLAG", "0",
                "MSG_FLAG", "1", "SUB_TIME", now(), "CHECKS", new LinkedHashMap<String, String>());
        store.table(REPORTS).add(report);
        return report;
    }

    /** Approve (a reviewer) or read (a copy receiver); or reject (a reviewer only). */
    private static Reply handle(Store store, Request req, boolean pass) {
        Map<String, Object> report = store.find(REPORTS, "REPORT_ID", req.param("REPORT_ID"));
        String me = req.userId();
        if (report == null || !SENT.equals(report.get("STATE")) || !receivers(report).contains(me)) {
            return Reply.fail(MSG_NO_REPORT);
        }
        boolean reviewer = ids(str(report.get("PY_IDS"))).contains(me);
        if (!pass && !reviewer) {
            return Reply.fail("您不是该汇报的审核人!");
        }
        synchronized (report) {
            if (checks(report).containsKey(me)) {
                return Reply.fail("您已审阅过该汇报!");
            }
            checks(report).put(me, !reviewer ? "已阅" : pass ? "通过" : "不通过");
            report.put("SELF_PY_" + me, req.param("SELF_PY", ""));
        }
        dropTodos(store, BIZ_REPORT, id(report), me);
        return Reply.ok().put("REPORT_CHECK_ID", id(report));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> checks(Map<String, Object> report) {
        return (Map<String, String>) report.get("CHECKS");
    }

    private static String id(Map<String, Object> report) {
        return str(report.get("REPORT_ID"));
    }
}
