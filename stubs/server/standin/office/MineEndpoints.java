/* Stand-in for the office server: the "mine" pages' endpoints (change password, feedback, cloud backup of the phone's
 * contacts). */
package standin.office;

import static standin.office.Helpers.now;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>{@code /resources/sys/updatepwd} (CURRENT_PASSWORD, NEW_PASSWORD): checks the caller's password and sets the
 * new one, which the next login asks for.</li>
 * <li>{@code /resources/feedback/feedback_add} (ADVICE_TITLE, ADVICE_CONTENT, ADVICE_ID): kept in the table
 * {@value #FEEDBACK} with USER_ID and TIME.</li>
 * <li>{@code /resources/sys/backupupload} (OBJECT_ID, OBJECT_TYPE, BACKUP_TYPE, BACKUP_CONTENT): keeps one backup per
 * OBJECT_ID/OBJECT_TYPE/BACKUP_TYPE in the table {@value #BACKUP}; answers BACKUP_CONTENT and LAST_UPDATE_TIME.</li>
 * <li>{@code /resources/sys/backupdownload} (OBJECT_ID, OBJECT_TYPE, BACKUP_TYPE): that backup's BACKUP_CONTENT and
 * LAST_UPDATE_TIME ("" when there is none).</li>
 * </ul>
 */
public class MineEndpoints implements OfficeServer.Module {

    /** Feedback received: ADVICE_TITLE, ADVICE_CONTENT, USER_ID, TIME. */
    public static final String FEEDBACK = "feedback";
    /** Cloud backups: KEY (OBJECT_ID/OBJECT_TYPE/BACKUP_TYPE), BACKUP_CONTENT, LAST_UPDATE_TIME. */
    public static final String BACKUP = "backup";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.post("/resources/sys/updatepwd", req -> {
            String current = req.param("CURRENT_PASSWORD");
            String password = req.param("NEW_PASSWORD", "");
            if (current == null || password.isEmpty()) {
                return Reply.fail("原密码和新密码不能为空!");
            }
            Map<String, String> user = req.user();
            synchronized (store) {
                if (!current.equals(user.get("PASSWORD"))) {
                    return Reply.fail("原密码错误!");
                }
                user.put("PASSWORD", password);
            }
            return Reply.ok("密码修改成功");
        });
        server.post("/resources/feedback/feedback_add", req -> {
            String title = req.param("ADVICE_TITLE", "").trim();
            String content = req.param("ADVICE_CONTENT", "").trim();
            if (title.isEmpty() || content.isEmpty()) {
                return Reply.fail("反馈标题和内容不能为空!");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ADVICE_ID", store.newId());
            row.put("ADVICE_TITLE", title);
            row.put("ADVICE_CONTENT", content);
            row.put("USER_ID", req.userId());
            row.put("TIME", now());
            store.table(FEEDBACK).add(row);
            return Reply.ok();
        });
        server.post("/resources/sys/backupupload", req -> {
            String content = req.param("BACKUP_CONTENT", "");
            if (content.isEmpty()) {
                return Reply.fail("备份内容不能为空!");
            }
            String key = key(req);
            List<Map<String, Object>> backups = store.table(BACKUP);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("KEY", key);
            row.put("BACKUP_CONTENT", content);
            row.put("LAST_UPDATE_TIME", now());
            synchronized (backups) {
                store.remove(BACKUP, "KEY", key);
                backups.add(row);
            }
            return Reply.ok().put("BACKUP_CONTENT", content).put("LAST_UPDATE_TIME", row.get("LAST_UPDATE_TIME"));
        });
        server.post("/resources/sys/backupdownload", req -> {
            Map<String, Object> row = store.find(BACKUP, "KEY", key(req));
            return Reply.ok().put("BACKUP_CONTENT", row == null ? "" : row.get("BACKUP_CONTENT"))
                    .put("LAST_UPDATE_TIME", row == null ? "" : row.get("LAST_UPDATE_TIME"));
        });
    }

    /** A backup belongs to OBJECT_ID (the app sends its SID), OBJECT_TYPE and BACKUP_TYPE. */
    private static String key(Request req) {
        return req.param("OBJECT_ID", req.userId()) + "/" + req.param("OBJECT_TYPE", "") + "/" + req.param("BACKUP_TYPE", "");
    }
}
