/* Stand-in for the office server: approvals (审批 /resources/collaborate/*): the templates to start one from, the list,
 * starting, handling (opinions, handwritten signs, next handlers), rolling back, viewing, the flow and the opinions,
 * and the common opinions. */
package standin.office;

import org.codehaus.jackson.map.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Approvals, seeded from {@code standin/office/seed-collaborate.json}.
 * <ul>
 * <li>Table {@value #TEMPLATES}: what one can start (TEM_TYPE, DOCUMENT_TEM_NAME, CATEGORY, MOA_ICON, FIELDS, STEPS;
 * step 0 is the applicant's 发起, each later step names its opinion MODIF_NAME and its candidate USERS).</li>
 * <li>Table {@value #APPROVALS}: one row per approval: its template, title, level, VALUES of the form, STEP (index of
 * the current step, -1 when ended), ASSIGNEES and TASK_ID of the current task (a new TASK_ID whenever it moves), DONE
 * (who handled which step in which task, when, with what), SIGNS (the opinions as coll_opinion_list answers them),
 * BACK_FROM (who rolled it back to the current step). {@code coll_add} opens a DRAFT held by the applicant; it joins
 * the lists with its first submit.</li>
 * <li>collaborate_list tabs per caller: 待办 00D (the caller holds the current task), 已办 00Y (the caller handled a
 * step, the approval still runs elsewhere), 已办结 00H (ended, the caller took part); DOC_TITLE filters by title (the
 * list and the search screen).</li>
 * <li>A submit (coll_transaction: along the flow, or back to who rolled it back with IS_BEBACK=true;
 * coll_select_sbumit: to the step and handlers chosen in DOC_ACTIVITY) takes the form values the step may change
 * (DOC_JSON), the opinions (MODIFS: [{msgName, msgContent}], "remark" for the remark) and the handwritten signs
 * (SIGN_IMAGE_STR "(name):base64#..."); coll_roll_back sends it to an earlier step.</li>
 * <li>The holders of an approval's current task find it in the home's to-do feed (BIZTYPE 1600).</li>
 * </ul>
 */
public class CollaborateEndpoints implements OfficeServer.Module {

    static final String SEED = "standin/office/seed-collaborate.json";
    static final String TEMPLATES = "collaborate_template";
    static final String APPROVALS = "collaborate";
    static final String IDEALS = "collaborate_ideal";

    static final String PENDING = "00D";
    static final String DONE_RUNNING = "00Y";
    static final String ENDED = "00H";

    static final String MSG_HANDLED = "该审批已被办理!";
    static final String MSG_MISSING = "审批不存在或已删除!";
    /** The approvals' BIZTYPE in the home's to-do feed. */
    static final String BIZ_COLLABORATE = "1600";

    private static final String[] LEVELS = {"普通", "紧急", "特急"};
    private static final ObjectMapper JSON = new ObjectMapper();

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.onReset(() -> seed(store));

        server.post("/resources/collaborate/coll_temtypeList", req -> {
            Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
            for (Map<String, Object> template : snapshot(store.table(TEMPLATES))) {
                Map<String, Object> category = categories.computeIfAbsent(str(template.get("CATEGORY")),
                        name -> row("COLL_TEMTYPE_NAME", name, "COLL_TEMTYPE_ITEMLIST", new ArrayList<>()));
                list(category.get("COLL_TEMTYPE_ITEMLIST")).add(row("DOCUMENT_TEM_TYPE", template.get("TEM_TYPE"),
                        "DOCUMENT_TEM_NAME", template.get("DOCUMENT_TEM_NAME"), "MOA_ICON", template.get("MOA_ICON")));
            }
            return Reply.ok().put("COLL_TEMTYPE_LIST", new ArrayList<>(categories.values()));
        });
        server.post("/resources/collaborate/collaborate_list", req -> {
            String temType = req.param("DOCUMENT_TEM_TYPE", "");
            String type = req.param("DOC_TYPE", PENDING);
            String key = req.param("DOC_TITLE", "").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : snapshot(store.table(APPROVALS))) {
                synchronized (a) {
                    if (!isDraft(a) && (temType.isEmpty() || temType.equals(a.get("TEM_TYPE")))
                            && str(a.get("DOC_TITLE")).contains(key) && inTab(a, type, req.userId())) {
                        rows.add(listRow(store, a, req.userId()));
                    }
                }
            }
            rows.sort((x, y) -> str(y.get("CREATE_TIME")).compareTo(str(x.get("CREATE_TIME"))));
            return Reply.page(req, "DOC_LIST", rows);
        });
        server.post("/resources/collaborate/coll_add", req -> {
            Map<String, Object> template = store.find(TEMPLATES, "TEM_TYPE", req.param("TEM_TYPE", ""));
            if (template == null) {
                return Reply.fail("审批模板不存在!");
            }
            Map<String, Object> a = row("DOC_ID", store.newId(), "WORKFLOW_ID", store.newId(), "TEM_TYPE",
                    template.get("TEM_TYPE"), "DOC_TITLE", "", "CREATOR_ID", req.userId(), "CREATE_TIME", now(),
                    "DOC_NO", "", "LEVEL", LEVELS[0], "VALUES", new LinkedHashMap<String, Object>(), "STEP", 0,
                    "ASSIGNEES", new ArrayList<>(Collections.singletonList(req.userId())), "TASK_ID", store.newId(),
                    "DONE", new ArrayList<>(), "SIGNS", new ArrayList<>(), "DRAFT", true);
            store.table(APPROVALS).add(a);
            synchronized (a) {
                return detail(server, a, true, true);
            }
        });
        server.post("/resources/collaborate/coll_detail", req -> {
            Map<String, Object> a = store.find(APPROVALS, "DOC_ID", req.param("DOC_ID"));
            if (a == null) {
                return Reply.fail(MSG_MISSING);
            }
            synchronized (a) {
                boolean mine = holds(a, req.userId())
                        && (req.param("TASK_ID", "").isEmpty() || req.param("TASK_ID").equals(a.get("TASK_ID")));
                return detail(server, a, PENDING.equals(req.param("DOC_TYPE", PENDING)), mine);
            }
        });
        server.post("/resources/collaborate/coll_y_detail", req -> {
            Map<String, Object> a = store.find(APPROVALS, "DOC_ID", req.param("DOC_ID"));
            if (a == null) {
                return Reply.fail(MSG_MISSING);
            }
            synchronized (a) {
                boolean tookPart = req.userId().equals(a.get("CREATOR_ID")) || handledBy(a).contains(req.userId())
                        || holds(a, req.userId());
                return Reply.ok().put("DOC_ID", a.get("DOC_ID")).put("WORKFLOW_ID", a.get("WORKFLOW_ID"))
                        .put("DOC_TITLE", a.get("DOC_TITLE")).put("DOC_JSON", formJson(store, a, false))
                        .put("DOCUMENT_STATE", documentState(a)).put("IS_EXIST_DOC", tookPart ? "1" : "-1")
                        .put("VIEW_HAND_WEB", handWriteWeb(a)).put("DOC_FILE", files(server, a));
            }
        });
        server.post("/resources/collaborate/coll_select_users", req -> selectUsers(store, req, false));
        server.post("/resources/collaborate/coll_back_select_users", req -> selectUsers(store, req, true));
        server.post("/resources/collaborate/coll_transaction", req -> submit(server, req, false));
        server.post("/resources/collaborate/coll_select_sbumit", req -> submit(server, req, true));
        server.post("/resources/collaborate/coll_rollback_info", req -> {
            Map<String, Object> a = store.find(APPROVALS, "TASK_ID", req.param("TASK_ID"));
            if (a == null || !holds(a, req.userId()) || index(a) < 1) {
                return Reply.fail(MSG_HANDLED);
            }
            synchronized (a) {
                List<Map<String, Object>> earlier = new ArrayList<>();
                for (int i = 0; i < index(a); i++) {
                    List<Map<String, Object>> users = new ArrayList<>();
                    for (String userId : handlersOf(store, a, i)) {
                        users.add(row("id", userId, "name", userName(store, userId)));
                    }
                    Map<String, Object> step = steps(store, a).get(i);
                    earlier.add(row("activityName", step.get("ACTIVITY_NAME"), "activityCode", step.get("ACTIVITY_CODE"),
                            "userList", users));
                }
                return Reply.ok().put("CURRENT_ACTIVITY_NAME", currentStep(store, a).get("ACTIVITY_NAME"))
                        .put("DEF_NEXT_ACTIVITY", JSON.writeValueAsString(earlier));
            }
        });
        server.post("/resources/collaborate/coll_roll_back", req -> {
            Map<String, Object> a = store.find(APPROVALS, "TASK_ID", req.param("TASK_ID"));
            if (a == null || !holds(a, req.userId())) {
                return Reply.fail(MSG_HANDLED);
            }
            synchronized (a) {
                int target = stepIndex(store, a, req.param("ACTIVITY_CODE", ""));
                List<String> to = ids(req.param("USER_IDS", ""));
                String reason = req.param("ROLL_BACK_MES", "").trim();
                if (target < 0 || target >= index(a)) {
                    return Reply.fail("请选择要回退的办理环节!");
                }
                if (to.isEmpty()) {
                    return Reply.fail("请选择回退环节的办理人!");
                }
                if (reason.isEmpty()) {
                    return Reply.fail("请填写回退意见！");
                }
                Map<String, Object> targetStep = steps(store, a).get(target);
                addSign(store, a, req.userId(), "回退意见", "回退至【" + targetStep.get("ACTIVITY_NAME") + "】：" + reason, "");
                handled(a, req.userId(), "已回退", reason);
                a.put("BACK_FROM", row("STEP", index(a), "USER_ID", req.userId()));
                moveTo(store, a, target, to, req.userId());
                return Reply.ok("回退成功！");
            }
        });
        server.post("/resources/collaborate/coll_flow_list", req -> {
            Map<String, Object> a = store.find(APPROVALS, "WORKFLOW_ID", req.param("WORKFLOW_ID"));
            if (a == null) {
                return Reply.fail(MSG_MISSING);
            }
            synchronized (a) {
                List<Map<String, Object>> flows = new ArrayList<>();
                int current = index(a);
                List<Map<String, Object>> steps = steps(store, a);
                for (int i = 0; i < steps.size(); i++) {
                    List<Map<String, Object>> vo = new ArrayList<>();
                    for (Map<String, Object> done : list(a.get("DONE"))) {
                        if (num(done.get("STEP")) == i) {
                            vo.add(row("USER_NAME", userName(store, str(done.get("USER_ID"))), "DEAL_TIME", done.get("TIME"),
                                    "DEAL_STATE", done.get("STATE")));
                        }
                    }
                    String state;
                    if (i == current) {
                        state = "办理中";
                        for (String userId : strings(a.get("ASSIGNEES"))) {
                            vo.add(row("USER_NAME", userName(store, userId), "DEAL_TIME", "", "DEAL_STATE", "待办理"));
                        }
                    } else {
                        state = current < 0 || i < current || !vo.isEmpty() ? "办理完" : "未办理";
                    }
                    flows.add(row("FLOW_NAME", steps.get(i).get("ACTIVITY_NAME"), "FLOW_STATE", state,
                            "FLOW_SPLIT_TYPE", candidates(store, a, i).size() > 1 ? "多人选一" : "单人办理", "FLOW_VO", vo));
                }
                return Reply.ok().put("FLOWS", flows);
            }
        });
        server.post("/resources/collaborate/coll_opinion_list", req -> {
            Map<String, Object> a = store.find(APPROVALS, "DOC_ID", req.param("DOC_ID"));
            if (a == null) {
                return Reply.fail(MSG_MISSING);
            }
            synchronized (a) {
                return Reply.ok().put("SIGNS", new ArrayList<>(list(a.get("SIGNS"))));
            }
        });
        server.post("/resources/collaborate/collaborate_handle", req -> {
            Map<String, Object> a = store.find(APPROVALS, "DOC_ID", req.param("DOC_ID"));
            if (a == null) {
                return Reply.fail(MSG_MISSING);
            }
            synchronized (a) {
                return Reply.ok().put("VIEW_HAND_WEB", handWriteWeb(a));
            }
        });
        server.post("/resources/collaborate/coll_common_ideal_list", req -> {
            String userId = req.param("USERID", req.userId());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> ideal : snapshot(store.table(IDEALS))) {
                if ("*".equals(ideal.get("USER_ID")) || userId.equals(ideal.get("USER_ID"))) {
                    rows.add(row("DOC_IDEAL_ID", ideal.get("DOC_IDEAL_ID"), "DOC_IDEAL_NAME", ideal.get("DOC_IDEAL_NAME")));
                }
            }
            return Reply.ok().put("DOC_IDEAL_LIST", rows);
        });
        server.post("/resources/collaborate/coll_common_ideal_add", req -> {
            String content = req.param("CONTENT", "").trim();
            if (content.isEmpty()) {
                return Reply.fail("常用意见不能为空!");
            }
            for (Map<String, Object> ideal : snapshot(store.table(IDEALS))) {
                if (content.equals(ideal.get("DOC_IDEAL_NAME"))
                        && ("*".equals(ideal.get("USER_ID")) || req.userId().equals(ideal.get("USER_ID")))) {
                    return Reply.fail("该常用意见已在列表中！");
                }
            }
            store.table(IDEALS).add(row("USER_ID", req.userId(), "DOC_IDEAL_ID", store.newId(), "DOC_IDEAL_NAME", content));
            return Reply.ok("添加成功");
        });
        server.post("/resources/collaborate/coll_common_ideal_delete", req -> {
            Map<String, Object> ideal = store.find(IDEALS, "DOC_IDEAL_ID", req.param("IDEALID", ""));
            if (ideal == null || !req.userId().equals(ideal.get("USER_ID"))) {
                return Reply.fail("只能删除自己添加的常用意见!");
            }
            store.remove(IDEALS, "DOC_IDEAL_ID", ideal.get("DOC_IDEAL_ID"));
            return Reply.ok("删除成功");
        });
    }

    // ---------------------------------------------------------------- detail

    /**
     * What coll_add and coll_detail answer: DOC_DETAIL (the flags the handling screens read), the form (DOC_JSON, a JSON
     * string; fields the current step may change are MODIFY for its holder), the opinion asked (DOC_MODIFY), files.
     */
    private static Reply detail(OfficeServer server, Map<String, Object> a, boolean dealing, boolean mine) throws Exception {
        Store store = server.store();
        boolean editing = dealing && mine;
        Map<String, Object> step = currentStep(store, a);
        Map<String, Object> template = template(store, a);
        Map<String, Object> detail = row("DOC_ID", a.get("DOC_ID"), "WORKFLOW_ID", a.get("WORKFLOW_ID"),
                "TASK_ID", a.get("TASK_ID"), "STEP_ID", step == null ? "" : step.get("ACTIVITY_CODE"),
                "TASK_NAME", step == null ? "" : step.get("ACTIVITY_NAME"), "DOC_TITLE", a.get("DOC_TITLE"),
                "TEM_TYPE", a.get("TEM_TYPE"), "TEMPLATE_ID", a.get("TEM_TYPE"), "FORM_ID", a.get("TEM_TYPE") + "_form",
                "WO_ID", a.get("DOC_ID"), "RELATION_STATE", "0", "IS_GETING", "", "IS_EMPTY_PARTI", "0",
                "SPLIT_TYPE", "ONL", "IS_TURNTODO", "0",
                "IS_SELECT", editing && candidates(store, a, index(a) + 1).size() > 1 ? "true" : "false",
                "IS_BEBACK", editing && a.get("BACK_FROM") != null ? "true" : "false",
                "IS_ROLL_BACK", editing && index(a) > 0 ? "1" : "0",
                "IS_NOTICE", editing ? "0" : "1", "IS_START", editing && index(a) == 0 ? "true" : "false",
                "IS_EXIST_DOC", dealing && !mine ? "-1" : "1",
                "DOC_ACTIVITY", JSON.writeValueAsString(defaultNext(store, a)));
        List<Map<String, Object>> modify = new ArrayList<>();
        if (editing && step != null && !str(step.get("MODIF_NAME")).isEmpty()) {
            modify.add(row("MODIF_NAME", step.get("MODIF_NAME")));
        }
        return Reply.ok().put("DOC_DETAIL", detail).put("DOC_JSON", formJson(store, a, editing))
                .put("DOC_MODIFY", modify).put("DOC_FILE", files(server, a)).put("DOCUMENT_STATE", documentState(a))
                .put("VIEW_HAND_WEB", handWriteWeb(a)).put("COLLABORATE_LEVEL", a.get("LEVEL"))
                .put("TEM_TYPE_NAME", template.get("DOCUMENT_TEM_NAME"));
    }

    /** The form as the screens draw it: [{ID, NAME, VALUE, RIGHT, TYPE, FORMTYPE, CALC}]. */
    private static String formJson(Store store, Map<String, Object> a, boolean editing) throws Exception {
        boolean editable = editing && index(a) == 0;
        Map<String, Object> values = map(a.get("VALUES"));
        List<Map<String, Object>> fields = new ArrayList<>();
        for (Map<String, Object> field : list(template(store, a).get("FIELDS"))) {
            String id = str(field.get("ID"));
            String type = str(field.get("TYPE"));
            String value = str(values.get(id));
            if ("select".equals(type)) {
                // the options, the chosen one put in front (the screens drop a doubled first option)
                value = value.isEmpty() ? str(field.get("OPTIONS")) : value + "," + field.get("OPTIONS");
            } else if ("file".equals(type)) {
                value = editing ? "MODIFY" : "READONLY";
            }
            fields.add(row("ID", id, "NAME", field.containsKey("NAME") ? field.get("NAME") : id, "VALUE", value,
                    "RIGHT", editable ? "MODIFY" : "READONLY", "TYPE", type, "FORMTYPE", str(field.get("FORMTYPE")),
                    "CALC", str(field.get("CALC"))));
        }
        return JSON.writeValueAsString(fields);
    }

    /** The step a plain submit sends to: [{activityName, activityCode, userList:[{userId, userName}]}]. */
    private static List<Map<String, Object>> defaultNext(Store store, Map<String, Object> a) {
        int next = index(a) < 0 ? -1 : index(a) + 1;
        List<Map<String, Object>> users = new ArrayList<>();
        if (next < 0 || next >= steps(store, a).size()) {
            return Collections.singletonList(row("activityName", "办结", "activityCode", "-1", "userList", users));
        }
        for (String userId : candidates(store, a, next)) {
            users.add(row("userId", userId, "userName", userName(store, userId)));
        }
        Map<String, Object> step = steps(store, a).get(next);
        return Collections.singletonList(row("activityName", step.get("ACTIVITY_NAME"), "activityCode",
                step.get("ACTIVITY_CODE"), "userList", users));
    }

    /** The steps to choose for a submit: the next one with its candidates (or 办结), or back to who rolled it back. */
    private static Reply selectUsers(Store store, Request req, boolean back) {
        Map<String, Object> a = store.find(APPROVALS, "TASK_ID", req.param("TASK_ID"));
        if (a == null || !holds(a, req.userId())) {
            return Reply.ok().put("IS_EXIST_DOC", "-1").put("DOC_ACTIVITY", new ArrayList<>());
        }
        synchronized (a) {
            Map<String, Object> activity;
            List<Map<String, Object>> users = new ArrayList<>();
            Map<String, Object> backFrom = map(a.get("BACK_FROM"));
            int next = back && !backFrom.isEmpty() ? num(backFrom.get("STEP")) : index(a) + 1;
            if (next >= steps(store, a).size()) {
                activity = row("ACTIVITY_NAME", "办结", "ACTIVITY_CODE", "-1");
            } else {
                Map<String, Object> step = steps(store, a).get(next);
                activity = row("ACTIVITY_NAME", step.get("ACTIVITY_NAME"), "ACTIVITY_CODE", step.get("ACTIVITY_CODE"));
                List<String> ids = back && !backFrom.isEmpty() ? Collections.singletonList(str(backFrom.get("USER_ID")))
                        : candidates(store, a, next);
                for (String userId : ids) {
                    users.add(row("id", userId, "name", userName(store, userId)));
                }
            }
            activity.put("USER_LIST", users);
            activity.put("ORG_LIST", new ArrayList<>());
            return Reply.ok().put("IS_EXIST_DOC", "1").put("DOC_ID", a.get("DOC_ID")).put("TASK_ID", a.get("TASK_ID"))
                    .put("WORK_FLOW_ID", a.get("WORKFLOW_ID")).put("DOC_ACTIVITY", Collections.singletonList(activity));
        }
    }

    // ---------------------------------------------------------------- submit

    private static Reply submit(OfficeServer server, Request req, boolean chosen) throws Exception {
        Store store = server.store();
        Map<String, Object> a = store.find(APPROVALS, "DOC_ID", req.param("DOC_ID"));
        if (a == null || !holds(a, req.userId()) || !str(a.get("TASK_ID")).equals(req.param("TASK_ID", ""))) {
            return Reply.fail(MSG_HANDLED);
        }
        synchronized (a) {
            Map<String, Object> template = template(store, a);
            boolean starting = index(a) == 0;
            String title = req.param("DOC_TITLE", "").trim();
            if (starting && title.isEmpty()) {
                return Reply.fail("标题不能为空!");
            }
            // the form: the applicant fills it at 发起; later steps only read it
            Map<String, Object> values = new LinkedHashMap<>(map(a.get("VALUES")));
            if (starting) {
                Map<String, String> sent = new LinkedHashMap<>();
                for (Map<String, Object> field : list(JSON.readValue(req.param("DOC_JSON", "[]"), List.class))) {
                    sent.put(str(field.get("ID")), str(field.get("VALUE")).trim());
                }
                for (Map<String, Object> field : list(template.get("FIELDS"))) {
                    String id = str(field.get("ID"));
                    if (!"file".equals(field.get("TYPE")) && sent.containsKey(id)) {
                        values.put(id, sent.get(id));
                    }
                    if (Boolean.TRUE.equals(field.get("REQUIRED")) && str(values.get(id)).isEmpty()) {
                        return Reply.fail("请填写【" + id + "】!");
                    }
                }
            }
            // where it goes
            int target;
            List<String> to = new ArrayList<>();
            Map<String, Object> backFrom = map(a.get("BACK_FROM"));
            if (chosen) {
                List<Map<String, Object>> activities = list(JSON.readValue(req.param("DOC_ACTIVITY", "[]"), List.class));
                if (activities.isEmpty()) {
                    return Reply.fail("请选择提交的办理环节!");
                }
                Map<String, Object> activity = activities.get(0);
                String code = str(activity.get("activityCode"));
                Object users = activity.get("userList");
                if (users instanceof List) {
                    for (Object user : (List<?>) users) {
                        to.add(userIdOf(user));
                    }
                }
                target = "-1".equals(code) ? -1 : stepIndex(store, a, code);
                if (!"-1".equals(code) && target < 0) {
                    return Reply.fail("办理环节不正确!");
                }
                if (target >= 0 && to.isEmpty()) {
                    return Reply.fail("请为【" + activity.get("activityName") + "】环节选择办理人");
                }
            } else if ("true".equals(req.param("IS_BEBACK")) && !backFrom.isEmpty()) {
                target = num(backFrom.get("STEP"));
                to.add(str(backFrom.get("USER_ID")));
            } else {
                target = index(a) + 1 < steps(store, a).size() ? index(a) + 1 : -1;
                if (target >= 0) {
                    to.addAll(candidates(store, a, target));
                }
            }
            // the opinions written on the sign screens, the remark and the handwritten signs
            Map<String, String> texts = new LinkedHashMap<>();
            String remark = "";
            String modifs = req.param("MODIFS", "").trim();
            if (!modifs.isEmpty()) {
                for (Map<String, Object> msg : list(JSON.readValue(modifs, List.class))) {
                    if ("remark".equals(msg.get("msgName"))) {
                        remark = str(msg.get("msgContent")).trim();
                    } else {
                        texts.put(str(msg.get("msgName")), str(msg.get("msgContent")).trim());
                    }
                }
            }
            Map<String, String> photos = new LinkedHashMap<>();
            for (String part : req.param("SIGN_IMAGE_STR", "").split("#")) {
                int close = part.indexOf("):");
                if (part.startsWith("(") && close > 0) {
                    String name = part.substring(1, close);
                    byte[] png = Base64.getMimeDecoder().decode(part.substring(close + 2));
                    Store.StoredFile file = store.saveFile(new Upload("sign", name + ".png", "image/png", png), "photo",
                            str(a.get("DOC_ID")), req.userId(), new LinkedHashMap<>());
                    photos.put(name, server.fileUrl(file.id));
                }
            }
            Map<String, Object> step = currentStep(store, a);
            if (!str(step.get("MODIF_NAME")).isEmpty() && texts.values().stream().allMatch(String::isEmpty)
                    && photos.isEmpty()) {
                return Reply.fail("请您先填写签批意见!");
            }
            // done: keep the form, the opinions and the step, then move on
            a.put("VALUES", values);
            if (starting) {
                a.put("DOC_TITLE", title);
            }
            String level = levelOf(req.param("COLLABORATE_LEVEL", ""));
            if (level != null) {
                a.put("LEVEL", level);
            }
            if (isDraft(a)) {
                a.remove("DRAFT");
                a.put("CREATE_TIME", now());
                a.put("DOC_NO", docNo(store, template));
            }
            StringBuilder opinion = new StringBuilder();
            for (Map.Entry<String, String> text : texts.entrySet()) {
                if (!text.getValue().isEmpty() || photos.containsKey(text.getKey())) {
                    opinion.append(text.getValue());
                    addSign(store, a, req.userId(), text.getKey(), text.getValue(), photos.remove(text.getKey()));
                }
            }
            for (Map.Entry<String, String> photo : photos.entrySet()) {
                addSign(store, a, req.userId(), photo.getKey(), "", photo.getValue());
            }
            if (!remark.isEmpty()) {
                addSign(store, a, req.userId(), "备注意见", remark, "");
            }
            handled(a, req.userId(), starting ? "已发起" : "已办理", opinion.toString());
            a.remove("BACK_FROM");
            moveTo(store, a, target, to, req.userId());
            String msg = target < 0 ? "审批已办结!" : "审批已提交至【" + steps(store, a).get(target).get("ACTIVITY_NAME") + "】";
            return Reply.ok(msg).put("SUBMIT_MESSAGE", msg).put("DOC_DETAIL", row("DOC_ID", a.get("DOC_ID"),
                    "TASK_ID", a.get("TASK_ID"), "WORKFLOW_ID", a.get("WORKFLOW_ID")));
        }
    }

    // ---------------------------------------------------------------- seed

    private static void seed(Store store) {
        Map<String, Object> seed = store.readJsonMap(SEED);
        for (Map<String, Object> template : list(seed.get("templates"))) {
            store.table(TEMPLATES).add(copy(template));
        }
        for (Map<String, Object> source : list(seed.get("approvals"))) {
            Map<String, Object> a = copy(source);
            a.put("WORKFLOW_ID", store.newId());
            a.put("SIGNS", new ArrayList<Map<String, Object>>());
            for (Map<String, Object> done : list(a.get("DONE"))) {
                int i = num(done.get("STEP"));
                done.put("TASK_ID", store.newId());
                done.put("STATE", i == 0 ? "已发起" : "已办理");
                done.putIfAbsent("OPINION", "");
                Map<String, Object> step = steps(store, a).get(i);
                if (!str(done.get("OPINION")).isEmpty()) {
                    list(a.get("SIGNS")).add(signRow(store, str(done.get("USER_ID")), str(step.get("ACTIVITY_NAME")),
                            str(step.get("MODIF_NAME")), str(done.get("OPINION")), "", str(done.get("TIME"))));
                }
            }
            int step = index(a);
            a.put("ASSIGNEES", step < 0 ? new ArrayList<String>() : candidates(store, a, step));
            a.put("TASK_ID", step < 0 ? "" : store.newId());
            store.table(APPROVALS).add(a);
            // the seeded to-dos date from when the approval reached its step
            Map<String, Object> last = list(a.get("DONE")).get(list(a.get("DONE")).size() - 1);
            toDo(store, a, str(last.get("USER_ID")));
            for (Map<String, Object> todo : snapshot(store.table(HomeEndpoints.TODO))) {
                if (a.get("DOC_ID").equals(todo.get("BIZID"))) {
                    todo.put("TIME", last.get("TIME") + ":00");
                }
            }
        }
        for (String ideal : new String[] {"同意。", "情况属实，同意。", "请按规定办理。"}) {
            store.table(IDEALS).add(row("USER_ID", "*", "DOC_IDEAL_ID", store.newId(), "DOC_IDEAL_NAME", ideal));
        }
    }

    // ---------------------------------------------------------------- flow state

    private static boolean inTab(Map<String, Object> a, String type, String userId) {
        boolean ended = index(a) < 0;
        boolean tookPart = handledBy(a).contains(userId);
        switch (type) {
            case PENDING:
                return holds(a, userId);
            case DONE_RUNNING:
                return !ended && tookPart && !holds(a, userId);
            case ENDED:
                return ended && tookPart;
            default:
                return false;
        }
    }

    private static boolean isDraft(Map<String, Object> a) {
        return Boolean.TRUE.equals(a.get("DRAFT"));
    }

    private static boolean holds(Map<String, Object> a, String userId) {
        return index(a) >= 0 && strings(a.get("ASSIGNEES")).contains(userId);
    }

    private static int index(Map<String, Object> a) {
        return num(a.get("STEP"));
    }

    private static Map<String, Object> template(Store store, Map<String, Object> a) {
        return store.find(TEMPLATES, "TEM_TYPE", a.get("TEM_TYPE"));
    }

    private static List<Map<String, Object>> steps(Store store, Map<String, Object> a) {
        return list(template(store, a).get("STEPS"));
    }

    private static Map<String, Object> currentStep(Store store, Map<String, Object> a) {
        return index(a) < 0 ? null : steps(store, a).get(index(a));
    }

    private static int stepIndex(Store store, Map<String, Object> a, String code) {
        List<Map<String, Object>> steps = steps(store, a);
        for (int i = 0; i < steps.size(); i++) {
            if (code.equals(steps.get(i).get("ACTIVITY_CODE"))) {
                return i;
            }
        }
        return -1;
    }

    /** Who may handle step i: the applicant at 发起, else the step's USERS (none past the last step). */
    private static List<String> candidates(Store store, Map<String, Object> a, int i) {
        List<Map<String, Object>> steps = steps(store, a);
        if (i < 0 || i >= steps.size()) {
            return new ArrayList<>();
        }
        return i == 0 ? new ArrayList<>(Collections.singletonList(str(a.get("CREATOR_ID"))))
                : new ArrayList<>(strings(steps.get(i).get("USERS")));
    }

    private static List<String> handledBy(Map<String, Object> a) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> done : list(a.get("DONE"))) {
            ids.add(str(done.get("USER_ID")));
        }
        return ids;
    }

    /** Who handled step i (its candidates when nobody has yet). */
    private static List<String> handlersOf(Store store, Map<String, Object> a, int i) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> done : list(a.get("DONE"))) {
            if (num(done.get("STEP")) == i && !ids.contains(str(done.get("USER_ID")))) {
                ids.add(str(done.get("USER_ID")));
            }
        }
        return ids.isEmpty() ? candidates(store, a, i) : ids;
    }

    private static void handled(Map<String, Object> a, String userId, String state, String opinion) {
        list(a.get("DONE")).add(row("STEP", index(a), "USER_ID", userId, "TASK_ID", a.get("TASK_ID"), "TIME", now(),
                "STATE", state, "OPINION", opinion));
    }

    /** The approval goes to step {@code target} (-1: ends) held by {@code to}, as a new task. */
    private static void moveTo(Store store, Map<String, Object> a, int target, List<String> to, String sender) {
        a.put("STEP", target);
        a.put("ASSIGNEES", target < 0 ? new ArrayList<String>() : new ArrayList<>(to));
        a.put("TASK_ID", target < 0 ? "" : store.newId());
        toDo(store, a, sender);
    }

    /**
     * The holders' to-dos of the approval in the home feed (BIZTYPE 1600), in place of the former ones. The feed cuts
     * DETAILURL by position: temType first (up to the first '&amp;'), a 32-character currentTaskId, typeName, then the
     * 14 characters "&amp;taskState=00D".
     */
    private static void toDo(Store store, Map<String, Object> a, String senderId) {
        List<Map<String, Object>> todos = store.table(HomeEndpoints.TODO);
        synchronized (todos) {
            todos.removeIf(t -> BIZ_COLLABORATE.equals(t.get("BIZTYPE")) && a.get("DOC_ID").equals(t.get("BIZID")));
        }
        String url = "/ioop-bcs-web/collaborate/coll_deal.html?temType=" + a.get("TEM_TYPE") + "&currentTaskId="
                + a.get("TASK_ID") + "&typeName=" + template(store, a).get("DOCUMENT_TEM_NAME") + "&taskState=" + PENDING;
        for (String userId : strings(a.get("ASSIGNEES"))) {
            HomeEndpoints.addTodo(store, userId, BIZ_COLLABORATE, str(a.get("DOC_ID")), "《" + a.get("DOC_TITLE") + "》",
                    store.user(senderId), url);
        }
    }

    private static void addSign(Store store, Map<String, Object> a, String userId, String name, String text, String photo) {
        Map<String, Object> step = currentStep(store, a);
        list(a.get("SIGNS")).add(signRow(store, userId, step == null ? "" : str(step.get("ACTIVITY_NAME")), name, text,
                photo == null ? "" : photo, now()));
    }

    private static Map<String, Object> signRow(Store store, String userId, String taskName, String type, String text,
                                               String photo, String time) {
        return row("SIGN_TASK_NAME", taskName, "SIGN_USER_NAME", userName(store, userId), "SIGN_TIME", time,
                "SIGN_TYPE", type, "SIGN_OPIONION", text, "SIGN_PHOTO_URL", photo);
    }

    /** The handwritten opinions as a page (VIEW_HAND_WEB), "" when there are none. */
    private static String handWriteWeb(Map<String, Object> a) {
        StringBuilder html = new StringBuilder();
        for (Map<String, Object> sign : list(a.get("SIGNS"))) {
            if (!str(sign.get("SIGN_PHOTO_URL")).isEmpty()) {
                html.append("<p>").append(sign.get("SIGN_TASK_NAME")).append(" ").append(sign.get("SIGN_USER_NAME"))
                        .append(" ").append(sign.get("SIGN_TIME")).append("</p><img src=\"")
                        .append(sign.get("SIGN_PHOTO_URL")).append("\"/>");
            }
        }
        return html.length() == 0 ? "" : "<html><body>" + html + "</body></html>";
    }

    private static String documentState(Map<String, Object> a) {
        return index(a) < 0 ? ENDED : PENDING;
    }

    /** 1/2/3 or the name of a level, as the screens send it; null when neither. */
    private static String levelOf(String level) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (level.equals(String.valueOf(i + 1)) || level.equals(LEVELS[i])) {
                return LEVELS[i];
            }
        }
        return null;
    }

    /** The next number of a template's approvals this year, e.g. QJ-2024-003. */
    private static String docNo(Store store, Map<String, Object> template) {
        String prefix = template.get("NO_PREFIX") + "-" + Calendar.getInstance().get(Calendar.YEAR) + "-";
        int count = 0;
        for (Map<String, Object> a : snapshot(store.table(APPROVALS))) {
            if (str(a.get("DOC_NO")).startsWith(prefix)) {
                count++;
            }
        }
        return prefix + String.format("%03d", count + 1);
    }

    // ---------------------------------------------------------------- rows

    /** A list row; TASK_ID is the caller's current task, else the last task the caller handled (the view needs one). */
    private static Map<String, Object> listRow(Store store, Map<String, Object> a, String userId) {
        String taskId = "";
        for (Map<String, Object> done : list(a.get("DONE"))) {
            if (userId.equals(done.get("USER_ID"))) {
                taskId = str(done.get("TASK_ID"));
            }
        }
        if (holds(a, userId)) {
            taskId = str(a.get("TASK_ID"));
        }
        return row("DOC_ID", a.get("DOC_ID"), "TASK_ID", taskId, "DOC_TITLE", a.get("DOC_TITLE"),
                "DOC_USER", userName(store, str(a.get("CREATOR_ID"))), "CREATE_TIME", a.get("CREATE_TIME"),
                "TEM_TYPE", a.get("TEM_TYPE"), "TEM_TYPE_NAME", template(store, a).get("DOCUMENT_TEM_NAME"),
                "DOC_EXT", "frm", "COLLABORATE_DOC_NO", a.get("DOC_NO"), "COLLABORATE_LEVEL", a.get("LEVEL"),
                "USER_PHOTO_ADRESS", "");
    }

    /** The approval's attachments (uploads under its DOC_ID). */
    private static List<Map<String, Object>> files(OfficeServer server, Map<String, Object> a) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.StoredFile file : server.store().filesOf(str(a.get("DOC_ID")))) {
            if ("attachment".equals(file.kind)) {
                rows.add(row("DOC_FILE_ID", file.id, "DOC_FILE_NAME", file.name, "DOC_FILE_TYPE", file.type(),
                        "DOC_FILE_SIZE", Math.max(1, (file.content.length + 1023) / 1024) + "KB",
                        "DOC_FILE_URL", server.fileUrl(file.id), "FILE_VIEW_URL", server.fileUrl(file.id)));
            }
        }
        return rows;
    }

    /** A user chosen on the select screens: its id, whichever way the screen wrote it. */
    private static String userIdOf(Object user) {
        if (user instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) user;
            for (String key : new String[] {"userId", "USER_ID", "id", "ID"}) {
                if (m.get(key) != null) {
                    return String.valueOf(m.get(key));
                }
            }
        }
        return String.valueOf(user);
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static String userName(Store store, String userId) {
        Map<String, String> user = store.user(userId);
        return user == null ? "" : user.get("USER_NAME");
    }

    private static Map<String, Object> copy(Map<String, Object> source) {
        try {
            return JSON.readValue(JSON.writeValueAsString(source), LinkedHashMap.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Map<String, Object>> snapshot(List<Map<String, Object>> rows) {
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<>() : (List<Map<String, Object>>) value;
    }

    private static List<String> strings(Object value) {
        return value == null ? new ArrayList<>() : (List<String>) value;
    }

    private static Map<String, Object> map(Object value) {
        return value == null ? new LinkedHashMap<>() : (Map<String, Object>) value;
    }

    private static int num(Object value) {
        return ((Number) value).intValue();
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
