/* Stand-in for the office server: the helpers its endpoint classes share (values and rows, id lists and user names,
 * times, uploads, the home's to-dos, seed sections). */
package standin.office;

import org.codehaus.jackson.map.ObjectMapper;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What several modules' endpoints do alike, written once. */
final class Helpers {

    /** The days of a week, Monday first (the meeting and itinerary weeks). */
    static final String[] WEEK_DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private static final ObjectMapper JSON = new ObjectMapper();

    private Helpers() {
    }

    // ---------------------------------------------------------------- values and rows

    static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static int num(Object value) {
        return ((Number) value).intValue();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<>() : (List<Map<String, Object>>) value;
    }

    @SuppressWarnings("unchecked")
    static List<String> strings(Object value) {
        return value == null ? new ArrayList<>() : (List<String>) value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value == null ? new LinkedHashMap<>() : (Map<String, Object>) value;
    }

    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** The record's values of {@code keys}, in that order, as strings ("" for none). */
    static Map<String, Object> pick(Map<String, Object> record, String... keys) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : keys) {
            row.put(key, str(record.get(key)));
        }
        return row;
    }

    /** A deep copy of a seed row (its lists and maps become modifiable). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> source) {
        try {
            return JSON.readValue(JSON.writeValueAsString(source), LinkedHashMap.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Map<String, Object>> snapshot(List<Map<String, Object>> table) {
        synchronized (table) {
            return new ArrayList<>(table);
        }
    }

    /** A copy of each row of a table. */
    static List<Map<String, Object>> copies(List<Map<String, Object>> table) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : snapshot(table)) {
            rows.add(new LinkedHashMap<>(row));
        }
        return rows;
    }

    /** Sorts the rows by {@code key}, the smallest (earliest) first; returns them. */
    static List<Map<String, Object>> sortEarliestFirst(List<Map<String, Object>> rows, String key) {
        rows.sort((a, b) -> str(a.get(key)).compareTo(str(b.get(key))));
        return rows;
    }

    /** Sorts the rows by {@code key}, the largest (latest) first; returns them. */
    static List<Map<String, Object>> sortLatestFirst(List<Map<String, Object>> rows, String key) {
        rows.sort((a, b) -> str(b.get(key)).compareTo(str(a.get(key))));
        return rows;
    }

    /** The rows of a table, the latest {@code timeKey} first (rows of the same second: the later added first). */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> table, String timeKey) {
        List<Map<String, Object>> rows = snapshot(table);
        Collections.reverse(rows);
        return sortLatestFirst(rows, timeKey);
    }

    // ---------------------------------------------------------------- id lists and user names

    /** The trimmed, non-blank parts of a list joined by {@code separators} (a regular expression). */
    static List<String> split(String joined, String separators) {
        List<String> parts = new ArrayList<>();
        for (String part : joined.split(separators)) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    /** Ids joined by "," or ";". */
    static List<String> ids(String joined) {
        return split(joined, "[,;]");
    }

    /** The ids of the record's {@code keys} (each a joined list), each once. */
    static List<String> idsOf(Map<String, Object> record, String... keys) {
        Set<String> all = new LinkedHashSet<>();
        for (String key : keys) {
            all.addAll(ids(str(record.get(key))));
        }
        return new ArrayList<>(all);
    }

    /** Ids as the app sends them (other units' users as ACCOUNTUSER_id, stray commas), cleaned and joined. */
    static String cleanIds(String sent) {
        Set<String> clean = new LinkedHashSet<>();
        for (String id : ids(sent)) {
            clean.add(id.startsWith("ACCOUNTUSER_") ? id.substring("ACCOUNTUSER_".length()) : id);
        }
        return String.join(",", clean);
    }

    /** The seed user's name, "" for an unknown id. */
    static String userName(Store store, String userId) {
        Map<String, String> user = store.user(userId);
        return user == null ? "" : user.get("USER_NAME");
    }

    /** The names of joined user ids, joined by ","; an unknown id stands for itself. */
    static String names(Store store, String joinedIds) {
        List<String> names = new ArrayList<>();
        for (String id : ids(joinedIds)) {
            String name = userName(store, id);
            names.add(name.isEmpty() ? id : name);
        }
        return String.join(",", names);
    }

    // ---------------------------------------------------------------- times

    /** "yyyy-MM-dd HH:mm:ss" */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "yyyy-MM-dd HH:mm" (the document and approval flows' times). */
    static String nowToMinute() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String daysFromNow(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400_000L));
    }

    /** The record's EXPIRATION_TIME has passed. */
    static boolean expired(Map<String, Object> record) {
        return str(record.get("EXPIRATION_TIME")).compareTo(now()) < 0;
    }

    static LocalDate monday(LocalDate day) {
        return day.minusDays(day.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue());
    }

    /** The day a value "yyyy-MM-dd..." starts with, else null. */
    static LocalDate date(String value) {
        try {
            return value == null || value.trim().length() < 10 ? null : LocalDate.parse(value.trim().substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static int intOf(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- uploads

    /** The uploads of a group, oldest first; none for a blank objectId. */
    static List<Store.StoredFile> uploads(Store store, String objectId) {
        return objectId.isEmpty() ? new ArrayList<>() : store.filesOf(objectId);
    }

    /** An attachment row: {@code prefix} + ID, TITLE, TYPE, SIZE, URL, and FILE_VIEW_URL when {@code view}. */
    static Map<String, Object> fileRow(OfficeServer server, Store.StoredFile file, String prefix, String size, boolean view) {
        Map<String, Object> row = row(prefix + "ID", file.id, prefix + "TITLE", file.name, prefix + "TYPE", file.type(),
                prefix + "SIZE", size, prefix + "URL", server.fileUrl(file.id));
        if (view) {
            row.put("FILE_VIEW_URL", server.fileUrl(file.id));
        }
        return row;
    }

    /** The attachment rows ({@link #fileRow}, SIZE as "1.50KB") of the uploads {@code fileIds} that are still there. */
    static List<Map<String, Object>> fileRows(OfficeServer server, List<String> fileIds, String prefix, boolean view) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : fileIds) {
            Store.StoredFile file = server.store().file(id);
            if (file != null) {
                rows.add(fileRow(server, file, prefix, String.format("%.2fKB", file.content.length / 1024.0), view));
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- the home's to-dos, seeds

    /** Takes a record's to-dos of a kind out of the home's feed: every receiver's, or {@code receiverId}'s only. */
    static void dropTodos(Store store, String bizType, String bizId, String receiverId) {
        List<Map<String, Object>> todos = store.table(HomeEndpoints.TODO);
        synchronized (todos) {
            todos.removeIf(t -> bizType.equals(t.get("BIZTYPE")) && bizId.equals(t.get("BIZID"))
                    && (receiverId == null || receiverId.equals(t.get("RECEIVER_ID"))));
        }
    }

    /** Puts a copy of each row of the seed file's {@code section} into {@code table}. */
    static void seedTable(Store store, String resource, String section, String table) {
        for (Map<String, Object> row : list(store.readJsonMap(resource).get(section))) {
            store.table(table).add(new LinkedHashMap<>(row));
        }
    }
}
