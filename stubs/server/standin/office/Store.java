/* Stand-in for the office server: its in-memory state (seed users, units, departments and menu; sessions; the modules'
 * tables; uploaded files). */
package standin.office;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The stand-in's state. The seed ({@code standin/office/seed.json} on the class path) gives the unit, its
 * departments, the users (LOGIN_NAME/MOBILE, PASSWORD, USER_ID...), the menu and the login settings; modules keep
 * their records in named {@link #table tables} (lists of maps) and find uploads with {@link #filesOf}. Everything
 * goes back to the seed on {@link #reset()}.
 */
public final class Store {
    public static final String SEED = "standin/office/seed.json";

    private static final ObjectMapper JSON = new ObjectMapper();

    /** An uploaded file. */
    public static final class StoredFile {
        public final String id;
        public final String name;
        public final String contentType;
        public final byte[] content;
        /** The group the app sent (objectId), or a new one. */
        public final String objectId;
        /** attachment, photo, document or picture (the upload address used). */
        public final String kind;
        /** The USER_ID of the uploader (from userId or SID), or null. */
        public final String ownerId;
        /** Every plain form field sent with the file (objectId, userId, parent, groupId...). */
        public final Map<String, String> fields;
        public final String time;

        StoredFile(String id, String name, String contentType, byte[] content, String objectId, String kind,
                   String ownerId, Map<String, String> fields) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.content = content;
            this.objectId = objectId;
            this.kind = kind;
            this.ownerId = ownerId;
            this.fields = fields;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }

        /** The file's extension with its dot (".txt"), or "". */
        public String type() {
            int dot = name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot);
        }
    }

    private Map<String, Object> seed;
    private List<Map<String, String>> users;
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, String> dynamicCodes = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Random random = new Random();

    /** Back to the seed; every table, file, session and dynamic code is dropped. */
    public synchronized void reset() {
        seed = readJsonMap(SEED);
        users = new ArrayList<>();
        for (Map<String, Object> user : list(seed.get("users"))) {
            users.add(strings(user));
        }
        sessions.clear();
        dynamicCodes.clear();
        tables.clear();
        files.clear();
    }

    // ---------------------------------------------------------------- seed

    /** A section of the seed file as read (e.g. "org", "login"). */
    public synchronized Object seed(String key) {
        return seed.get(key);
    }

    /** The login settings of the seed ("login" section: NEW_VERSION, IS_ENFORCE, RIGHTS, mus...), changeable by tests. */
    public synchronized Map<String, Object> loginSettings() {
        return map(seed.get("login"));
    }

    /** The unit (ORG_ID, ORG_NAME, ORG_SHORT_NAME, ORG_PHONE). */
    public synchronized Map<String, String> org() {
        return strings(map(seed.get("org")));
    }

    public synchronized List<Map<String, String>> departments() {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, Object> dept : list(seed.get("departments"))) {
            result.add(strings(dept));
        }
        return result;
    }

    /** The menu: {type, name, unit}. */
    public synchronized List<Map<String, String>> menu() {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, Object> item : list(seed.get("menu"))) {
            result.add(strings(item));
        }
        return result;
    }

    public synchronized List<Map<String, String>> users() {
        return Collections.unmodifiableList(new ArrayList<>(users));
    }

    public synchronized Map<String, String> user(String userId) {
        for (Map<String, String> user : users) {
            if (user.get("USER_ID").equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose LOGIN_NAME or MOBILE is {@code loginName}. */
    public synchronized Map<String, String> userByLogin(String loginName) {
        if (loginName == null) {
            return null;
        }
        for (Map<String, String> user : users) {
            if (loginName.equals(user.get("LOGIN_NAME")) || loginName.equals(user.get("MOBILE"))) {
                return user;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- sessions

    /** Opens a session for the user: the app's SID is the USER_ID; returns the new SESSION_ID. */
    public synchronized String openSession(Map<String, String> user) {
        String sessionId = newId();
        sessions.put(user.get("USER_ID"), sessionId);
        return sessionId;
    }

    /** Ends the session {@code sessionId} of a SID (a log-off); the SID's later calls must log in again. */
    public synchronized boolean closeSession(String sid, String sessionId) {
        return sessions.remove(sid, sessionId);
    }

    /** The user of a logged-in SID, or null. */
    public synchronized Map<String, String> sessionUser(String sid) {
        return sid != null && sessions.containsKey(sid) ? user(sid) : null;
    }

    /** Issues a 6-digit dynamic password for a login name (what the SMS would carry). */
    public synchronized String issueDynamicCode(String loginName) {
        String code = String.format("%06d", random.nextInt(1000000));
        dynamicCodes.put(loginName, code);
        return code;
    }

    /** The dynamic password last issued for a login name, or null. */
    public synchronized String dynamicCode(String loginName) {
        return dynamicCodes.get(loginName);
    }

    // ---------------------------------------------------------------- module tables

    /** A module's records (live, synchronized list; created empty). */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The first row of a table whose {@code key} equals {@code value}, or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        List<Map<String, Object>> rows = table(table);
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                if (value != null && value.equals(row.get(key))) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Removes the rows whose {@code key} equals {@code value}; returns how many. */
    public int remove(String table, String key, Object value) {
        List<Map<String, Object>> rows = table(table);
        synchronized (rows) {
            int before = rows.size();
            rows.removeIf(row -> value != null && value.equals(row.get(key)));
            return before - rows.size();
        }
    }

    /** A new 32-character id (the app cuts ids of that length out of detail URLs). */
    public String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- files

    public synchronized StoredFile saveFile(Upload upload, String kind, String objectId, String ownerId,
                                            Map<String, String> fields) {
        StoredFile file = new StoredFile(newId(), upload.name, upload.contentType, upload.content,
                objectId == null || objectId.isEmpty() ? newId() : objectId, kind, ownerId, new LinkedHashMap<>(fields));
        files.put(file.id, file);
        return file;
    }

    public synchronized StoredFile file(String fileId) {
        return fileId == null ? null : files.get(fileId);
    }

    public synchronized boolean removeFile(String fileId) {
        return files.remove(fileId) != null;
    }

    /** The uploads of one group (objectId), oldest first. */
    public synchronized List<StoredFile> filesOf(String objectId) {
        List<StoredFile> result = new ArrayList<>();
        for (StoredFile file : files.values()) {
            if (file.objectId.equals(objectId)) {
                result.add(file);
            }
        }
        return result;
    }

    /** Every upload of a kind (attachment, photo, document, picture), oldest first. */
    public synchronized List<StoredFile> files(String kind) {
        List<StoredFile> result = new ArrayList<>();
        for (StoredFile file : files.values()) {
            if (file.kind.equals(kind)) {
                result.add(file);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- JSON resources

    /** A JSON resource of the class path (e.g. a module's own seed file) as maps and lists. */
    public Object readJson(String resource) {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("office stand-in: no resource " + resource);
            }
            return JSON.readValue(in, Object.class);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("office stand-in: cannot read " + resource, e);
        }
    }

    public Map<String, Object> readJsonMap(String resource) {
        return map(readJson(resource));
    }

    /** A JSON array of objects, each as a new modifiable map. */
    public List<Map<String, Object>> readJsonList(String resource) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : list(readJson(resource))) {
            result.add(new LinkedHashMap<>(row));
        }
        return result;
    }

    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    private static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<>() : (List<Map<String, Object>>) value;
    }

    private static Map<String, String> strings(Map<String, Object> values) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            result.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return result;
    }
}
