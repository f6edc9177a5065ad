/* Stand-in for the version-update server of the shell's about screen (its address is not in the app's code; not
 * available here): plain Java HTTP on 127.0.0.1, started in-process by the tests and the start command. */
package standin.shell;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /version/check?appId=&amp;versionCode=&amp;uid= answers the newest release of that app:
 * {"result":1,"data":{"versionCode","versionName","downloadUrl","forced","info"}}; an unknown appId answers
 * result 0. The releases come from standin/shell/version.json; {@link #release(String)} is the live entry.
 * {@link #start()} (once per class loader) listens on a free port and sets the system property
 * {@value #SETTING}, which the app's ServerSettings prefers over its shipped address.
 */
public final class VersionServer extends JsonServer {
    public static final String SETTING = "shell.version.server";
    private static final String SEED = "standin/shell/version.json";
    private static final Instance<VersionServer> INSTANCE = new Instance<>();

    private final Map<String, Map<String, Object>> releases = new ConcurrentHashMap<>();

    private VersionServer() {
    }

    public static VersionServer start() {
        return INSTANCE.start(() -> {
            VersionServer server = new VersionServer();
            Map<String, Route> routes = new LinkedHashMap<>();
            routes.put("/version/check", (query, exchange) -> server.check(query.get("appId")));
            server.open("version stand-in", "version-standin", routes);
            return server;
        }, SETTING);
    }

    public static void stop() {
        INSTANCE.stop();
    }

    /** Back to the seed. */
    public synchronized void reset() {
        releases.clear();
        Map<String, Map<String, Object>> seed = readSeed(SEED,
                new TypeToken<Map<String, Map<String, Object>>>() { }.getType());
        for (Map.Entry<String, Map<String, Object>> e : seed.entrySet()) {
            releases.put(e.getKey(), new ConcurrentHashMap<>(e.getValue()));
        }
    }

    /** The newest release of an app (live, changeable), or null. */
    public Map<String, Object> release(String appId) {
        return releases.get(appId);
    }

    private synchronized String check(String appId) {
        Map<String, Object> release = appId == null ? null : releases.get(appId);
        if (release == null) {
            return refusal("未知应用");
        }
        Map<String, Object> data = new LinkedHashMap<>(release);
        Object code = data.get("versionCode");
        if (code instanceof Number) {
            data.put("versionCode", ((Number) code).intValue());
        }
        return answer(data);
    }
}
