/* Stand-in for the office server: tasks (/resources/task/*: list and search, detail, save or draft, progress reports
 * and their history, check, return, cancel, delete, sub-tasks). */
package standin.office;

import static standin.office.Helpers.cleanIds;
import static standin.office.Helpers.fileRows;
import static standin.office.Helpers.ids;
import static standin.office.Helpers.names;
import static standin.office.Helpers.newestFirst;
import static standin.office.Helpers.now;
import static standin.office.Helpers.row;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.str;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tasks, table {@value #TASKS}: TASK_ID, PARENT_ID, TITLE, CONTENT, CREATOR_ID, EXECUTE_IDS, HEAD_ID, HEAD_NAME,
 * CHECK_ID, IS_SHARE (0 nobody, 1 the whole unit, 2 SHARE_IDS), SHARE_IDS, START_TIME, END_TIME, PRIORITY (0 高,
 * 1 中, 2 低), SMS_FLAG, STATE (0 draft, 1 in progress, 2 done and waiting for the check, 3 checked, 4 cancelled),
 * RETURNED (the checker sent it back), PERCENTAGE, CREATE_TIME, COMPLETE_TIME, CANCEL_CAUSE, FILE_IDS (the task's own
 * attachments). Progress reports, table {@value #PROGRESS}: MISSION_ID, PERCENTAGE, USER_ID, USER_NAME, CREATE_TIME,
 * LOCATION_NAME, LOCATION_COOR, DESCRIBE, FILE_IDS.
 * <ul>
 * <li>list (LIST_TYPE 00A my unfinished tasks, 00B my finished or cancelled ones, 00C the ones I check, 00D shared
 * with me, 00E my drafts, 00G the ones I assigned; MISSION_TITLE filters, as the search screen sends it), newest
 * first; MISSION_STATE is the label the list shows (未开始, 进行中, 未通过, 已完成, 已撤销).</li>
 * <li>save: OPT_TYPE 1 keeps a draft, 0 assigns it; a TASK_ID of an own draft or running task is changed, an unknown
 * one becomes the new task's id (the group of its uploads). Assigned tasks land in the executors' to-do feeds
 * (BIZTYPE 1700).</li>
 * <li>detail (TASK_ID): the user lists come as JSON arrays of {id, name}; MISSION_STATE is the code above.</li>
 * <li>percent (MISSION_ID): an executor's progress; 100% finishes the task and its sub-tasks and takes it out of the
 * executors' to-dos. percentlist: IN_EVIDENCE_LIST, newest first, with the files uploaded for each report.</li>
 * <li>handle (OPERATE_STATE 00D passes, 00E returns a done task (checker); 00F cancels with CANCEL_CAUSE (creator)).</li>
 * <li>delete (TASK_IDS): the caller's drafts and cancelled tasks go with their sub-tasks; answers TASK_DELETED_IDS.</li>
 * <li>sub_list (TASK_ID): MISSION_LIST of the sub-tasks.</li>
 * <li>type_list: TYPE_LIST [TYPE_ID, TYPE_NAME], the task types of the seed.</li>
 * </ul>
 */
public class MissionEndpoints implements OfficeServer.Module {

    static final String TASKS = "mission";
    static final String PROGRESS = "mission_progress";
    static final String BIZ_TASK = "1700";
    static final String MSG_NO_TASK = "任务不存在或已删除!";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();

        server.post("/resources/task/list", req -> {
            String type = req.param("LIST_TYPE", "00A");
            String key = req.param("MISSION_TITLE", "").trim();
            String me = req.userId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> task : newestFirst(store.table(TASKS), "CREATE_TIME")) {
                if (inList(task, type, me) && str(task.get("TITLE")).contains(key)) {
                    rows.add(listRow(store, task));
                }
            }
            return Reply.page(req, "MISSION_LIST", rows);
        });

        server.post("/resources/task/type_list", req -> Reply.ok().put("TYPE_LIST", store.seed("missionTypes")));

        server.post("/resources/task/sub_list", req -> {
            String parent = req.param("TASK_ID", "");
            Map<String, Object> task = store.find(TASKS, "TASK_ID", parent);
            if (task == null || !involved(store, task, req.userId())) {
                return Reply.fail(MSG_NO_TASK);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> sub : newestFirst(store.table(TASKS), "CREATE_TIME")) {
                if (parent.equals(sub.get("PARENT_ID"))
                        && !("0".equals(sub.get("STATE")) && !req.userId().equals(sub.get("CREATOR_ID")))) {
                    rows.add(listRow(store, sub));
                }
            }
            return Reply.ok().put("MISSION_LIST", rows);
        });

        server.post("/resources/task/detail", req -> {
            Map<String, Object> task = store.find(TASKS, "TASK_ID", req.param("TASK_ID"));
            if (task == null || !involved(store, task, req.userId())) {
                return Reply.fail(MSG_NO_TASK);
            }
            int subs = 0;
            for (Map<String, Object> sub : snapshot(store.table(TASKS))) {
                subs += task.get("TASK_ID").equals(sub.get("PARENT_ID")) ? 1 : 0;
            }
            String head = str(task.get("HEAD_ID"));
            return Reply.ok().put("MISSION_ID", task.get("TASK_ID"))
                    .put("PARENT_ID", str(task.get("PARENT_ID")))
                    .put("MISSION_TITLE", str(task.get("TITLE")))
                    .put("MISSION_CONTENT", str(task.get("CONTENT")))
                    .put("START_TIME", str(task.get("START_TIME")))
                    .put("END_TIME", str(task.get("END_TIME")))
                    .put("COMPLETE_TIME", str(task.get("COMPLETE_TIME")))
                    .put("PRIORITY", str(task.get("PRIORITY")))
                    .put("SMS_FLAG", str(task.get("SMS_FLAG")))
                    .put("CREATE_USER_ID", str(task.get("CREATOR_ID")))
                    .put("CREATE_USER_NAME", names(store, str(task.get("CREATOR_ID"))))
                    .put("EXECUTE_USER_IDS", people(store, str(task.get("EXECUTE_IDS"))))
                    .put("EXECUTE_USER_NAMES", names(store, str(task.get("EXECUTE_IDS"))))
                    .put("HEAD_USER_ID", head.isEmpty() ? "" : people(store, head))
                    .put("HEAD_USER_NAME", head.isEmpty() ? "" : names(store, head))
                    .put("CHECK_USER_ID", people(store, str(task.get("CHECK_ID"))))
                    .put("CHECK_USER_NAME", names(store, str(task.get("CHECK_ID"))))
                    .put("IS_SHARE", str(task.get("IS_SHARE")))
                    .put("SHARE_USER_IDS", people(store, str(task.get("SHARE_IDS"))))
                    .put("SHARE_USER_NAMES", "1".equals(task.get("IS_SHARE")) ? "全体人员"
                            : names(store, str(task.get("SHARE_IDS"))))
                    .put("MISSION_STATE", str(task.get("STATE")))
                    .put("CANCEL_CAUSE", str(task.get("CANCEL_CAUSE")))
                    .put("PERCENTAGE", str(task.get("PERCENTAGE")))
                    .put("SUB_TASK_SIZE", String.valueOf(subs))
                    .put("MISSION_FILE_LIST", fileRows(server, ids(str(task.get("FILE_IDS"))), "MISSION_FILE_", false));
        });

        server.post("/resources/task/save", req -> {
            String me = req.userId();
            boolean assign = !"1".equals(req.param("OPT_TYPE", "0"));
            String title = req.param("TASK_TITLE", "").trim();
            String executors = cleanIds(req.param("EXECUTE_USER_IDS", ""));
            if (title.isEmpty()) {
                return Reply.fail("任务标题不能为空!");
            }
            if (assign && executors.isEmpty()) {
                return Reply.fail("请至少选择一个执行人!");
            }
            String id = req.param("TASK_ID", "").trim();
            Map<String, Object> task = id.isEmpty() ? null : store.find(TASKS, "TASK_ID", id);
            if (task != null && !(me.equals(task.get("CREATOR_ID")) && ("0".equals(task.get("STATE"))
                    || "1".equals(task.get("STATE"))))) {
                return Reply.fail("该任务不能修改!");
            }
            if (task == null) {
                task = row("TASK_ID", id.isEmpty() ? store.newId() : id, "CREATOR_ID", me, "STATE", "0",
                        "PERCENTAGE", "0", "RETURNED", false, "COMPLETE_TIME", "", "CANCEL_CAUSE", "",
                        "PARENT_ID", req.param("PARENT_ID", "").trim(), "CREATE_TIME", now(), "FILE_IDS", "");
                store.table(TASKS).add(task);
            }
            Set<String> before = new LinkedHashSet<>(ids(str(task.get("EXECUTE_IDS"))));
            synchronized (task) {
                task.put("TITLE", title);
                task.put("CONTENT", req.param("TASK_CONTENT", ""));
                task.put("EXECUTE_IDS", executors);
                task.put("HEAD_ID", cleanIds(req.param("HEAD_USER_ID", "")));
                task.put("CHECK_ID", cleanIds(req.param("CHECK_USER_ID", "")));
                task.put("IS_SHARE", req.param("IS_SHARE", "0"));
                task.put("SHARE_IDS", cleanIds(req.param("SHARE_USERS_IDS", "")));
                task.put("START_TIME", req.param("START_TIME", ""));
                task.put("END_TIME", req.param("END_TIME", ""));
                task.put("PRIORITY", req.param("PRIORITY", "2"));
                task.put("SMS_FLAG", req.param("SMS_FLAG", "0"));
                task.put("FILE_IDS", ownFiles(store, task));
                if (assign && "0".equals(task.get("STATE"))) {
                    task.put("STATE", "1");
                    before.clear();
                }
            }
            if ("1".equals(task.get("STATE"))) {
                Object taskId = task.get("TASK_ID");
                List<Map<String, Object>> todos = store.table(HomeEndpoints.TODO);
                synchronized (todos) { // executors taken off the task lose its to-do
                    todos.removeIf(t -> BIZ_TASK.equals(t.get("BIZTYPE")) && taskId.equals(t.get("BIZID"))
                            && !ids(executors).contains(str(t.get("RECEIVER_ID"))));
                }
                Map<String, String> sender = store.user(me);
                for (String executor : ids(executors)) {
                    if (!before.contains(executor)) {
                        HomeEndpoints.addTodo(store, executor, BIZ_TASK, str(task.get("TASK_ID")), title, sender, "");
                    }
                }
            }
            return Reply.ok().put("TASK_ID", task.get("TASK_ID"));
        });

        server.post("/resources/task/percent", req -> {
            Map<String, Object> task = store.find(TASKS, "TASK_ID", req.param("MISSION_ID"));
            String me = req.userId();
            if (task == null) {
                return Reply.fail(MSG_NO_TASK);
            }
            if (!ids(str(task.get("EXECUTE_IDS"))).contains(me) && !ids(str(task.get("HEAD_ID"))).contains(me)) {
                return Reply.fail("您不是该任务的执行人!");
            }
            if (!"1".equals(task.get("STATE"))) {
                return Reply.fail("该任务不在进行中!");
            }
            int percent;
            try {
                percent = Integer.parseInt(req.param("PERCENTAGE", "").trim());
            } catch (NumberFormatException e) {
                return Reply.fail("请填写任务进度!");
            }
            if (percent <= Integer.parseInt(str(task.get("PERCENTAGE"))) || percent > 100) {
                return Reply.fail("任务进度只能增加!");
            }
            if (req.param("DESCRIBE", "").trim().isEmpty()) {
                return Reply.fail("请添加进度描述!");
            }
            Set<String> taken = new LinkedHashSet<>(ids(str(task.get("FILE_IDS"))));
            for (Map<String, Object> old : snapshot(store.table(PROGRESS))) {
                if (task.get("TASK_ID").equals(old.get("MISSION_ID"))) {
                    taken.addAll(ids(str(old.get("FILE_IDS"))));
                }
            }
            List<String> fresh = new ArrayList<>();
            for (Store.StoredFile file : store.filesOf(str(task.get("TASK_ID")))) {
                if (!taken.contains(file.id)) {
                    fresh.add(file.id);
                }
            }
            store.table(PROGRESS).add(row("MISSION_ID", task.get("TASK_ID"), "PERCENTAGE", String.valueOf(percent),
                    "USER_ID", me, "USER_NAME", req.user().get("USER_NAME"), "CREATE_TIME", now(),
                    "LOCATION_NAME", req.param("LOCATION_NAME", ""), "LOCATION_COOR", req.param("LOCATION_COOR", ""),
                    "DESCRIBE", req.param("DESCRIBE", "").trim(), "FILE_IDS", String.join(",", fresh)));
            progress(store, task, percent);
            return Reply.ok();
        });

        server.post("/resources/task/percentlist", req -> {
            String id = req.param("MISSION_ID", "");
            Map<String, Object> task = store.find(TASKS, "TASK_ID", id);
            if (task == null || !involved(store, task, req.userId())) {
                return Reply.fail(MSG_NO_TASK);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> report : newestFirst(store.table(PROGRESS), "CREATE_TIME")) {
                if (id.equals(report.get("MISSION_ID"))) {
                    rows.add(row("PERCENTAGE", report.get("PERCENTAGE"), "USER_NAME", report.get("USER_NAME"),
                            "CREATE_TIME", report.get("CREATE_TIME"), "LOCATION_NAME", report.get("LOCATION_NAME"),
                            "DESCRIBE", report.get("DESCRIBE"),
                            "MISSION_FILE_LIST", fileRows(server, ids(str(report.get("FILE_IDS"))), "MISSION_FILE_", false)));
                }
            }
            return Reply.page(req, "IN_EVIDENCE_LIST", rows);
        });

        server.post("/resources/task/handle", req -> {
            Map<String, Object> task = store.find(TASKS, "TASK_ID", req.param("TASK_ID"));
            String me = req.userId();
            if (task == null) {
                return Reply.fail(MSG_NO_TASK);
            }
            String op = req.param("OPERATE_STATE", "");
            String state = str(task.get("STATE"));
            if ("00F".equals(op)) {
                if (!me.equals(task.get("CREATOR_ID"))) {
                    return Reply.fail("只有任务的分配人可以撤销任务!");
                }
                if (!"1".equals(state) && !"2".equals(state)) {
                    return Reply.fail("只有未完成的任务才可以撤销!");
                }
                if (req.param("CANCEL_CAUSE", "").trim().isEmpty()) {
                    return Reply.fail("请输入撤销理由!");
                }
                synchronized (task) {
                    task.put("STATE", "4");
                    task.put("CANCEL_CAUSE", req.param("CANCEL_CAUSE", "").trim());
                }
                dropTodos(store, str(task.get("TASK_ID")));
                return Reply.ok();
            }
            if (!"00D".equals(op) && !"00E".equals(op)) {
                return Reply.fail("操作类型错误!");
            }
            if (!ids(str(task.get("CHECK_ID"))).contains(me)) {
                return Reply.fail("您不是该任务的验收人!");
            }
            if (!"2".equals(state)) {
                return Reply.fail("任务尚未完成,不能验收!");
            }
            if ("00D".equals(op)) {
                task.put("STATE", "3");
                return Reply.ok();
            }
            int back = 0; // returned: back to the last progress below 100%, and into the executors' to-dos again
            for (Map<String, Object> report : snapshot(store.table(PROGRESS))) {
                int p = Integer.parseInt(str(report.get("PERCENTAGE")));
                if (task.get("TASK_ID").equals(report.get("MISSION_ID")) && p < 100) {
                    back = Math.max(back, p);
                }
            }
            synchronized (task) {
                task.put("STATE", "1");
                task.put("RETURNED", true);
                task.put("PERCENTAGE", String.valueOf(back));
                task.put("COMPLETE_TIME", "");
            }
            for (String executor : ids(str(task.get("EXECUTE_IDS")))) {
                HomeEndpoints.addTodo(store, executor, BIZ_TASK, str(task.get("TASK_ID")), str(task.get("TITLE")),
                        store.user(me), "");
            }
            return Reply.ok();
        });

        server.post("/resources/task/delete", req -> {
            String me = req.userId();
            List<String> done = new ArrayList<>();
            for (String id : ids(req.param("TASK_IDS", ""))) {
                Map<String, Object> task = store.find(TASKS, "TASK_ID", id);
                if (task != null && me.equals(task.get("CREATOR_ID"))
                        && ("0".equals(task.get("STATE")) || "4".equals(task.get("STATE")))) {
                    delete(store, id);
                    done.add(id);
                }
            }
            int asked = ids(req.param("TASK_IDS", "")).size();
            Reply reply = done.size() == asked && asked > 0 ? Reply.ok()
                    : Reply.fail("只能删除自己的暂存任务或已撤销的任务!");
            return reply.put("TASK_DELETED_IDS", String.join(",", done));
        });
    }

    // ---------------------------------------------------------------- rules

    private static boolean inList(Map<String, Object> task, String type, String me) {
        String state = str(task.get("STATE"));
        boolean mine = me.equals(task.get("CREATOR_ID"));
        boolean executor = ids(str(task.get("EXECUTE_IDS"))).contains(me) || ids(str(task.get("HEAD_ID"))).contains(me);
        if ("00E".equals(type)) {
            return mine && "0".equals(state);
        }
        if ("0".equals(state)) {
            return false;
        }
        switch (type) {
            case "00B":
                return executor && !"1".equals(state);
            case "00C":
                return ids(str(task.get("CHECK_ID"))).contains(me);
            case "00D":
                return "1".equals(task.get("IS_SHARE")) || ids(str(task.get("SHARE_IDS"))).contains(me);
            case "00G":
                return mine;
            default:
                return executor && "1".equals(state);
        }
    }

    /** Whoever has a part in the task (or in its parent task), or the unit when it is shared with all. */
    private static boolean involved(Store store, Map<String, Object> task, String me) {
        if (me.equals(task.get("CREATOR_ID")) || "1".equals(task.get("IS_SHARE"))
                || ids(str(task.get("EXECUTE_IDS"))).contains(me) || ids(str(task.get("HEAD_ID"))).contains(me)
                || ids(str(task.get("CHECK_ID"))).contains(me) || ids(str(task.get("SHARE_IDS"))).contains(me)) {
            return !"0".equals(task.get("STATE")) || me.equals(task.get("CREATOR_ID"));
        }
        Map<String, Object> parent = store.find(TASKS, "TASK_ID", str(task.get("PARENT_ID")));
        return parent != null && parent != task && involved(store, parent, me);
    }

    private static void progress(Store store, Map<String, Object> task, int percent) {
        synchronized (task) {
            task.put("PERCENTAGE", String.valueOf(percent));
            if (percent == 100) {
                task.put("STATE", "2");
                task.put("COMPLETE_TIME", now());
            }
        }
        if (percent == 100) {
            dropTodos(store, str(task.get("TASK_ID")));
            for (Map<String, Object> sub : snapshot(store.table(TASKS))) {
                if (task.get("TASK_ID").equals(sub.get("PARENT_ID")) && "1".equals(sub.get("STATE"))) {
                    progress(store, sub, 100);
                }
            }
        }
    }

    private static void delete(Store store, String id) {
        for (Map<String, Object> sub : snapshot(store.table(TASKS))) {
            if (id.equals(sub.get("PARENT_ID"))) {
                delete(store, str(sub.get("TASK_ID")));
            }
        }
        store.remove(TASKS, "TASK_ID", id);
        store.remove(PROGRESS, "MISSION_ID", id);
        dropTodos(store, id);
    }

    private static void dropTodos(Store store, String taskId) {
        Helpers.dropTodos(store, BIZ_TASK, taskId, null);
    }

    /** The uploads of the task's group that no progress report has taken. */
    private static String ownFiles(Store store, Map<String, Object> task) {
        Set<String> reported = new LinkedHashSet<>();
        for (Map<String, Object> report : snapshot(store.table(PROGRESS))) {
            if (task.get("TASK_ID").equals(report.get("MISSION_ID"))) {
                reported.addAll(ids(str(report.get("FILE_IDS"))));
            }
        }
        List<String> own = new ArrayList<>();
        for (Store.StoredFile file : store.filesOf(str(task.get("TASK_ID")))) {
            if (!reported.contains(file.id)) {
                own.add(file.id);
            }
        }
        return String.join(",", own);
    }

    private static Map<String, Object> listRow(Store store, Map<String, Object> task) {
        String state = str(task.get("STATE"));
        String label = "0".equals(state) ? "未开始" : "2".equals(state) || "3".equals(state) ? "已完成"
                : "4".equals(state) ? "已撤销" : Boolean.TRUE.equals(task.get("RETURNED")) ? "未通过" : "进行中";
        String priority = str(task.get("PRIORITY"));
        return row("TASK_ID", task.get("TASK_ID"), "TASK_TITLE", str(task.get("TITLE")),
                "PERCENTAGE", str(task.get("PERCENTAGE")),
                "PRIORITY", "0".equals(priority) ? "高" : "1".equals(priority) ? "中" : "低",
                "MISSION_STATE", label, "START_TIME", str(task.get("START_TIME")), "END_TIME", str(task.get("END_TIME")),
                "SEND_USER_ID", str(task.get("CREATOR_ID")), "SEND_USER_NAME", names(store, str(task.get("CREATOR_ID"))),
                "CREATE_TIME", str(task.get("CREATE_TIME")));
    }

    // ---------------------------------------------------------------- helpers

    /** The user list of a detail: a JSON array of {id, name}. */
    private static String people(Store store, String joinedIds) {
        StringBuilder json = new StringBuilder("[");
        for (String id : ids(joinedIds)) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(id).append("\",\"name\":\"")
                    .append(names(store, id).replace("\"", "\\\"")).append("\"}");
        }
        return json.append("]").toString();
    }
}
