/* Stand-in for the office server: one decoded call (decrypted form values, uploads, the caller's seed user). */
package standin.office;

import java.util.List;
import java.util.Map;

/** A call to an endpoint: form values already decrypted, query values, uploaded files and the logged-in user. */
public final class Request {
    private final OfficeServer server;
    private final String path;
    private final Map<String, String> params;
    private final List<Upload> files;
    private final Map<String, String> user;

    Request(OfficeServer server, String path, Map<String, String> params, List<Upload> files, Map<String, String> user) {
        this.server = server;
        this.path = path;
        this.params = params;
        this.files = files;
        this.user = user;
    }

    public OfficeServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    /** The route, e.g. {@code /resources/mail/list}. */
    public String path() {
        return path;
    }

    /** A parameter (decrypted), or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter, or {@code fallback} when it was not sent or is blank. */
    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.trim().isEmpty() ? fallback : value;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public Map<String, String> params() {
        return params;
    }

    public List<Upload> files() {
        return files;
    }

    /** The seed user of the session (SID), or null (open endpoints called without a session). */
    public Map<String, String> user() {
        return user;
    }

    /** The caller's USER_ID (the app sends it as SID), or null. */
    public String userId() {
        return user == null ? null : user.get("USER_ID");
    }

    /** PAGE_NO, 1 when not sent. */
    public int pageNo() {
        return Integer.parseInt(param("PAGE_NO", "1").trim());
    }

    /** PAGE_SIZE, 10 when not sent. */
    public int pageSize() {
        return Integer.parseInt(param("PAGE_SIZE", "10").trim());
    }
}
