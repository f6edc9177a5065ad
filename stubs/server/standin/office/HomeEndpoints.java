/* Stand-in for the office server: the home's endpoints (to-do feed, dismissing a to-do, the background service's
 * unread poll, renaming apps, first-login password change, logging off). */
package standin.office;

import static standin.office.Helpers.map;
import static standin.office.Helpers.str;
import static standin.office.Helpers.strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home. The to-do feed is the table {@value #TODO}: one row per to-do of one receiver, with the keys the feed
 * answers (ID, BIZTYPE, TITLE, USER, USERID, TIME, DETAILURL, BIZID, type) and RECEIVER_ID. A module's endpoint that
 * creates something for a user puts it into the feed with {@link #addTodo}.
 * <ul>
 * <li>{@code /resources/toDo/toDo_list} (TYPE: a BIZTYPE or "" for all, PAGE_NO, PAGE_SIZE): the caller's to-dos,
 * newest first, as TODOLIST with NEXT_PAGE.</li>
 * <li>{@code /resources/toDo/readDynamic} (DYNAMIC_ID: the to-do's ID, or from a detail screen its BIZID): takes the
 * caller's to-do out of the feed.</li>
 * <li>{@code /resources/unread} (CREAT_TIME: the app's last refresh time, "" at first): the caller's to-dos newer than
 * it, oldest first, as UNREAD_LIST: MSG_ID (the to-do's ID), ID (BIZID), APP_CODE (BIZTYPE), MSG_TITLE (the sender),
 * MSG_CONTENT (TITLE), CREAT_TIME (TIME), O "0" (the app's notification opens the detail on a tap when O is 0 or 1)
 * and what the notification opens the kind with, as the feed does, from DETAILURL and the module's record: a
 * notice's INFO_TYPE_NAME, a report's or plan's sub-type 00C and type, a task's PARENT_ID; a document's or approval's
 * TASK_ID, DOC_KIND, DOC_TITLE... and OPEN "true" (a tap opens the handling screen) while the receiver holds that
 * task.</li>
 * <li>{@code /resources/sysuser_app_name/edit} (TYPE, APP_FUNC_NAME: parallel comma lists): the caller's own names
 * of apps, kept in the table {@value #APP_NAME}; the user's next login hands them out in MENU_LIST.</li>
 * <li>{@code /resources/sys/firstlogin_modfiy_password} (STEP 1: send a code as by SMS; 2: check CODE; 3: set the
 * caller's password to NEW_PASSWORD).</li>
 * <li>{@code /nma/esb/login_out_mobile_esb_service} (SID, SESSION_ID...): ends the session and records the log-off in
 * {@value #LOGOUT}.</li>
 * </ul>
 */
public class HomeEndpoints implements OfficeServer.Module {

    /** The to-do feed. */
    public static final String TODO = "todo";
    /** The users' own app names: USER_ID, TYPE, APP_FUNC_NAME. */
    public static final String APP_NAME = "app_name";
    /** The log-offs received: SID, SESSION_ID, CLIENT_EXCEPTION_MSG, USER_MSG, TIME. */
    public static final String LOGOUT = "logout";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.post("/resources/toDo/toDo_list", req -> {
            String type = req.param("TYPE", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> todos = store.table(TODO);
            synchronized (todos) {
                for (Map<String, Object> todo : todos) {
                    if (req.userId().equals(todo.get("RECEIVER_ID"))
                            && (type.isEmpty() || type.equals(todo.get("BIZTYPE")))) {
                        Map<String, Object> row = new LinkedHashMap<>(todo);
                        row.remove("RECEIVER_ID");
                        rows.add(row);
                    }
                }
            }
            rows.sort((a, b) -> String.valueOf(b.get("TIME")).compareTo(String.valueOf(a.get("TIME"))));
            return Reply.page(req, "TODOLIST", rows);
        });
        server.post("/resources/toDo/readDynamic", req -> {
            String id = req.param("DYNAMIC_ID", "");
            List<Map<String, Object>> todos = store.table(TODO);
            boolean removed;
            synchronized (todos) {
                removed = todos.removeIf(t -> (id.equals(t.get("ID")) || id.equals(t.get("BIZID")))
                        && req.userId().equals(t.get("RECEIVER_ID")));
            }
            return removed ? Reply.ok() : Reply.fail("该消息不存在或已处理!");
        });
        server.post("/resources/unread", req -> {
            String since = req.param("CREAT_TIME", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> todos = store.table(TODO);
            synchronized (todos) {
                for (Map<String, Object> todo : todos) {
                    if (req.userId().equals(todo.get("RECEIVER_ID"))
                            && String.valueOf(todo.get("TIME")).compareTo(since) > 0) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("MSG_ID", todo.get("ID"));
                        row.put("ID", todo.get("BIZID"));
                        row.put("APP_CODE", todo.get("BIZTYPE"));
                        row.put("MSG_TITLE", todo.get("USER"));
                        row.put("MSG_CONTENT", todo.get("TITLE"));
                        row.put("CREAT_TIME", todo.get("TIME"));
                        row.put("O", "0");
                        putOpening(store, todo, row);
                        rows.add(row);
                    }
                }
            }
            rows.sort((a, b) -> String.valueOf(a.get("CREAT_TIME")).compareTo(String.valueOf(b.get("CREAT_TIME"))));
            return Reply.ok().put("UNREAD_LIST", rows);
        });
        server.post("/resources/sysuser_app_name/edit", req -> {
            String[] types = req.param("TYPE", "").split(",");
            String[] names = req.param("APP_FUNC_NAME", "").split(",");
            if (types.length != names.length || types[0].trim().isEmpty()) {
                return Reply.fail("应用名称不能为空!");
            }
            List<Map<String, Object>> own = store.table(APP_NAME);
            for (int i = 0; i < types.length; i++) {
                String appType = types[i].trim();
                String name = names[i].trim();
                if (name.isEmpty()) {
                    return Reply.fail("应用名称不能为空!");
                }
                synchronized (own) {
                    own.removeIf(r -> req.userId().equals(r.get("USER_ID")) && appType.equals(r.get("TYPE")));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("USER_ID", req.userId());
                    row.put("TYPE", appType);
                    row.put("APP_FUNC_NAME", name);
                    own.add(row);
                }
            }
            return Reply.ok();
        });
        server.post("/resources/sys/firstlogin_modfiy_password", req -> {
            Map<String, String> user = req.user();
            String step = req.param("STEP", "");
            if ("1".equals(step)) {
                store.issueDynamicCode(user.get("LOGIN_NAME"));
                return Reply.ok("验证码已发送");
            } else if ("2".equals(step)) {
                String code = store.dynamicCode(user.get("LOGIN_NAME"));
                if (code == null || !code.equals(req.param("CODE", "").trim())) {
                    return Reply.fail("验证码错误!");
                }
                return Reply.ok();
            } else if ("3".equals(step)) {
                String password = req.param("NEW_PASSWORD", "");
                if (password.trim().isEmpty()) {
                    return Reply.fail("新密码不能为空!");
                }
                synchronized (store) {
                    user.put("PASSWORD", password);
                }
                return Reply.ok();
            }
            return Reply.fail("参数错误!");
        });
        server.open("/nma/esb/login_out_mobile_esb_service", req -> {
            store.closeSession(req.param("SID", ""), req.param("SESSION_ID", ""));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("SID", req.param("SID", ""));
            row.put("SESSION_ID", req.param("SESSION_ID", ""));
            row.put("CLIENT_EXCEPTION_MSG", req.param("CLIENT_EXCEPTION_MSG", ""));
            row.put("USER_MSG", req.param("USER_MSG", ""));
            row.put("TIME", now());
            store.table(LOGOUT).add(row);
            return Reply.ok();
        });
    }

    /** The menu as the user's login hands it out: the seed's, with the user's own app names. */
    static List<Map<String, String>> menu(Store store, String userId) {
        List<Map<String, String>> menu = store.menu();
        for (Map<String, Object> own : new ArrayList<>(store.table(APP_NAME))) {
            for (Map<String, String> item : menu) {
                if (userId.equals(own.get("USER_ID")) && item.get("type").equals(own.get("TYPE"))) {
                    item.put("name", (String) own.get("APP_FUNC_NAME"));
                }
            }
        }
        return menu;
    }

    /**
     * Puts a to-do into {@code receiverId}'s feed: {@code bizType} is the module code (1000 mail, 1100 notice...),
     * {@code bizId} the record the detail screen opens, {@code sender} the seed user who caused it, {@code detailUrl}
     * the web address the feed hands on (the app cuts task ids and kinds out of it). Returns the row.
     */
    public static Map<String, Object> addTodo(Store store, String receiverId, String bizType, String bizId,
                                              String title, Map<String, String> sender, String detailUrl) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ID", store.newId());
        row.put("BIZTYPE", bizType);
        row.put("TITLE", title);
        row.put("USER", sender == null ? "" : sender.get("USER_NAME"));
        row.put("USERID", sender == null ? "" : sender.get("USER_ID"));
        row.put("TIME", now());
        row.put("DETAILURL", detailUrl == null ? "" : detailUrl);
        row.put("BIZID", bizId);
        row.put("type", "");
        row.put("RECEIVER_ID", receiverId);
        store.table(TODO).add(row);
        return row;
    }

    /** Puts into {@code item} the extras the app's notification opens {@code todo}'s kind with. */
    private static void putOpening(Store store, Map<String, Object> todo, Map<String, Object> item) {
        Map<String, String> url = OfficeServer.urlParams(str(todo.get("DETAILURL")));
        String id = str(todo.get("BIZID"));
        Map<String, Object> flow = null; // a document or approval
        switch (str(todo.get("BIZTYPE"))) {
            case NoticeEndpoints.BIZ_NOTICE:
                Object type = map(store.find(NoticeEndpoints.NOTICES, "BULLETIN_ID", id)).get("BULLETIN_TYPE");
                item.put("INFO_TYPE_NAME",
                        str(map(store.find(NoticeEndpoints.TYPES, "TALK_TYPE_ID", type)).get("TALK_TYPE_NAME")));
                break;
            case ReportEndpoints.BIZ_REPORT: // 00C: sent to the receiver, not yet handled (the to-do goes then)
                item.put("REPORT_SUB_TYPE", "00C");
                item.put("REPORT_TYPE",
                        str(map(store.find(ReportEndpoints.REPORTS, "REPORT_ID", id)).get("REPORT_TYPE")));
                break;
            case WorkplanEndpoints.BIZ_PLAN:
                item.put("PLAN_SUB_TYPE", "00C");
                item.put("PLAN_TYPE", str(map(store.find(WorkplanEndpoints.PLANS, "PLAN_ID", id)).get("PLAN_TYPE")));
                break;
            case MissionEndpoints.BIZ_TASK:
                item.put("PARENT_ID", str(map(store.find(MissionEndpoints.TASKS, "TASK_ID", id)).get("PARENT_ID")));
                break;
            case DocEndpoints.BIZ_DOC:
                flow = map(store.find(DocEndpoints.DOCS, "DOC_ID", id));
                item.put("TASK_ID", str(url.get("taskId")));
                item.put("DOC_KIND", str(flow.get("DOC_KIND")));
                item.put("ASSIGN_TIME", str(url.get("assignTime")).replace('_', ' '));
                item.put("EDIT_NAME", str(url.get("docSender")));
                break;
            case CollaborateEndpoints.BIZ_COLLABORATE:
                flow = map(store.find(CollaborateEndpoints.APPROVALS, "DOC_ID", id));
                item.put("TASK_ID", str(url.get("currentTaskId")));
                item.put("DOC_KIND", str(url.get("temType")));
                item.put("DOC_TYPE_NAME", str(url.get("typeName")));
                break;
            default:
        }
        if (flow != null) {
            boolean holds = strings(flow.get("ASSIGNEES")).contains(todo.get("RECEIVER_ID"))
                    && item.get("TASK_ID").equals(flow.get("TASK_ID"));
            item.put("DOC_TITLE", str(flow.get("DOC_TITLE")));
            item.put("IS_NOTIFY", holds ? "0" : "1"); // as the approval's detail answers IS_NOTICE
            item.put("OPEN", String.valueOf(holds));
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
