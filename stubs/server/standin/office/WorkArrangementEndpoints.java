/* Stand-in for the office server: leaders' itineraries (/resources/work/*: leaders, a leader's week, publish, delete). */
package standin.office;

import static standin.office.Helpers.WEEK_DAYS;
import static standin.office.Helpers.copies;
import static standin.office.Helpers.date;
import static standin.office.Helpers.intOf;
import static standin.office.Helpers.monday;
import static standin.office.Helpers.pick;
import static standin.office.Helpers.seedTable;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.sortEarliestFirst;
import static standin.office.Helpers.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Leaders, table {@value #LEADERS} (seeded from the "leaders" section of {@value CalendarEndpoints#SEED}):
 * M_LEADER_ID, M_LEADER_NAME, M_LEADER_USER_ID. Itineraries, table {@value #WORKS}: workId, workTitle, workContent,
 * workType (1 外出), workState, workStartTime and workEndTime ("yyyy-MM-dd HH:mm:ss"), workPlace, workMainOrg,
 * workInOrg, leaderNames, LEADER_IDS (the leaders' user ids), workDes, addTime, ADD_USER.
 * <ul>
 * <li>leaderList: LEADER_LIST.</li>
 * <li>work_list (NUM weeks back from this week, LEADER_ID an M_LEADER_ID): WORK_LIST, the week's seven days in order,
 * each {time: "星期一,MM月dd日", schedule: the leader's itineraries running that day}; IS_ADMIN "1" for an org admin.</li>
 * <li>add (WORK_ID blank for a new one) and delete (WORK_ID): org admins only.</li>
 * </ul>
 */
public class WorkArrangementEndpoints implements OfficeServer.Module {

    static final String LEADERS = "work_leader";
    static final String WORKS = "work";
    private static final String[] KEYS = {"workId", "workTitle", "workContent", "workType", "workState",
            "workStartTime", "workEndTime", "workPlace", "workMainOrg", "workInOrg", "leaderNames", "workDes", "addTime"};

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.onReset(() -> seedTable(store, CalendarEndpoints.SEED, "leaders", LEADERS));

        server.post("/resources/work/leaderList", req -> Reply.ok().put("LEADER_LIST", copies(store.table(LEADERS))));

        server.post("/resources/work/work_list", req -> {
            Map<String, Object> leader = store.find(LEADERS, "M_LEADER_ID", req.param("LEADER_ID"));
            String leaderUser = leader == null ? "" : str(leader.get("M_LEADER_USER_ID"));
            LocalDate monday = monday(LocalDate.now()).minusWeeks(intOf(req.param("NUM", "0"), 0));
            List<Map<String, Object>> week = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                String day = monday.plusDays(i).toString();
                List<Map<String, Object>> schedule = new ArrayList<>();
                for (Map<String, Object> work : snapshot(store.table(WORKS))) {
                    if (Arrays.asList(str(work.get("LEADER_IDS")).split(",")).contains(leaderUser)
                            && str(work.get("workStartTime")).substring(0, 10).compareTo(day) <= 0
                            && str(work.get("workEndTime")).substring(0, 10).compareTo(day) >= 0) {
                        Map<String, Object> row = pick(work, KEYS);
                        row.put("workDate", day);
                        schedule.add(row);
                    }
                }
                sortEarliestFirst(schedule, "workStartTime");
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("time", WEEK_DAYS[i] + "," + day.substring(5, 7) + "月" + day.substring(8) + "日");
                entry.put("schedule", schedule);
                week.add(entry);
            }
            return Reply.ok().put("WORK_LIST", week).put("IS_ADMIN", isAdmin(req) ? "1" : "0");
        });

        server.post("/resources/work/add", req -> {
            if (!isAdmin(req)) {
                return Reply.fail("您没有发布行程的权限!");
            }
            String title = req.param("WORK_TITLE", "").trim();
            String start = req.param("MEET_START_TIME", "").trim();
            String end = req.param("WORK_END_TIME", "").trim();
            String leaders = req.param("LEADER_IDS", "").trim();
            if (title.isEmpty()) {
                return Reply.fail("主题不能为空!");
            }
            if (date(start) == null || date(end) == null) {
                return Reply.fail("开始时间和结束时间不能为空!");
            }
            if (end.compareTo(start) <= 0) {
                return Reply.fail("结束时间不能早于或等于开始时间!");
            }
            if (leaders.isEmpty()) {
                return Reply.fail("请选择领导!");
            }
            String id = req.param("WORK_ID", "").trim();
            Map<String, Object> work;
            if (id.isEmpty()) {
                work = new LinkedHashMap<>();
                work.put("workId", store.newId());
                work.put("ADD_USER", req.userId());
            } else {
                work = store.find(WORKS, "workId", id);
                if (work == null) {
                    return Reply.fail("该工作安排不存在或已删除!");
                }
            }
            synchronized (work) {
                work.put("workTitle", title);
                work.put("workContent", req.param("WORK_CONTENT", "").trim());
                work.put("workType", "1".equals(req.param("WORK_TYPE", "0").trim()) ? "1" : "0");
                work.put("workState", req.param("WORK_STATE", "0").trim());
                work.put("workStartTime", start);
                work.put("workEndTime", end);
                work.put("workPlace", req.param("WORK_PLACE", "").trim());
                work.put("workMainOrg", req.param("WORK_MAIN_ORG", "").trim());
                work.put("workInOrg", req.param("WORK_IN_ORG", "").trim());
                work.put("leaderNames", req.param("LEADER_NAMES", "").trim());
                work.put("LEADER_IDS", leaders);
                work.put("workDes", req.param("WORK_DES", "").trim());
                work.put("addTime", req.param("ADD_TIME", "").trim());
            }
            if (id.isEmpty()) {
                store.table(WORKS).add(work);
            }
            return Reply.ok().put("WORK_ID", work.get("workId"));
        });

        server.post("/resources/work/delete", req -> {
            if (!isAdmin(req)) {
                return Reply.fail("您没有删除行程的权限!");
            }
            return store.remove(WORKS, "workId", req.param("WORK_ID", "")) > 0 ? Reply.ok()
                    : Reply.fail("该工作安排不存在或已删除!");
        });
    }

    private static boolean isAdmin(Request req) {
        return req.user() != null && "1".equals(req.user().get("IS_ORG_ADMIN"));
    }
}
