/* Stand-in for the office server: meetings (/resources/meeting/*: rooms, the week's meetings, detail, publish or edit,
 * confirm or decline, delete). */
package standin.office;

import static standin.office.Helpers.WEEK_DAYS;
import static standin.office.Helpers.copies;
import static standin.office.Helpers.date;
import static standin.office.Helpers.dropTodos;
import static standin.office.Helpers.fileRow;
import static standin.office.Helpers.intOf;
import static standin.office.Helpers.monday;
import static standin.office.Helpers.pick;
import static standin.office.Helpers.seedTable;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.sortEarliestFirst;
import static standin.office.Helpers.str;
import static standin.office.Helpers.uploads;
import static standin.office.Helpers.userName;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rooms, table {@value #ROOMS} (seeded from the "rooms" section of {@value CalendarEndpoints#SEED}): M_ROOM_ID,
 * M_ROOM_NAME. Meetings, table {@value #MEETINGS}: MEETING_ID, APPLY_ID (who published it), MEET_TITLE, MEET_CONTENT,
 * M_ROOM_CODE, MEET_DATE, MEET_START_TIME and MEET_END_TIME ("HH:mm"), MEET_PERSON/HOSTER_ID (host),
 * MEET_RECORDER/RECORDER_ID, MEET_USERS/MEET_USERIDS (attendees, comma lists), OBJECT_ID (its attachments),
 * MEET_RECEIPT, REMIND_STATE, REMIND_TIME, and ANSWERS (attendee → "1" or "2:reason").
 * <ul>
 * <li>meetDetail: is_display_btn, the caller's right to the minutes: "2" edit (publisher, recorder), "1" read (host,
 * attendees), "0" none (the unit's others).</li>
 * <li>meetList (NUM weeks back from this week, MEET_DATE the chosen day, IS_WEEK the chosen weekday 0-6, MEET_TYPE
 * 00B mine / 00A all): the week's seven days in order (WEEK_DAY, MEET_DATE, HAS_MEET, IS_TODAY "true" for the chosen
 * day: MEET_DATE when it lies in that week, else today in this week, else the weekday IS_WEEK), the chosen day's
 * MEET_LIST.</li>
 * <li>meetSave: a new meeting (MEETING_ID blank) reaches the attendees' to-do feeds (BIZTYPE 1300); an edit (by its
 * publisher) gives new attendees their to-do and takes it from those left out. Answers NUM and MEET_DATE.</li>
 * <li>meetConfirm (IS_CONFIRM 1 attend, 2 decline with MESSAGE; NEWMEETSTAFFIDS/NAMES substitutes who become
 * attendees): once per attendee; the answer takes the meeting out of his to-dos.</li>
 * <li>meetDelete: by its publisher; the meeting and its to-dos go.</li>
 * </ul>
 */
public class MeetingEndpoints implements OfficeServer.Module {

    static final String ROOMS = "meeting_room";
    static final String MEETINGS = "meeting";
    static final String BIZ_MEETING = "1300";
    static final String MSG_NO_MEETING = "该会议已被删除或您无权查看!";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.onReset(() -> seedTable(store, CalendarEndpoints.SEED, "rooms", ROOMS));

        server.post("/resources/meeting/meetRoomList", req -> Reply.ok().put("ROOM_LIST", copies(store.table(ROOMS))));

        server.post("/resources/meeting/meetList", req -> {
            String me = req.userId();
            boolean mine = !"00A".equals(req.param("MEET_TYPE", "00B"));
            LocalDate today = LocalDate.now();
            LocalDate monday = monday(today).minusWeeks(intOf(req.param("NUM", "0"), 0));
            LocalDate chosen = date(req.param("MEET_DATE", ""));
            if (chosen == null || chosen.isBefore(monday) || chosen.isAfter(monday.plusDays(6))) {
                int weekday = intOf(req.param("IS_WEEK", "0"), 0);
                chosen = monday.equals(monday(today)) ? today
                        : monday.plusDays(weekday >= 0 && weekday < 7 ? weekday : 0);
            }
            Reply reply = Reply.ok();
            for (int i = 0; i < 7; i++) {
                LocalDate day = monday.plusDays(i);
                List<Map<String, Object>> meetings = new ArrayList<>();
                for (Map<String, Object> meeting : snapshot(store.table(MEETINGS))) {
                    if (day.toString().equals(meeting.get("MEET_DATE")) && (!mine || involved(meeting, me))) {
                        meetings.add(listRow(store, meeting, me));
                    }
                }
                sortEarliestFirst(meetings, "MEET_START_TIME");
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("WEEK_DAY", WEEK_DAYS[i]);
                entry.put("MEET_DATE", day.toString());
                entry.put("HAS_MEET", String.valueOf(meetings.size()));
                entry.put("IS_TODAY", day.equals(chosen) ? "true" : "false");
                entry.put("MEET_LIST", day.equals(chosen) ? meetings : new ArrayList<>());
                reply.put("DAY_" + (i + 1), entry);
            }
            return reply;
        });

        server.post("/resources/meeting/meetSave", req -> {
            String title = req.param("MEET_TITLE", "").trim();
            String roomId = req.param("M_ROOM_CODE", "").trim();
            LocalDate date = date(req.param("MEET_DATE", ""));
            String start = hhmm(req.param("MEET_START_TIME", ""));
            String end = hhmm(req.param("MEET_END_TIME", ""));
            List<String> ids = list(req.param("MEET_ALL_STAFF", ""));
            if (title.isEmpty()) {
                return Reply.fail("会议主题不能为空!");
            }
            Map<String, Object> room = store.find(ROOMS, "M_ROOM_ID", roomId);
            if (room == null) {
                return Reply.fail("请选择会议室!");
            }
            if (date == null || start == null || end == null) {
                return Reply.fail("会议日期和时间不能为空!");
            }
            if (end.compareTo(start) < 0) {
                return Reply.fail("结束时间不能早于开始时间!");
            }
            if (ids.isEmpty()) {
                return Reply.fail("会议参加人不能为空!");
            }
            String id = req.param("MEETING_ID", "").trim();
            Map<String, Object> meeting;
            List<String> before = new ArrayList<>();
            if (id.isEmpty()) {
                meeting = new LinkedHashMap<>();
                meeting.put("MEETING_ID", store.newId());
                meeting.put("APPLY_ID", req.userId());
                meeting.put("ANSWERS", new LinkedHashMap<String, String>());
            } else {
                meeting = store.find(MEETINGS, "MEETING_ID", id);
                if (meeting == null || !req.userId().equals(meeting.get("APPLY_ID"))) {
                    return Reply.fail(MSG_NO_MEETING);
                }
                before.addAll(list(str(meeting.get("MEET_USERIDS"))));
            }
            synchronized (meeting) {
                meeting.put("MEET_TITLE", title);
                meeting.put("MEET_CONTENT", req.param("MEET_CONTENT", "").trim());
                meeting.put("M_ROOM_CODE", roomId);
                meeting.put("MEET_DATE", date.toString());
                meeting.put("MEET_START_TIME", start);
                meeting.put("MEET_END_TIME", end);
                meeting.put("MEET_PERSON", req.param("MEET_PERSON", "").trim());
                meeting.put("HOSTER_ID", req.param("HOSTER_ID", "").trim());
                meeting.put("MEET_RECORDER", req.param("MEET_RECORDER", "").trim());
                meeting.put("RECORDER_ID", req.param("RECORDER_ID", "").trim());
                meeting.put("MEET_USERS", req.param("MEET_SHOW", "").trim());
                meeting.put("MEET_USERIDS", String.join(",", ids));
                meeting.put("OBJECT_ID", req.param("OBJECT_TEMP_ID", "").trim());
                meeting.put("MEET_RECEIPT", req.param("MEET_RECEIPT", ""));
                meeting.put("REMIND_STATE", req.param("REMIND_STATE", ""));
                meeting.put("REMIND_TIME", req.param("REMIND_TIME", ""));
            }
            String meetingId = str(meeting.get("MEETING_ID"));
            if (id.isEmpty()) {
                store.table(MEETINGS).add(meeting);
            } else {
                List<Map<String, Object>> todos = store.table(HomeEndpoints.TODO);
                synchronized (todos) {
                    todos.removeIf(t -> BIZ_MEETING.equals(t.get("BIZTYPE")) && meetingId.equals(t.get("BIZID"))
                            && !ids.contains(str(t.get("RECEIVER_ID"))));
                    for (Map<String, Object> t : todos) {
                        if (BIZ_MEETING.equals(t.get("BIZTYPE")) && meetingId.equals(t.get("BIZID"))) {
                            t.put("TITLE", title);
                        }
                    }
                }
            }
            for (String attendee : ids) {
                if (!before.contains(attendee)) {
                    invite(store, meeting, attendee, req.user());
                }
            }
            long weeks = ChronoUnit.WEEKS.between(monday(date), monday(LocalDate.now()));
            return Reply.ok().put("NUM", String.valueOf(weeks)).put("MEET_DATE", date.toString());
        });

        server.post("/resources/meeting/meetDetail", req -> {
            String me = req.userId();
            Map<String, Object> meeting = store.find(MEETINGS, "MEETING_ID", req.param("MEETING_ID"));
            if (meeting == null || !involved(meeting, me) && !sameUnit(store, meeting, me)) {
                return Reply.fail(MSG_NO_MEETING);
            }
            Map<String, String> answers = answers(meeting);
            List<String> confirmed = new ArrayList<>();
            List<String> declined = new ArrayList<>();
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                String name = userName(store, answer.getKey());
                if (answer.getValue().startsWith("1")) {
                    confirmed.add(name);
                } else {
                    declined.add(name + "(" + answer.getValue().substring(2) + ")");
                }
            }
            boolean attendee = list(str(meeting.get("MEET_USERIDS"))).contains(me);
            List<Map<String, Object>> files = new ArrayList<>();
            for (Store.StoredFile file : uploads(store, str(meeting.get("OBJECT_ID")))) {
                files.add(fileRow(server, file, "MEET_FILE_", size(file.content.length), true));
            }
            Map<String, Object> room = store.find(ROOMS, "M_ROOM_ID", meeting.get("M_ROOM_CODE"));
            return Reply.ok().putAll(pick(meeting, "MEETING_ID", "MEET_TITLE", "MEET_CONTENT", "MEET_DATE",
                            "MEET_START_TIME", "MEET_END_TIME", "M_ROOM_CODE", "MEET_PERSON", "HOSTER_ID", "MEET_RECORDER",
                            "RECORDER_ID", "MEET_USERS", "MEET_USERIDS", "OBJECT_ID", "MEET_RECEIPT", "REMIND_STATE",
                            "REMIND_TIME"))
                    .put("M_ROOM_NAME", room == null ? "" : str(room.get("M_ROOM_NAME")))
                    .put("APPLY_NAME", userName(store, str(meeting.get("APPLY_ID"))))
                    .put("IS_DELETE", me.equals(meeting.get("APPLY_ID")) ? "ok" : "no")
                    .put("is_display_btn", minutesRight(meeting, me))
                    .put("MEET_CONFIRM_NAMES", String.join(",", confirmed))
                    .put("MEET_NO_CONFIRM_NAMES", String.join(",", declined))
                    .put("IS_CONFIRM", attendee && !answers.containsKey(me) ? "no" : "yes")
                    .put("MEET_FILE_LIST", files);
        });

        server.post("/resources/meeting/meetConfirm", req -> {
            String me = req.userId();
            Map<String, Object> meeting = store.find(MEETINGS, "MEETING_ID", req.param("MEETING_ID"));
            if (meeting == null) {
                return Reply.fail(MSG_NO_MEETING);
            }
            String answer = req.param("IS_CONFIRM", "").trim();
            String reason = req.param("MESSAGE", "").trim();
            if (!"1".equals(answer) && !"2".equals(answer)) {
                return Reply.fail("请选择是否参加会议!");
            }
            if ("2".equals(answer) && (reason.isEmpty() || "null".equals(reason))) {
                return Reply.fail("请输入不参加的理由!");
            }
            List<String> substitutes = list(req.param("NEWMEETSTAFFIDS", ""));
            List<String> substituteNames = Arrays.asList(req.param("NEWMEETSTAFFNAMES", "").split(","));
            synchronized (meeting) {
                List<String> ids = list(str(meeting.get("MEET_USERIDS")));
                if (!ids.contains(me)) {
                    return Reply.fail("您不是该会议的参会人员!");
                }
                Map<String, String> answers = answers(meeting);
                if (answers.containsKey(me)) {
                    return Reply.fail("您已答复过该会议!");
                }
                answers.put(me, "1".equals(answer) ? "1" : "2:" + reason);
                List<String> names = new ArrayList<>(Arrays.asList(str(meeting.get("MEET_USERS")).split(",")));
                names.removeIf(String::isEmpty);
                for (int i = 0; i < substitutes.size(); i++) {
                    String id = substitutes.get(i);
                    if (!ids.contains(id)) {
                        ids.add(id);
                        names.add(i < substituteNames.size() ? substituteNames.get(i) : userName(store, id));
                        invite(store, meeting, id, req.user());
                    }
                }
                meeting.put("MEET_USERIDS", String.join(",", ids));
                meeting.put("MEET_USERS", String.join(",", names));
            }
            dropTodos(store, BIZ_MEETING, str(meeting.get("MEETING_ID")), me);
            return Reply.ok();
        });

        server.post("/resources/meeting/meetDelete", req -> {
            String id = req.param("MEETING_ID", "");
            Map<String, Object> meeting = store.find(MEETINGS, "MEETING_ID", id);
            if (meeting == null || !req.userId().equals(meeting.get("APPLY_ID"))) {
                return Reply.fail("您无权删除该会议!");
            }
            store.remove(MEETINGS, "MEETING_ID", id);
            dropTodos(store, BIZ_MEETING, id, null);
            return Reply.ok();
        });
    }

    private static void invite(Store store, Map<String, Object> meeting, String attendee, Map<String, String> sender) {
        if (store.user(attendee) != null) { // ACCOUNTUSER_ ids of other units reach nobody here
            HomeEndpoints.addTodo(store, attendee, BIZ_MEETING, str(meeting.get("MEETING_ID")),
                    str(meeting.get("MEET_TITLE")), sender, "");
        }
    }

    private static Map<String, Object> listRow(Store store, Map<String, Object> meeting, String me) {
        Map<String, Object> room = store.find(ROOMS, "M_ROOM_ID", meeting.get("M_ROOM_CODE"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("MEETING_ID", str(meeting.get("MEETING_ID")));
        row.put("MEET_TITLE", str(meeting.get("MEET_TITLE")));
        row.put("MEET_DATE", str(meeting.get("MEET_DATE")));
        row.put("MEET_START_TIME", str(meeting.get("MEET_START_TIME")));
        row.put("MEET_END_TIME", str(meeting.get("MEET_END_TIME")));
        row.put("M_ROOM_NAME", room == null ? "" : str(room.get("M_ROOM_NAME")));
        row.put("APPLY_PERSON", userName(store, str(meeting.get("APPLY_ID"))));
        row.put("IS_USER_SELF", involved(meeting, me) ? "ok" : "no");
        return row;
    }

    /** Publisher, host, recorder or attendee. */
    private static boolean involved(Map<String, Object> meeting, String userId) {
        return userId.equals(meeting.get("APPLY_ID")) || userId.equals(meeting.get("HOSTER_ID"))
                || userId.equals(meeting.get("RECORDER_ID")) || list(str(meeting.get("MEET_USERIDS"))).contains(userId);
    }

    /** The minutes (会议纪要): "2" its publisher and recorder write them, "1" the others in it read them, "0" none. */
    private static String minutesRight(Map<String, Object> meeting, String userId) {
        if (userId.equals(meeting.get("APPLY_ID")) || userId.equals(meeting.get("RECORDER_ID"))) {
            return "2";
        }
        return involved(meeting, userId) ? "1" : "0";
    }

    /** The unit's meetings are open to its people (全部会议). */
    private static boolean sameUnit(Store store, Map<String, Object> meeting, String userId) {
        Map<String, String> publisher = store.user(str(meeting.get("APPLY_ID")));
        Map<String, String> user = store.user(userId);
        return publisher != null && user != null && publisher.get("ORG_ID").equals(user.get("ORG_ID"));
    }

    private static Map<String, String> answers(Map<String, Object> meeting) {
        return (Map<String, String>) meeting.get("ANSWERS");
    }

    /** "HH:mm" of "HH:mm" or "HH:mm:ss", else null. */
    private static String hhmm(String value) {
        value = value == null ? "" : value.trim();
        return value.matches("([01]\\d|2[0-3]):[0-5]\\d(:[0-5]\\d)?") ? value.substring(0, 5) : null;
    }

    private static List<String> list(String commaList) {
        Set<String> items = new LinkedHashSet<>();
        for (String item : commaList.split(",")) {
            if (!item.trim().isEmpty() && !"null".equals(item.trim())) {
                items.add(item.trim());
            }
        }
        return new ArrayList<>(items);
    }

    private static String size(long bytes) {
        return bytes < 1024 ? bytes + "B" : bytes < 1024 * 1024 ? (bytes / 1024) + "KB" : (bytes / 1024 / 1024) + "MB";
    }
}
