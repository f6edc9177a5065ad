/* Stand-in for the office server: the home-screen widget's list of pending items (AppWidgetClient). */
package standin.office;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The widget. {@code /resources/widget/list} (SID, COMMON_ORG_ID) answers WIDGETLIST: the caller's to-dos of the
 * home's feed ({@link HomeEndpoints#TODO}) of the kinds the widget opens, newest first, each as
 * {@code {id, type, title, issuer, time, taskId}}: id is the record the item opens (BIZID), type is mail (1000),
 * eBulletin (1100), meeting (1300), docIn or docOut (1500, received or sent document), taskId the document's task
 * (from the feed's DETAILURL, "" for the others).
 */
public class WidgetEndpoints implements OfficeServer.Module {

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.post("/resources/widget/list", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> todos = store.table(HomeEndpoints.TODO);
            synchronized (todos) {
                for (Map<String, Object> todo : todos) {
                    String type = widgetType(todo);
                    if (type != null && req.userId().equals(todo.get("RECEIVER_ID"))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", todo.get("BIZID"));
                        row.put("type", type);
                        row.put("title", todo.get("TITLE"));
                        row.put("issuer", todo.get("USER"));
                        row.put("time", todo.get("TIME"));
                        row.put("taskId", taskId(String.valueOf(todo.get("DETAILURL"))));
                        rows.add(row);
                    }
                }
            }
            rows.sort((a, b) -> String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time"))));
            return Reply.ok().put("WIDGETLIST", rows);
        });
    }

    /** The widget's kind of a to-do, or null for a kind it does not show. */
    private static String widgetType(Map<String, Object> todo) {
        switch (String.valueOf(todo.get("BIZTYPE"))) {
            case "1000":
                return "mail";
            case "1100":
                return "eBulletin";
            case "1300":
                return "meeting";
            case "1500":
                return "00B".equals(todo.get("type")) ? "docOut" : "docIn";
            default:
                return null;
        }
    }

    private static String taskId(String detailUrl) {
        return OfficeServer.urlParams(detailUrl).getOrDefault("taskId", "");
    }
}
