/* Stand-in for the office server: what the document flow (DocEndpoints) and the approval flow (CollaborateEndpoints)
 * share: who holds and who handled a record's steps, its opinions and handwritten signs, attachment rows, the common
 * opinions. */
package standin.office;

import static standin.office.Helpers.list;
import static standin.office.Helpers.num;
import static standin.office.Helpers.row;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.str;
import static standin.office.Helpers.strings;
import static standin.office.Helpers.userName;

import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * A flow record (a document or an approval) keeps STEP (the index of the current step, -1 when ended), ASSIGNEES and
 * TASK_ID of the current task, DONE (who handled which STEP, when: TIME, how: STATE) and SIGNS (the opinions, as the
 * opinion lists answer them). Its steps each have ACTIVITY_CODE and ACTIVITY_NAME.
 */
final class Flow {

    /** The list tabs: 待办 (the caller holds the current task). */
    static final String PENDING = "00D";
    /** 已办: the caller handled a step, the record still runs. */
    static final String DONE_RUNNING = "00Y";
    /** 已办结: ended, the caller took part. */
    static final String ENDED = "00H";

    private static final ObjectMapper JSON = new ObjectMapper();

    private Flow() {
    }

    // ---------------------------------------------------------------- steps

    static int index(Map<String, Object> record) {
        return num(record.get("STEP"));
    }

    static boolean holds(Map<String, Object> record, String userId) {
        return index(record) >= 0 && strings(record.get("ASSIGNEES")).contains(userId);
    }

    /** The record is in the caller's tab {@link #PENDING}, {@link #DONE_RUNNING} or {@link #ENDED}. */
    static boolean inTab(Map<String, Object> record, String type, String userId) {
        boolean ended = index(record) < 0;
        boolean tookPart = handledBy(record).contains(userId);
        switch (type) {
            case PENDING:
                return holds(record, userId);
            case DONE_RUNNING:
                return !ended && tookPart && !holds(record, userId);
            case ENDED:
                return ended && tookPart;
            default:
                return false;
        }
    }

    static List<String> handledBy(Map<String, Object> record) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> done : list(record.get("DONE"))) {
            ids.add(str(done.get("USER_ID")));
        }
        return ids;
    }

    /** Who handled step i, each once. */
    static List<String> handledAt(Map<String, Object> record, int i) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> done : list(record.get("DONE"))) {
            if (num(done.get("STEP")) == i && !ids.contains(str(done.get("USER_ID")))) {
                ids.add(str(done.get("USER_ID")));
            }
        }
        return ids;
    }

    static int stepIndex(List<Map<String, Object>> steps, String code) {
        for (int i = 0; i < steps.size(); i++) {
            if (code.equals(steps.get(i).get("ACTIVITY_CODE"))) {
                return i;
            }
        }
        return -1;
    }

    /** The record goes to step {@code target} (-1: ends) held by {@code to}, as a new task. */
    static void moveTo(Store store, Map<String, Object> record, int target, List<String> to) {
        record.put("STEP", target);
        record.put("ASSIGNEES", target < 0 ? new ArrayList<String>() : new ArrayList<>(to));
        record.put("TASK_ID", target < 0 ? "" : store.newId());
    }

    /** Why a roll-back to step {@code target} held by {@code to} for {@code reason} cannot be; null when it can. */
    static Reply refuseRollback(Map<String, Object> record, int target, List<String> to, String reason,
                                String noReason) {
        if (target < 0 || target >= index(record)) {
            return Reply.fail("请选择要回退的办理环节!");
        }
        if (to.isEmpty()) {
            return Reply.fail("请选择回退环节的办理人!");
        }
        return reason.isEmpty() ? Reply.fail(noReason) : null;
    }

    /** Step i's FLOW_VO: who handled it (USER_NAME, DEAL_TIME, DEAL_STATE), at the current step also its holders. */
    static List<Map<String, Object>> dealings(Store store, Map<String, Object> record, int i) {
        List<Map<String, Object>> vo = new ArrayList<>();
        for (Map<String, Object> done : list(record.get("DONE"))) {
            if (num(done.get("STEP")) == i) {
                vo.add(row("USER_NAME", userName(store, str(done.get("USER_ID"))), "DEAL_TIME", done.get("TIME"),
                        "DEAL_STATE", done.get("STATE")));
            }
        }
        if (i == index(record)) {
            for (String userId : strings(record.get("ASSIGNEES"))) {
                vo.add(row("USER_NAME", userName(store, userId), "DEAL_TIME", "", "DEAL_STATE", "待办理"));
            }
        }
        return vo;
    }

    /**
     * What a roll-back asks first: CURRENT_ACTIVITY_NAME and DEF_NEXT_ACTIVITY, a JSON string of the earlier steps
     * [{activityName, activityCode, userList: [{id, name}]}] with who may take each back ({@code handlersOf}).
     */
    static Reply rollbackInfo(Store store, Map<String, Object> record, List<Map<String, Object>> steps,
                              IntFunction<List<String>> handlersOf) throws Exception {
        List<Map<String, Object>> earlier = new ArrayList<>();
        for (int i = 0; i < index(record); i++) {
            List<Map<String, Object>> users = new ArrayList<>();
            for (String userId : handlersOf.apply(i)) {
                users.add(row("id", userId, "name", userName(store, userId)));
            }
            Map<String, Object> step = steps.get(i);
            earlier.add(row("activityName", step.get("ACTIVITY_NAME"), "activityCode", step.get("ACTIVITY_CODE"),
                    "userList", users));
        }
        return Reply.ok().put("CURRENT_ACTIVITY_NAME", steps.get(index(record)).get("ACTIVITY_NAME"))
                .put("DEF_NEXT_ACTIVITY", JSON.writeValueAsString(earlier));
    }

    /** A user chosen on the select screens: its id, whichever way the screen wrote it. */
    static String userIdOf(Object user) {
        if (user instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) user;
            for (String key : new String[] {"userId", "USER_ID", "id", "ID"}) {
                if (map.get(key) != null) {
                    return String.valueOf(map.get(key));
                }
            }
        }
        return String.valueOf(user);
    }

    // ---------------------------------------------------------------- opinions and handwritten signs

    static Map<String, Object> signRow(Store store, String userId, String taskName, String type, String text,
                                       String photo, String time) {
        return row("SIGN_TASK_NAME", taskName, "SIGN_USER_NAME", userName(store, userId), "SIGN_TIME", time,
                "SIGN_TYPE", type, "SIGN_OPIONION", text, "SIGN_PHOTO_URL", photo);
    }

    /** An opinion {@code name} of the user at {@code step} (null: none) with its handwritten sign's address, if any. */
    static void addSign(Store store, Map<String, Object> record, Map<String, Object> step, String userId, String name,
                        String text, String photo) {
        list(record.get("SIGNS")).add(signRow(store, userId, step == null ? "" : str(step.get("ACTIVITY_NAME")), name,
                text, photo == null ? "" : photo, Helpers.nowToMinute()));
    }

    /** The handwritten signs sent (SIGN_IMAGE_STR "(name):base64#..."), each saved as a photo of the record: name to URL. */
    static Map<String, String> signPhotos(OfficeServer server, Request req, Map<String, Object> record) {
        Map<String, String> photos = new LinkedHashMap<>();
        for (String part : req.param("SIGN_IMAGE_STR", "").split("#")) {
            int close = part.indexOf("):");
            if (part.startsWith("(") && close > 0) {
                String name = part.substring(1, close);
                byte[] png = Base64.getMimeDecoder().decode(part.substring(close + 2));
                Store.StoredFile file = server.store().saveFile(new Upload("sign", name + ".png", "image/png", png),
                        "photo", str(record.get("DOC_ID")), req.userId(), new LinkedHashMap<>());
                photos.put(name, server.fileUrl(file.id));
            }
        }
        return photos;
    }

    /** The handwritten opinions as a page (VIEW_HAND_WEB), "" when there are none; {@code escaped}: texts as HTML. */
    static String handWriteWeb(Map<String, Object> record, boolean escaped) {
        StringBuilder html = new StringBuilder();
        for (Map<String, Object> sign : list(record.get("SIGNS"))) {
            if (!str(sign.get("SIGN_PHOTO_URL")).isEmpty()) {
                String task = str(sign.get("SIGN_TASK_NAME"));
                String user = str(sign.get("SIGN_USER_NAME"));
                String time = str(sign.get("SIGN_TIME"));
                if (escaped) {
                    task = escape(task);
                    user = escape(user);
                    time = escape(time);
                }
                html.append("<p>").append(task).append(" ").append(user).append(" ").append(time)
                        .append("</p><img src=\"").append(sign.get("SIGN_PHOTO_URL")).append("\"/>");
            }
        }
        return html.length() == 0 ? "" : "<html><body>" + html + "</body></html>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** An attachment row of a detail's DOC_FILE. */
    static Map<String, Object> fileRow(OfficeServer server, Store.StoredFile file) {
        return row("DOC_FILE_ID", file.id, "DOC_FILE_NAME", file.name, "DOC_FILE_TYPE", file.type(),
                "DOC_FILE_SIZE", Math.max(1, (file.content.length + 1023) / 1024) + "KB",
                "DOC_FILE_URL", server.fileUrl(file.id), "FILE_VIEW_URL", server.fileUrl(file.id));
    }

    // ---------------------------------------------------------------- common opinions (USER_ID "*": everyone's)

    /** DOC_IDEAL_LIST: the common opinions of USERID (the caller when blank) and everyone's. */
    static Reply ideals(Store store, Request req, String table) {
        String userId = req.param("USERID", req.userId());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> ideal : snapshot(store.table(table))) {
            if ("*".equals(ideal.get("USER_ID")) || userId.equals(ideal.get("USER_ID"))) {
                rows.add(row("DOC_IDEAL_ID", ideal.get("DOC_IDEAL_ID"), "DOC_IDEAL_NAME", ideal.get("DOC_IDEAL_NAME")));
            }
        }
        return Reply.ok().put("DOC_IDEAL_LIST", rows);
    }

    /** Adds CONTENT to the caller's common opinions (not blank, not one he has). */
    static Reply addIdeal(Store store, Request req, String table) {
        String content = req.param("CONTENT", "").trim();
        if (content.isEmpty()) {
            return Reply.fail("常用意见不能为空!");
        }
        for (Map<String, Object> ideal : snapshot(store.table(table))) {
            if (content.equals(ideal.get("DOC_IDEAL_NAME"))
                    && ("*".equals(ideal.get("USER_ID")) || req.userId().equals(ideal.get("USER_ID")))) {
                return Reply.fail("该常用意见已在列表中！");
            }
        }
        store.table(table).add(row("USER_ID", req.userId(), "DOC_IDEAL_ID", store.newId(), "DOC_IDEAL_NAME", content));
        return Reply.ok("添加成功");
    }

    /** Everyone's common opinions. */
    static void seedIdeals(Store store, String table, String... ideals) {
        for (String ideal : ideals) {
            store.table(table).add(row("USER_ID", "*", "DOC_IDEAL_ID", store.newId(), "DOC_IDEAL_NAME", ideal));
        }
    }
}
