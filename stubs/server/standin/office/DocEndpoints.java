/* Stand-in for the office server: documents (公文 /resources/doc/*): the flow of incoming and outgoing documents
 * (list, detail, submit, roll back, flow, opinions, common opinions), documents to read and the document box. */
package standin.office;

import static standin.office.Flow.DONE_RUNNING;
import static standin.office.Flow.PENDING;
import static standin.office.Flow.escape;
import static standin.office.Flow.handWriteWeb;
import static standin.office.Flow.holds;
import static standin.office.Flow.index;
import static standin.office.Flow.stepIndex;
import static standin.office.Flow.userIdOf;
import static standin.office.Helpers.copy;
import static standin.office.Helpers.dropTodos;
import static standin.office.Helpers.list;
import static standin.office.Helpers.now;
import static standin.office.Helpers.nowToMinute;
import static standin.office.Helpers.num;
import static standin.office.Helpers.row;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.sortLatestFirst;
import static standin.office.Helpers.split;
import static standin.office.Helpers.str;
import static standin.office.Helpers.strings;
import static standin.office.Helpers.userName;

import org.codehaus.jackson.map.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Documents, seeded from {@code standin/office/seed-doc.json}.
 * <ul>
 * <li>Table {@code doc}: a document in its flow. STEPS (ACTIVITY_CODE, ACTIVITY_NAME, MODIF_NAME = the opinion asked
 * at that step, USERS), STEP (index of the current step, -1 when ended), ASSIGNEES and TASK_ID of the current task
 * (a new TASK_ID whenever the document moves), DONE (who handled which step, when, with what), SIGNS (the opinions, as
 * opinion_list answers them), READERS (who is to read it) and READ_BY.</li>
 * <li>doc_list tabs per caller: 待办 00D (the caller holds the current task), 已办 00Y (the caller handled a step, the
 * document still runs), 已办结 00H (ended, the caller took part), 待阅 00R (to read).</li>
 * <li>A submit (doc_submit: along the flow; doc_select_submit: to the step and handlers chosen in DOC_ACTIVITY) records
 * the opinions (MODIFS: JSON list of {msgName, msgContent}) and handwritten signs (SIGN_IMAGE_STR:
 * "(name):base64#..."), then moves the document on or ends it; doc_rollback sends it back to an earlier step.</li>
 * <li>The holders of a document's current task find it in the home's to-do feed (BIZTYPE 1500).</li>
 * <li>Table {@code doc_box}: the document box (STATE 00B to sign for, 00C signed, 00R refused).</li>
 * </ul>
 */
public class DocEndpoints implements OfficeServer.Module {

    static final String SEED = "standin/office/seed-doc.json";
    static final String DOCS = "doc";
    static final String BOX = "doc_box";
    static final String IDEALS = "doc_ideal";

    static final String UNREAD = "00R";
    static final String BOX_TO_SIGN = "00B";
    static final String BOX_SIGNED = "00C";
    static final String BOX_REFUSED = "00R";

    static final String MSG_HANDLED = "公文已被办理!";
    /** The documents' BIZTYPE in the home's to-do feed. */
    static final String BIZ_DOC = "1500";

    private static final ObjectMapper JSON = new ObjectMapper();

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.onReset(() -> seed(server));

        // ---------------------------------------------------------------- flow
        server.post("/resources/doc/doc_list", req -> {
            String kind = req.param("DOC_KIND", "");
            String type = req.param("DOC_TYPE", PENDING);
            String key = req.param("SEARCH_TEXT", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> doc : snapshot(store.table(DOCS))) {
                if ((kind.isEmpty() || kind.equals(doc.get("DOC_KIND"))) && inTab(doc, type, req.userId())
                        && str(doc.get("DOC_TITLE")).contains(key)) {
                    rows.add(listRow(store, doc));
                }
            }
            return Reply.page(req, "DOC_LIST", sortLatestFirst(rows, "DOC_DATE"));
        });
        server.post("/resources/doc/doc_detail", req -> {
            Map<String, Object> doc = store.find(DOCS, "DOC_ID", req.param("DOC_ID"));
            if (doc == null) {
                return Reply.fail("公文不存在或已删除!");
            }
            synchronized (doc) {
                boolean mine = holds(doc, req.userId()) && (req.param("TASK_ID", "").isEmpty()
                        || req.param("TASK_ID").equals(doc.get("TASK_ID")));
                boolean dealing = PENDING.equals(req.param("DOC_TYPE", ""));
                Map<String, Object> step = currentStep(doc);
                Map<String, Object> next = nextStep(doc);
                Map<String, Object> detail = contentDetail(server, doc);
                detail.put("DOC_ID", doc.get("DOC_ID"));
                detail.put("IS_EXIST_DOC", dealing && !mine ? "-1" : "1");
                detail.put("WORKFLOW_ID", doc.get("WORKFLOW_ID"));
                detail.put("SPLIT_TYPE", "ONL");
                detail.put("TASK_ID", doc.get("TASK_ID"));
                detail.put("TASK_NAME", step == null ? "" : step.get("ACTIVITY_NAME"));
                detail.put("IS_BEBACK", "false");
                detail.put("IS_ROLL_BACK", dealing && mine && index(doc) > 0 ? "1" : "0");
                detail.put("IS_TURNTODO", "0");
                detail.put("IS_GETING", "");
                detail.put("IS_SELECT", next != null && users(next).size() > 1 ? "true" : "false");
                detail.put("IS_EMPTY_PARTI", "0");
                List<Map<String, Object>> modify = new ArrayList<>();
                if (dealing && mine && step != null) {
                    modify.add(row("MODIF_NAME", step.get("MODIF_NAME")));
                }
                return Reply.ok().put("DOC_DETAIL", detail).put("DOC_FIELD", doc.get("FIELDS"))
                        .put("DOC_MODIFY", modify).put("DOC_FILE", files(server, doc))
                        .put("VIEW_HAND_WEB", handWriteWeb(doc, true));
            }
        });
        server.post("/resources/doc/doc_selectUser", req -> {
            Map<String, Object> doc = store.find(DOCS, "DOC_ID", req.param("DOC_ID"));
            if (doc == null || !isCurrent(doc, req)) {
                return Reply.ok().put("IS_EXIST_DOC", "-1").put("DOC_ACTIVITY", new ArrayList<>());
            }
            synchronized (doc) {
                Map<String, Object> next = nextStep(doc);
                Map<String, Object> activity = new LinkedHashMap<>();
                List<Map<String, Object>> userList = new ArrayList<>();
                if (next == null) {
                    activity.put("ACTIVITY_NAME", "办结");
                    activity.put("ACTIVITY_CODE", "-1");
                } else {
                    activity.put("ACTIVITY_NAME", next.get("ACTIVITY_NAME"));
                    activity.put("ACTIVITY_CODE", next.get("ACTIVITY_CODE"));
                    for (String userId : users(next)) {
                        userList.add(row("USER_ID", userId, "USER_NAME", userName(store, userId)));
                    }
                }
                activity.put("USER_LIST", userList);
                activity.put("ORG_LIST", new ArrayList<>());
                return Reply.ok().put("IS_EXIST_DOC", "1").put("DOC_ID", doc.get("DOC_ID"))
                        .put("WORK_FLOW_ID", doc.get("WORKFLOW_ID")).put("TASK_ID", doc.get("TASK_ID"))
                        .put("DOC_ACTIVITY", Collections.singletonList(activity));
            }
        });
        server.post("/resources/doc/doc_submit", req -> submit(server, req, false));
        server.post("/resources/doc/doc_select_submit", req -> submit(server, req, true));
        server.post("/resources/doc/doc_rollback_info", req -> {
            Map<String, Object> doc = store.find(DOCS, "TASK_ID", req.param("TASK_ID"));
            if (doc == null || !holds(doc, req.userId())) {
                return Reply.fail(MSG_HANDLED);
            }
            synchronized (doc) {
                return Flow.rollbackInfo(store, doc, steps(doc), i -> handlersOf(doc, i));
            }
        });
        server.post("/resources/doc/doc_rollback", req -> {
            Map<String, Object> doc = store.find(DOCS, "DOC_ID", req.param("DOC_ID"));
            if (doc == null || !isCurrent(doc, req)) {
                return Reply.fail(MSG_HANDLED);
            }
            synchronized (doc) {
                int target = stepIndex(steps(doc), req.param("ACTIVITY_CODE", ""));
                List<String> to = split(req.param("USER_IDS", ""), ",");
                String reason = req.param("ROLL_BACK_MES", "").trim();
                Reply refused = Flow.refuseRollback(doc, target, to, reason, "请填写回退意见!");
                if (refused != null) {
                    return refused;
                }
                handled(store, doc, req.userId(), "已回退", reason);
                Flow.addSign(store, doc, currentStep(doc), req.userId(), "回退",
                        "回退至" + steps(doc).get(target).get("ACTIVITY_NAME") + "：" + reason, "");
                moveTo(store, doc, target, to);
                return Reply.ok("公文回退成功！");
            }
        });
        server.post("/resources/doc/flow_list", req -> {
            Map<String, Object> doc = store.find(DOCS, "DOC_ID", req.param("DOC_ID"));
            if (doc == null) {
                return Reply.fail("公文不存在或已删除!");
            }
            synchronized (doc) {
                List<Map<String, Object>> flows = new ArrayList<>();
                int current = index(doc);
                for (int i = 0; i < steps(doc).size(); i++) {
                    Map<String, Object> step = steps(doc).get(i);
                    List<Map<String, Object>> vo = Flow.dealings(store, doc, i);
                    String state = i == current ? "办理中" : current < 0 || i < current ? "办理完" : "未办理";
                    flows.add(row("FLOW_NAME", step.get("ACTIVITY_NAME"), "FLOW_STATE", state,
                            "FLOW_SPLIT_TYPE", users(step).size() > 1 ? "多人办理" : "单人办理", "FLOW_VO", vo));
                }
                return Reply.ok().put("FLOWS", flows);
            }
        });
        server.post("/resources/doc/opinion_list", req -> {
            Map<String, Object> doc = store.find(DOCS, "DOC_ID", req.param("DOC_ID"));
            if (doc == null) {
                return Reply.fail("公文不存在或已删除!");
            }
            synchronized (doc) {
                return Reply.ok().put("SIGNS", new ArrayList<>(list(doc.get("SIGNS"))));
            }
        });
        server.post("/resources/doc/doc_common_ideal_list", req -> Flow.ideals(store, req, IDEALS));
        server.post("/resources/doc/doc_common_ideal_add", req -> Flow.addIdeal(store, req, IDEALS));
        // the body of a document (CONTENT_URL of the detail replies), as a page
        server.open("/resources/doc/doc_content", req -> {
            Map<String, Object> doc = store.find(DOCS, "DOC_ID", req.param("DOC_ID"));
            if (doc == null) {
                doc = store.find(BOX, "DOC_ID", req.param("DOC_ID"));
            }
            if (doc == null) {
                return Reply.status(404, "正文不存在");
            }
            String html = "<html><head><meta charset=\"UTF-8\"></head><body><h3>" + escape(str(doc.get("DOC_TITLE")))
                    + "</h3><p>" + escape(str(doc.get("CONTENT"))) + "</p></body></html>";
            return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        });

        // ---------------------------------------------------------------- documents to read
        server.post("/resources/doc/doc_read", req -> {
            String type = req.param("DOC_TYPE", PENDING);
            String key = req.param("SEARCH_KEY", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> doc : snapshot(store.table(DOCS))) {
                if (strings(doc.get("READERS")).contains(req.userId())
                        && strings(doc.get("READ_BY")).contains(req.userId()) == DONE_RUNNING.equals(type)
                        && str(doc.get("DOC_TITLE")).contains(key)) {
                    Map<String, Object> row = listRow(store, doc);
                    row.remove("TASK_ID");
                    rows.add(row);
                }
            }
            return Reply.page(req, "DOCREAD_LIST", sortLatestFirst(rows, "DOC_DATE"));
        });
        server.post("/resources/doc/doc_read_detail", req -> {
            Map<String, Object> doc = store.find(DOCS, "DOC_ID", req.param("DOC_ID"));
            if (doc == null || !strings(doc.get("READERS")).contains(req.userId())) {
                return Reply.fail("公文不存在或您无权阅读!");
            }
            synchronized (doc) {
                List<String> readBy = strings(doc.get("READ_BY"));
                if (!readBy.contains(req.userId())) {
                    readBy.add(req.userId());
                }
                Map<String, Object> detail = contentDetail(server, doc);
                detail.put("DOC_ID", doc.get("DOC_ID"));
                return Reply.ok().put("DOC_DETAIL", detail).put("DOC_FIELD", doc.get("FIELDS"))
                        .put("DOC_FILE", files(server, doc));
            }
        });

        // ---------------------------------------------------------------- document box
        server.post("/resources/doc/doc_ex_in", req -> {
            String type = req.param("DOC_TYPE", BOX_TO_SIGN);
            String key = req.param("SEARCH_KEY", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> doc : snapshot(store.table(BOX))) {
                if (type.equals(doc.get("STATE")) && str(doc.get("DOC_TITLE")).contains(key)) {
                    rows.add(row("DOC_ID", doc.get("DOC_ID"), "DOC_KIND", doc.get("DOC_KIND"), "DOC_TITLE", doc.get("DOC_TITLE"),
                            "DOC_SENDER", doc.get("DOC_SENDER"), "DOC_DATE", doc.get("DOC_DATE"), "SEND_ID", doc.get("SEND_ID"),
                            "STATE", doc.get("STATE")));
                }
            }
            return Reply.page(req, "DOCEXIN_LIST", sortLatestFirst(rows, "DOC_DATE"));
        });
        server.post("/resources/doc/doc_ex_in_detail", req -> {
            Map<String, Object> doc = store.find(BOX, "DOC_ID", req.param("DOC_ID"));
            if (doc == null) {
                return Reply.fail("公文不存在或已删除!");
            }
            synchronized (doc) {
                Map<String, Object> detail = contentDetail(server, doc);
                detail.put("DOC_ID", doc.get("DOC_ID"));
                return Reply.ok().put("STATE", doc.get("STATE")).put("SEND_ID", doc.get("SEND_ID"))
                        .put("DOC_DETAIL", detail).put("DOC_FIELD", doc.get("FIELDS")).put("DOC_FILE", files(server, doc));
            }
        });
        server.post("/resources/doc/doc_ex_in_sign", req -> {
            Map<String, Object> doc = store.find(BOX, "DOC_ID", req.param("DOC_ID"));
            if (doc == null) {
                return Reply.fail("公文不存在或已删除!");
            }
            synchronized (doc) {
                if (!BOX_TO_SIGN.equals(doc.get("STATE"))) {
                    return Reply.ok("该公文已签收").put("IS_SUCESS", "0");
                }
                doc.put("STATE", BOX_SIGNED);
                doc.put("SIGN_USER_ID", req.userId());
                doc.put("SIGN_TIME", nowToMinute());
                for (Map<String, Object> field : list(doc.get("FIELDS"))) {
                    if ("签收人".equals(field.get("DOC_FIELD_NAME"))) {
                        field.put("DOC_FIELD_VALUE", userName(store, req.userId()));
                    }
                }
                return Reply.ok("公文签收成功").put("IS_SUCESS", "1");
            }
        });
        server.post("/resources/doc/doc_ex_in_refuse", req -> {
            Map<String, Object> doc = store.find(BOX, "DOC_ID", req.param("DOC_ID"));
            if (doc == null) {
                return Reply.fail("公文不存在或已删除!");
            }
            synchronized (doc) {
                if (!BOX_TO_SIGN.equals(doc.get("STATE"))) {
                    return Reply.ok("该公文已签收,不能拒签").put("IS_SUCESS", "0");
                }
                doc.put("STATE", BOX_REFUSED);
                doc.put("REFUSE_USER_ID", req.userId());
                doc.put("REFUSE_MSG", req.param("MSGCONTENT", ""));
                doc.put("REFUSE_TIME", nowToMinute());
                return Reply.ok("公文拒签成功").put("IS_SUCESS", "1");
            }
        });
    }

    // ---------------------------------------------------------------- submit

    private static Reply submit(OfficeServer server, Request req, boolean chosen) throws Exception {
        Store store = server.store();
        Map<String, Object> doc = store.find(DOCS, "DOC_ID", req.param("DOC_ID"));
        if (doc == null || !isCurrent(doc, req)) {
            return Reply.fail(MSG_HANDLED);
        }
        synchronized (doc) {
            int target;
            List<String> to;
            if (chosen) {
                List<Map<String, Object>> activities = list(JSON.readValue(req.param("DOC_ACTIVITY", "[]"), List.class));
                if (activities.isEmpty()) {
                    return Reply.fail("请选择提交的办理环节!");
                }
                Map<String, Object> activity = activities.get(0);
                String code = str(activity.get("activityCode"));
                to = new ArrayList<>();
                for (Object user : (List<?>) activity.getOrDefault("userList", new ArrayList<>())) {
                    to.add(userIdOf(user));
                }
                target = "-1".equals(code) ? -1 : stepIndex(steps(doc), code);
                if (target >= 0 && target <= index(doc)) {
                    return Reply.fail("办理环节不正确!");
                }
                if (target >= 0 && to.isEmpty()) {
                    return Reply.fail("请为【" + activity.get("activityName") + "】环节选择执行人");
                }
            } else {
                Map<String, Object> next = nextStep(doc);
                target = next == null ? -1 : index(doc) + 1;
                to = next == null ? new ArrayList<>() : users(next);
            }
            // the opinions written on the sign screen, and the handwritten signs
            Map<String, String> texts = new LinkedHashMap<>();
            String modifs = req.param("MODIFS", "").trim();
            if (!modifs.isEmpty()) {
                for (Map<String, Object> msg : list(JSON.readValue(modifs, List.class))) {
                    texts.put(str(msg.get("msgName")), str(msg.get("msgContent")));
                }
            }
            Map<String, String> photos = Flow.signPhotos(server, req, doc);
            if (currentStep(doc) != null && !str(currentStep(doc).get("MODIF_NAME")).isEmpty()
                    && texts.values().stream().allMatch(String::isEmpty) && photos.isEmpty()) {
                return Reply.fail("请您先填写签批意见!");
            }
            StringBuilder opinion = new StringBuilder();
            for (Map.Entry<String, String> text : texts.entrySet()) {
                opinion.append(text.getValue());
                Flow.addSign(store, doc, currentStep(doc), req.userId(), text.getKey(), text.getValue(),
                        photos.remove(text.getKey()));
            }
            for (Map.Entry<String, String> photo : photos.entrySet()) {
                Flow.addSign(store, doc, currentStep(doc), req.userId(), photo.getKey(), "", photo.getValue());
            }
            handled(store, doc, req.userId(), "已办理", opinion.toString());
            moveTo(store, doc, target, to);
            return Reply.ok(target < 0 ? "公文已办结!" : "公文已提交至【" + steps(doc).get(target).get("ACTIVITY_NAME") + "】");
        }
    }

    // ---------------------------------------------------------------- seed

    private static void seed(OfficeServer server) {
        Store store = server.store();
        Map<String, Object> seed = store.readJsonMap(SEED);
        for (Map<String, Object> source : list(seed.get("docs"))) {
            Map<String, Object> doc = copy(source);
            doc.put("WORKFLOW_ID", store.newId());
            doc.put("FILE_IDS", saveFiles(store, doc));
            doc.put("CONTENT_ID", saveContent(store, doc));
            doc.put("READERS", new ArrayList<>(strings(doc.get("READERS"))));
            doc.put("READ_BY", new ArrayList<String>());
            doc.put("SIGNS", new ArrayList<Map<String, Object>>());
            List<Map<String, Object>> done = new ArrayList<>();
            for (Map<String, Object> entry : list(doc.get("DONE"))) {
                Map<String, Object> d = new LinkedHashMap<>(entry);
                d.putIfAbsent("STATE", "已办理");
                done.add(d);
                Map<String, Object> step = steps(doc).get(num(d.get("STEP")));
                list(doc.get("SIGNS")).add(Flow.signRow(store, str(d.get("USER_ID")), str(step.get("ACTIVITY_NAME")),
                        str(step.get("MODIF_NAME")), str(d.get("OPINION")), "", str(d.get("TIME"))));
            }
            doc.put("DONE", done);
            int step = index(doc);
            doc.put("ASSIGNEES", step < 0 ? new ArrayList<String>() : new ArrayList<>(users(steps(doc).get(step))));
            doc.put("TASK_ID", step < 0 ? "" : store.newId());
            doc.put("ASSIGN_TIME", doc.get("DOC_DATE") + ":00");
            store.table(DOCS).add(doc);
            toDo(store, doc);
        }
        for (Map<String, Object> read : list(seed.get("read"))) {
            Map<String, Object> doc = store.find(DOCS, "DOC_ID", read.get("DOC_ID"));
            strings(doc.get("READ_BY")).add(str(read.get("USER_ID")));
        }
        for (Map<String, Object> source : list(seed.get("box"))) {
            Map<String, Object> doc = copy(source);
            doc.put("FILE_IDS", saveFiles(store, doc));
            doc.put("CONTENT_ID", saveContent(store, doc));
            store.table(BOX).add(doc);
        }
        Flow.seedIdeals(store, IDEALS, "同意。", "已阅。", "请按程序办理。");
    }

    private static List<String> saveFiles(Store store, Map<String, Object> doc) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> file : list(doc.remove("FILES"))) {
            ids.add(store.saveFile(new Upload("file", str(file.get("NAME")), "text/plain;charset=UTF-8",
                    str(file.get("TEXT")).getBytes(StandardCharsets.UTF_8)), "attachment", str(doc.get("DOC_ID")), null,
                    new LinkedHashMap<>()).id);
        }
        return ids;
    }

    private static String saveContent(Store store, Map<String, Object> doc) {
        return store.saveFile(new Upload("file", doc.get("DOC_TITLE") + ".doc", "application/msword",
                str(doc.get("CONTENT")).getBytes(StandardCharsets.UTF_8)), "document", str(doc.get("DOC_ID")), null,
                new LinkedHashMap<>()).id;
    }

    // ---------------------------------------------------------------- flow state

    /** The flow's tabs, and 待阅 (to read). */
    private static boolean inTab(Map<String, Object> doc, String type, String userId) {
        synchronized (doc) {
            if (UNREAD.equals(type)) {
                return strings(doc.get("READERS")).contains(userId) && !strings(doc.get("READ_BY")).contains(userId);
            }
            return Flow.inTab(doc, type, userId);
        }
    }

    /** The call names the document's current task and comes from one of its holders. */
    private static boolean isCurrent(Map<String, Object> doc, Request req) {
        synchronized (doc) {
            return holds(doc, req.userId()) && str(doc.get("TASK_ID")).equals(req.param("TASK_ID", ""));
        }
    }

    private static List<Map<String, Object>> steps(Map<String, Object> doc) {
        return list(doc.get("STEPS"));
    }

    private static Map<String, Object> currentStep(Map<String, Object> doc) {
        return index(doc) < 0 ? null : steps(doc).get(index(doc));
    }

    private static Map<String, Object> nextStep(Map<String, Object> doc) {
        int next = index(doc) + 1;
        return index(doc) < 0 || next >= steps(doc).size() ? null : steps(doc).get(next);
    }

    private static List<String> users(Map<String, Object> step) {
        return new ArrayList<>(strings(step.get("USERS")));
    }

    /** Who handled step i (the step's users when nobody has yet). */
    private static List<String> handlersOf(Map<String, Object> doc, int i) {
        List<String> ids = Flow.handledAt(doc, i);
        return ids.isEmpty() ? users(steps(doc).get(i)) : ids;
    }

    private static void handled(Store store, Map<String, Object> doc, String userId, String state, String opinion) {
        list(doc.get("DONE")).add(row("STEP", index(doc), "USER_ID", userId, "TIME", nowToMinute(),
                "STATE", state, "OPINION", opinion));
    }

    /** The document goes to step {@code target} (-1: ends) held by {@code to}, as a new task. */
    private static void moveTo(Store store, Map<String, Object> doc, int target, List<String> to) {
        Flow.moveTo(store, doc, target, to);
        doc.put("ASSIGN_TIME", now());
        toDo(store, doc);
    }

    /**
     * The holders' to-dos of the document in the home feed (BIZTYPE 1500, type 00A 收文 / 00B 发文), in place of the
     * former ones; DETAILURL carries taskId, assignTime and, last, docSender, where the feed reads them.
     */
    private static void toDo(Store store, Map<String, Object> doc) {
        dropTodos(store, BIZ_DOC, str(doc.get("DOC_ID")), null);
        Map<String, String> sender = store.user(str(doc.get("DOC_SENDUSER_ID")));
        String url = "/ioop-bcs-web/doc/doc_deal.html?taskId=" + doc.get("TASK_ID") + "&assignTime="
                + str(doc.get("ASSIGN_TIME")).replace(' ', '_') + "&docSender=" + (sender == null ? "" : sender.get("USER_NAME"));
        for (String userId : strings(doc.get("ASSIGNEES"))) {
            HomeEndpoints.addTodo(store, userId, BIZ_DOC, str(doc.get("DOC_ID")), "《" + doc.get("DOC_TITLE") + "》", sender, url)
                    .put("type", "00I".equals(doc.get("DOC_KIND")) ? "00A" : "00B");
        }
    }

    // ---------------------------------------------------------------- rows

    private static Map<String, Object> listRow(Store store, Map<String, Object> doc) {
        return row("DOC_ID", doc.get("DOC_ID"), "TASK_ID", doc.get("TASK_ID"), "DOC_KIND", doc.get("DOC_KIND"),
                "DOC_TITLE", doc.get("DOC_TITLE"), "DOC_SENDER", userName(store, str(doc.get("DOC_SENDUSER_ID"))),
                "DOC_DATE", doc.get("DOC_DATE"), "DOC_SENDUSER_ID", doc.get("DOC_SENDUSER_ID"));
    }

    /** The body keys of DOC_DETAIL: the body as a page (CONTENT_URL) and as a file (CONTENT_ID). */
    private static Map<String, Object> contentDetail(OfficeServer server, Map<String, Object> doc) {
        boolean hasContent = !str(doc.get("CONTENT")).isEmpty();
        return row("IS_CONTENT", hasContent ? "1" : "0",
                "CONTENT_URL", hasContent ? server.baseUrl() + "resources/doc/doc_content?DOC_ID=" + doc.get("DOC_ID") : "",
                "CONTENT_ID", hasContent ? doc.get("CONTENT_ID") : "", "CONTENT_TYPE", ".doc", "CONTENT_PAGE", "1");
    }

    private static List<Map<String, Object>> files(OfficeServer server, Map<String, Object> doc) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : strings(doc.get("FILE_IDS"))) {
            Store.StoredFile file = server.store().file(id);
            if (file != null) {
                rows.add(Flow.fileRow(server, file));
            }
        }
        return rows;
    }
}
