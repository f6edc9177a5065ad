/* Stand-in for the office server: approvals (审批 /resources/collaborate/*): the templates to start one from, the list,
 * starting, handling (opinions, handwritten signs, next handlers), rolling back, viewing, the flow and the opinions,
 * and the common opinions. */
package standin.office;

import static standin.office.Flow.ENDED;
import static standin.office.Flow.PENDING;
import static standin.office.Flow.handWriteWeb;
import static standin.office.Flow.handledBy;
import static standin.office.Flow.holds;
import static standin.office.Flow.inTab;
import static standin.office.Flow.index;
import static standin.office.Flow.stepIndex;
import static standin.office.Flow.userIdOf;
import static standin.office.Helpers.copy;
import static standin.office.Helpers.list;
import static standin.office.Helpers.map;
import static standin.office.Helpers.num;
import static standin.office.Helpers.nowToMinute;
import static standin.office.Helpers.row;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.sortLatestFirst;
import static standin.office.Helpers.split;
import static standin.office.Helpers.str;
import static standin.office.Helpers.strings;
import static standin.office.Helpers.userName;

import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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
            return Reply.page(req, "DOC_LIST", sortLatestFirst(rows, "CREATE_TIME"));
        });
        server.post("/resources/collaborate/coll_add", req -> {
            Map<String, Object> template = store.find(TEMPLATES, "TEM_TYPE", req.param("TEM_TYPE", ""));
            if (template == null) {
                return Reply.fail("审批模板不存在!");
            }
            Map<String, Object> a = row("DOC_ID", store.newId(), "WORKFLOW_ID", store.newId(), "TEM_TYPE",
                    template.get("TEM_TYPE"), "DOC_TITLE", "", "CREATOR_ID", req.userId(), "CREATE_TIME", nowToMinute(),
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
                        .put("VIEW_HAND_WEB", handWriteWeb(a, false)).put("DOC_FILE", files(server, a));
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
                return Flow.rollbackInfo(store, a, steps(store, a), i -> handlersOf(store, a, i));
            }
        });
        server.post("/resources/collaborate/coll_roll_back", req -> {
            Map<String, Object> a = store.find(APPROVALS, "TASK_ID", req.param("TASK_ID"));
            if (a == null || !holds(a, req.userId())) {
                return Reply.fail(MSG_HANDLED);
            }
            synchronized (a) {
                int target = stepIndex(steps(store, a), req.param("ACTIVITY_CODE", ""));
                List<String> to = split(req.param("USER_IDS", ""), ",");
                String reason = req.param("ROLL_BACK_MES", "").trim();
                Reply refused = Flow.refuseRollback(a, target, to, reason, "请填写回退意见！");
                if (refused != null) {
                    return refused;
                }
                Map<String, Object> targetStep = steps(store, a).get(target);
                Flow.addSign(store, a, currentStep(store, a), req.userId(), "回退意见",
                        "回退至【" + targetStep.get("ACTIVITY_NAME") + "】：" + reason, "");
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
                    List<Map<String, Object>> vo = Flow.dealings(store, a, i);
                    String state = i == current ? "办理中" : current < 0 || i < current || !vo.isEmpty() ? "办理完" : "未办理";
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
                return Reply.ok().put("VIEW_HAND_WEB", handWriteWeb(a, false));
            }
        });
        server.post("/resources/collaborate/coll_common_ideal_list", req -> Flow.ideals(store, req, IDEALS));
        server.post("/resources/collaborate/coll_common_ideal_add", req -> Flow.addIdeal(store, req, IDEALS));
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
                .put("VIEW_HAND_WEB", handWriteWeb(a, false)).put("COLLABORATE_LEVEL", a.get("LEVEL"))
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
                target = "-1".equals(code) ? -1 : stepIndex(steps(store, a), code);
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
            Map<String, String> photos = Flow.signPhotos(server, req, a);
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
                a.put("CREATE_TIME", nowToMinute());
                a.put("DOC_NO", docNo(store, template));
            }
            StringBuilder opinion = new StringBuilder();
            for (Map.Entry<String, String> text : texts.entrySet()) {
                if (!text.getValue().isEmpty() || photos.containsKey(text.getKey())) {
                    opinion.append(text.getValue());
                    Flow.addSign(store, a, step, req.userId(), text.getKey(), text.getValue(), photos.remove(text.getKey()));
                }
            }
            for (Map.Entry<String, String> photo : photos.entrySet()) {
                Flow.addSign(store, a, step, req.userId(), photo.getKey(), "", photo.getValue());
            }
            if (!remark.isEmpty()) {
                Flow.addSign(store, a, step, req.userId(), "备注意见", remark, "");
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
                    list(a.get("SIGNS")).add(Flow.signRow(store, str(done.get("USER_ID")), str(step.get("ACTIVITY_NAME")),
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
        Flow.seedIdeals(store, IDEALS, "同意。", "情况属实，同意。", "请按规定办理。");
    }

    // ---------------------------------------------------------------- flow state

    private static boolean isDraft(Map<String, Object> a) {
        return Boolean.TRUE.equals(a.get("DRAFT"));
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

    /** Who may handle step i: the applicant at 发起, else the step's USERS (none past the last step). */
    private static List<String> candidates(Store store, Map<String, Object> a, int i) {
        List<Map<String, Object>> steps = steps(store, a);
        if (i < 0 || i >= steps.size()) {
            return new ArrayList<>();
        }
        return i == 0 ? new ArrayList<>(Collections.singletonList(str(a.get("CREATOR_ID"))))
                : new ArrayList<>(strings(steps.get(i).get("USERS")));
    }

    /** Who handled step i (its candidates when nobody has yet). */
    private static List<String> handlersOf(Store store, Map<String, Object> a, int i) {
        List<String> ids = Flow.handledAt(a, i);
        return ids.isEmpty() ? candidates(store, a, i) : ids;
    }

    private static void handled(Map<String, Object> a, String userId, String state, String opinion) {
        list(a.get("DONE")).add(row("STEP", index(a), "USER_ID", userId, "TASK_ID", a.get("TASK_ID"), "TIME",
                nowToMinute(), "STATE", state, "OPINION", opinion));
    }

    /** The approval goes to step {@code target} (-1: ends) held by {@code to}, as a new task. */
    private static void moveTo(Store store, Map<String, Object> a, int target, List<String> to, String sender) {
        Flow.moveTo(store, a, target, to);
        toDo(store, a, sender);
    }

    /**
     * The holders' to-dos of the approval in the home feed (BIZTYPE 1600), in place of the former ones. The feed cuts
     * DETAILURL by position: temType first (up to the first '&amp;'), a 32-character currentTaskId, typeName, then the
     * 14 characters "&amp;taskState=00D".
     */
    private static void toDo(Store store, Map<String, Object> a, String senderId) {
        Helpers.dropTodos(store, BIZ_COLLABORATE, str(a.get("DOC_ID")), null);
        String url = "/ioop-bcs-web/collaborate/coll_deal.html?temType=" + a.get("TEM_TYPE") + "&currentTaskId="
                + a.get("TASK_ID") + "&typeName=" + template(store, a).get("DOCUMENT_TEM_NAME") + "&taskState=" + PENDING;
        for (String userId : strings(a.get("ASSIGNEES"))) {
            HomeEndpoints.addTodo(store, userId, BIZ_COLLABORATE, str(a.get("DOC_ID")), "《" + a.get("DOC_TITLE") + "》",
                    store.user(senderId), url);
        }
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
                rows.add(Flow.fileRow(server, file));
            }
        }
        return rows;
    }
}
