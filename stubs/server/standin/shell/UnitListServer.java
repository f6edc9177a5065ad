/* Stand-in for the unit-list server of the shell's home tab (its address is not in the app's code; not available
 * here): plain Java HTTP on 127.0.0.1, started in-process by the tests and the start command. */
package standin.shell;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GET /unit/list?uid=&amp;fid= answers the units of that user:
 * {"result":1,"msg":"","data":[{"id","name","url"}...]}; an empty or unknown uid answers result 0 with the reason.
 * The users and their units come from standin/shell/units.json; {@link #units(String)} is the live list.
 * {@link #start()} (once per class loader) listens on a free port and sets the system property
 * {@value #SETTING}, which the app's ServerSettings prefers over its shipped address.
 */
public final class UnitListServer extends JsonServer {
    public static final String SETTING = "shell.unitlist.server";
    private static final String SEED = "standin/shell/units.json";
    private static final Instance<UnitListServer> INSTANCE = new Instance<>();

    private final Map<String, List<Map<String, String>>> units = new ConcurrentHashMap<>();
    private final List<String> asked = new CopyOnWriteArrayList<>();

    private UnitListServer() {
    }

    public static UnitListServer start() {
        return INSTANCE.start(() -> {
            UnitListServer server = new UnitListServer();
            Map<String, Route> routes = new LinkedHashMap<>();
            routes.put("/unit/list", (query, exchange) -> server.list(query.get("uid")));
            server.open("unit-list stand-in", "unitlist-standin", routes);
            return server;
        }, SETTING);
    }

    public static void stop() {
        INSTANCE.stop();
    }

    /** Back to the seed. */
    public synchronized void reset() {
        units.clear();
        asked.clear();
        Map<String, List<Map<String, String>>> seed = readSeed(SEED,
                new TypeToken<Map<String, List<Map<String, String>>>>() { }.getType());
        for (Map.Entry<String, List<Map<String, String>>> e : seed.entrySet()) {
            units.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    /** The units of a user (live, changeable), or null for an unknown user. */
    public List<Map<String, String>> units(String uid) {
        return units.get(uid);
    }

    /** The uids asked for since the last reset, in order. */
    public List<String> asked() {
        return asked;
    }

    private synchronized String list(String uid) {
        asked.add(uid == null ? "" : uid);
        if (uid == null || uid.trim().isEmpty()) {
            return refusal("未登录");
        }
        if (!units.containsKey(uid)) {
            return refusal("用户不存在");
        }
        return answer(units.get(uid));
    }
}
