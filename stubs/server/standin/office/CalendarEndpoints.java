/* Stand-in for the office server: personal calendars (/resources/calendar/*: list, detail, save, delete) and the
 * calendars a user keeps for others (agent_list). */
package standin.office;

import static standin.office.Helpers.dropTodos;
import static standin.office.Helpers.pick;
import static standin.office.Helpers.row;
import static standin.office.Helpers.seedTable;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.sortEarliestFirst;
import static standin.office.Helpers.str;
import static standin.office.Helpers.userName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events, table {@value #EVENTS}: CALENDAR_ID, USER_ID (the owner), CREATOR_ID, CONTENT, STARTTIME, ENDTIME
 * ("yyyy-MM-dd HH:mm:ss"), IMPORT (1 important), REMIND_STATUS (0 once, 1 daily, 2 weekly, 3 monthly), REMIND_TIME
 * (minutes ahead). Delegations, table {@value #AGENTS} (seeded from the "agents" section of
 * {@value #SEED}): AGENT_ID keeps the calendar of MANDATORY_ID.
 * <ul>
 * <li>list: the caller's events (SCHEDULE, by start), AGENT_FLAG "00Y" and AGENT_ID (the caller) when the caller keeps
 * someone's calendar, else "00N".</li>
 * <li>agent_list (AGENT_ID, the caller when blank): AGENT_LIST [MANDATORY_ID, MANDATORY_NAME].</li>
 * <li>save: CALENDAR_ID blank makes an event for each of USER_ID's comma list (the caller when blank; others only if
 * the caller keeps their calendar) and puts it into the owner's to-do feed (BIZTYPE 2700); a CALENDAR_ID changes that
 * event. Answers CALENDAR_ID.</li>
 * <li>detail (CALENDAR_ID): CALENDAR; delete (CALENDAR_ID): the event and its to-dos go. Both for the owner and the
 * owner's keeper only.</li>
 * </ul>
 */
public class CalendarEndpoints implements OfficeServer.Module {

    static final String SEED = "standin/office/seed-agenda.json";
    static final String EVENTS = "calendar";
    static final String AGENTS = "calendar_agent";
    static final String BIZ_CALENDAR = "2700";
    static final String MSG_NO_EVENT = "该日程不存在或已删除!";

    private static final String[] KEYS = {"CALENDAR_ID", "CONTENT", "STARTTIME", "ENDTIME", "IMPORT", "REMIND_STATUS",
            "REMIND_TIME"};

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.onReset(() -> seedTable(store, SEED, "agents", AGENTS));

        server.post("/resources/calendar/list", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> event : snapshot(store.table(EVENTS))) {
                if (req.userId().equals(event.get("USER_ID"))) {
                    rows.add(pick(event, KEYS));
                }
            }
            sortEarliestFirst(rows, "STARTTIME");
            boolean agent = !mandators(store, req.userId()).isEmpty();
            return Reply.ok().put("SCHEDULE", rows).put("AGENT_FLAG", agent ? "00Y" : "00N")
                    .put("AGENT_ID", agent ? req.userId() : "");
        });

        server.post("/resources/calendar/agent_list", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : mandators(store, req.param("AGENT_ID", req.userId()))) {
                rows.add(row("MANDATORY_ID", id, "MANDATORY_NAME", userName(store, id)));
            }
            return Reply.ok().put("AGENT_LIST", rows);
        });

        server.post("/resources/calendar/save", req -> {
            String content = req.param("CONTENT", "").trim();
            String start = req.param("STARTTIME", "").trim();
            String end = req.param("ENDTIME", "").trim();
            if (content.isEmpty()) {
                return Reply.fail("日程内容不能为空!");
            }
            if (!isTime(start) || !isTime(end)) {
                return Reply.fail("日程的开始时间和结束时间不能为空!");
            }
            if (end.compareTo(start) <= 0) {
                return Reply.fail("结束时间不能早于或等于开始时间!");
            }
            String id = req.param("CALENDAR_ID", "").trim();
            if (!id.isEmpty()) {
                Map<String, Object> event = store.find(EVENTS, "CALENDAR_ID", id);
                if (event == null || !mayKeep(store, req.userId(), str(event.get("USER_ID")))) {
                    return Reply.fail(MSG_NO_EVENT);
                }
                synchronized (event) {
                    fill(event, req, content, start, end);
                }
                for (Map<String, Object> todo : snapshot(store.table(HomeEndpoints.TODO))) {
                    if (BIZ_CALENDAR.equals(todo.get("BIZTYPE")) && id.equals(todo.get("BIZID"))) {
                        todo.put("TITLE", content);
                    }
                }
                return Reply.ok().put("CALENDAR_ID", id);
            }
            List<String> owners = new ArrayList<>();
            for (String owner : req.param("USER_ID", "").split(",")) {
                owner = owner.trim();
                if (owner.isEmpty() || "null".equals(owner)) {
                    continue;
                }
                if (!mayKeep(store, req.userId(), owner)) {
                    return Reply.fail("您没有为该用户安排日程的权限!");
                }
                owners.add(owner);
            }
            if (owners.isEmpty()) {
                owners.add(req.userId());
            }
            String first = null;
            for (String owner : owners) {
                Map<String, Object> event = new LinkedHashMap<>();
                event.put("CALENDAR_ID", store.newId());
                event.put("USER_ID", owner);
                event.put("CREATOR_ID", req.userId());
                fill(event, req, content, start, end);
                store.table(EVENTS).add(event);
                HomeEndpoints.addTodo(store, owner, BIZ_CALENDAR, str(event.get("CALENDAR_ID")), content, req.user(), "");
                first = first == null ? str(event.get("CALENDAR_ID")) : first;
            }
            return Reply.ok().put("CALENDAR_ID", first);
        });

        server.post("/resources/calendar/detail", req -> {
            Map<String, Object> event = store.find(EVENTS, "CALENDAR_ID", req.param("CALENDAR_ID"));
            if (event == null || !mayKeep(store, req.userId(), str(event.get("USER_ID")))) {
                return Reply.fail(MSG_NO_EVENT);
            }
            return Reply.ok().put("CALENDAR", pick(event, KEYS));
        });

        server.post("/resources/calendar/delete", req -> {
            String id = req.param("CALENDAR_ID", "");
            Map<String, Object> event = store.find(EVENTS, "CALENDAR_ID", id);
            if (event == null || !mayKeep(store, req.userId(), str(event.get("USER_ID")))) {
                return Reply.fail(MSG_NO_EVENT);
            }
            store.remove(EVENTS, "CALENDAR_ID", id);
            dropTodos(store, BIZ_CALENDAR, id, null);
            return Reply.ok();
        });
    }

    private static void fill(Map<String, Object> event, Request req, String content, String start, String end) {
        event.put("CONTENT", content);
        event.put("STARTTIME", start);
        event.put("ENDTIME", end);
        event.put("IMPORT", "1".equals(req.param("IMPORT", "0").trim()) ? "1" : "0");
        String status = req.param("REMIND_STATUS", "0").trim();
        event.put("REMIND_STATUS", status.matches("[0-3]") ? status : "0");
        String ahead = req.param("REMIND_TIME", "0").trim();
        event.put("REMIND_TIME", ahead.matches("\\d+") ? ahead : "0");
    }

    /** The users whose calendar {@code agentId} keeps. */
    static List<String> mandators(Store store, String agentId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> agent : snapshot(store.table(AGENTS))) {
            if (agentId != null && agentId.equals(agent.get("AGENT_ID"))) {
                ids.add(str(agent.get("MANDATORY_ID")));
            }
        }
        return ids;
    }

    /** The owner himself, or the one who keeps his calendar. */
    private static boolean mayKeep(Store store, String userId, String owner) {
        return userId.equals(owner) || mandators(store, userId).contains(owner);
    }

    private static boolean isTime(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        try {
            return value.length() == 19 && format.parse(value) != null;
        } catch (ParseException e) {
            return false;
        }
    }
}
