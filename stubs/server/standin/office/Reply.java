/* Stand-in for the office server: the answer envelope {"success":0|1,"msg":"...","data":{...}}. */
package standin.office;

import org.codehaus.jackson.map.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An endpoint's answer. {@link #ok()} and {@link #fail(String)} build the app's envelope; {@link #put} adds a data
 * key (strings, lists of maps, maps); {@link #page} cuts a list to the requested page and sets NEXT_PAGE.
 * {@link #json(Object)} and {@link #bytes(byte[], String)} send other bodies as they are.
 */
public final class Reply {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, Object> envelope = new LinkedHashMap<>();
    private final Map<String, Object> data = new LinkedHashMap<>();
    private Object other;
    private byte[] bytes;
    private String contentType = "application/json;charset=UTF-8";
    private int status = 200;

    private Reply(int success, String msg) {
        envelope.put("success", success);
        envelope.put("msg", msg);
        envelope.put("data", data);
    }

    /** {@code success:0}. */
    public static Reply ok() {
        return new Reply(0, "");
    }

    /** {@code success:0} with a message. */
    public static Reply ok(String msg) {
        return new Reply(0, msg);
    }

    /** {@code success:1} with the message the app shows. */
    public static Reply fail(String msg) {
        return new Reply(1, msg);
    }

    /** Any JSON body in place of the envelope (a few addresses answer in their own shape). */
    public static Reply json(Object body) {
        Reply reply = new Reply(0, "");
        reply.other = body;
        return reply;
    }

    /** A file or other raw body. */
    public static Reply bytes(byte[] body, String contentType) {
        Reply reply = new Reply(0, "");
        reply.bytes = body;
        reply.contentType = contentType;
        return reply;
    }

    /** An HTTP error (e.g. 404 for a file that is not there) with a text body. */
    public static Reply status(int status, String text) {
        Reply reply = bytes(text.getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
        reply.status = status;
        return reply;
    }

    /**
     * {@code success:0} with page {@code PAGE_NO} (size {@code PAGE_SIZE}) of {@code rows} under {@code listKey},
     * PAGE_NO, PAGE_SIZE and NEXT_PAGE (the next page number, "" on the last page).
     */
    public static Reply page(Request request, String listKey, List<? extends Map<String, ?>> rows) {
        int pageNo = Math.max(request.pageNo(), 1);
        int pageSize = Math.max(request.pageSize(), 1);
        int from = Math.min((pageNo - 1) * pageSize, rows.size());
        int to = Math.min(from + pageSize, rows.size());
        return ok().put(listKey, new ArrayList<>(rows.subList(from, to)))
                .put("PAGE_NO", String.valueOf(pageNo))
                .put("PAGE_SIZE", String.valueOf(pageSize))
                .put("NEXT_PAGE", to < rows.size() ? String.valueOf(pageNo + 1) : "");
    }

    public Reply put(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public Reply putAll(Map<String, ?> values) {
        data.putAll(values);
        return this;
    }

    public int success() {
        return (Integer) envelope.get("success");
    }

    public String msg() {
        return (String) envelope.get("msg");
    }

    public Map<String, Object> data() {
        return data;
    }

    int httpStatus() {
        return status;
    }

    String contentType() {
        return contentType;
    }

    byte[] body() {
        if (bytes != null) {
            return bytes;
        }
        try {
            return JSON.writeValueAsString(other != null ? other : envelope).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
