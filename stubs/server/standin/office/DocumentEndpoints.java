/* Stand-in for the office server: the file cabinet (/resources/document/*: list and search, new folder, move, delete;
 * its files are the uploads of the cabinet's upload address). */
package standin.office;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.office.Helpers.pick;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.split;
import static standin.office.Helpers.str;
import static standin.office.Helpers.userName;

/**
 * The file cabinet, table {@value #CABINET}: folders and files with ID, PID (the folder, "-1" the root), GROUP (1 a
 * user's own documents, 0 the unit's, 2 shared by colleagues), OWNER_ID, NAME, EXTENSION ("folder" or the file's
 * extension), REALSIZE (bytes; "" for folders), USERNAME (the creator), FILE (1 for a file: its ID is the upload's id).
 * Files come from the cabinet's upload address ({@code /file/document/upload}: userId, parent, groupId): each new
 * upload joins the table when a list is asked for, and a file whose upload is gone leaves it. The unit's documents are
 * seeded from the "cabinet" section of {@code standin/office/seed-notice.json}.
 * <ul>
 * <li>document_list (ID the folder, GROUP, SEARCHTITLE: when given, the group's documents in any folder whose name
 * contains it): DOCUMENT_LIST, folders first.</li>
 * <li>document_folder_add (ID the parent, NAME, GROUP 1): answers the parent's new DOCUMENT_LIST.</li>
 * <li>document_move (SRCLIST comma list, TARGET the folder) and document_delete (DELETE_IDS comma list; a folder goes
 * with all it holds, a file with its upload): only the caller's own documents.</li>
 * </ul>
 */
public class DocumentEndpoints implements OfficeServer.Module {

    static final String CABINET = "cabinet";
    static final String ROOT = "-1";
    static final String MINE = "1";
    /** The keys of a DOCUMENT_LIST row. */
    private static final String[] KEYS = {"ID", "PID", "EXTENSION", "NAME", "REALSIZE", "USERNAME"};

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.onReset(() -> seed(store));

        server.post("/resources/document/document_list", req -> {
            sync(store);
            String group = req.param("GROUP", MINE);
            String key = req.param("SEARCHTITLE", "").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> doc : snapshot(store.table(CABINET))) {
                if (inGroup(doc, group, req.userId()) && (key.isEmpty()
                        ? req.param("ID", ROOT).equals(doc.get("PID")) : str(doc.get("NAME")).contains(key))) {
                    rows.add(pick(doc, KEYS));
                }
            }
            return Reply.ok().put("DOCUMENT_LIST", sorted(rows));
        });

        server.post("/resources/document/document_folder_add", req -> {
            sync(store);
            String parent = req.param("ID", ROOT);
            String name = req.param("NAME", "").trim();
            if (name.isEmpty()) {
                return Reply.fail("请输入文件夹名称");
            }
            if (!parent.equals(ROOT) && own(store, parent, req.userId(), true) == null) {
                return Reply.fail("上级文件夹不存在!");
            }
            for (Map<String, Object> doc : children(store, parent, req.userId())) {
                if ("folder".equals(doc.get("EXTENSION")) && name.equals(doc.get("NAME"))) {
                    return Reply.fail("已经有存在的文件名，请重新命名！");
                }
            }
            Map<String, Object> folder = new LinkedHashMap<>();
            folder.put("ID", store.newId());
            folder.put("PID", parent);
            folder.put("GROUP", MINE);
            folder.put("OWNER_ID", req.userId());
            folder.put("NAME", name);
            folder.put("EXTENSION", "folder");
            folder.put("REALSIZE", "");
            folder.put("USERNAME", req.user().get("USER_NAME"));
            folder.put("FILE", "0");
            store.table(CABINET).add(folder);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> doc : children(store, parent, req.userId())) {
                rows.add(pick(doc, KEYS));
            }
            return Reply.ok().put("DOCUMENT_LIST", sorted(rows));
        });

        server.post("/resources/document/document_move", req -> {
            sync(store);
            String target = req.param("TARGET", "");
            List<String> ids = split(req.param("SRCLIST", ""), ",");
            if (ids.isEmpty()) {
                return Reply.fail("请选择要移动的文档!");
            }
            if (!target.equals(ROOT) && own(store, target, req.userId(), true) == null) {
                return Reply.fail("目标文件夹不存在!");
            }
            List<Map<String, Object>> moving = new ArrayList<>();
            for (String id : ids) {
                Map<String, Object> doc = own(store, id, req.userId(), false);
                if (doc == null) {
                    return Reply.fail("文档不存在或已删除!");
                }
                if (subtree(store, doc).contains(target)) {
                    return Reply.fail("不能将父级目录移动到它的子级!");
                }
                moving.add(doc);
            }
            for (Map<String, Object> doc : moving) {
                doc.put("PID", target);
            }
            return Reply.ok();
        });

        server.post("/resources/document/document_delete", req -> {
            sync(store);
            List<String> ids = split(req.param("DELETE_IDS", ""), ",");
            if (ids.isEmpty()) {
                return Reply.fail("请选择要删除的文件夹或文档!");
            }
            Set<String> gone = new LinkedHashSet<>();
            for (String id : ids) {
                Map<String, Object> doc = own(store, id, req.userId(), false);
                if (doc == null) {
                    return Reply.fail("文档不存在或已删除!");
                }
                gone.addAll(subtree(store, doc));
            }
            for (Map<String, Object> doc : snapshot(store.table(CABINET))) {
                if (gone.contains(str(doc.get("ID")))) {
                    store.remove(CABINET, "ID", doc.get("ID"));
                    if ("1".equals(doc.get("FILE"))) {
                        store.removeFile(str(doc.get("ID")));
                    }
                }
            }
            return Reply.ok();
        });
    }

    private static void seed(Store store) {
        Map<String, Object> seed = store.readJsonMap(NoticeEndpoints.SEED);
        for (Map<String, Object> given : (List<Map<String, Object>>) seed.get("cabinet")) {
            if (given.containsKey("FILE")) {
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put("userId", str(given.get("OWNER_ID")));
                fields.put("parent", str(given.get("PID")));
                fields.put("groupId", str(given.get("GROUP")));
                store.saveFile(new Upload("upload", str(given.get("FILE")), "text/plain",
                        str(given.get("TEXT")).getBytes(StandardCharsets.UTF_8)), "document", null,
                        str(given.get("OWNER_ID")), fields);
            } else {
                Map<String, Object> folder = new LinkedHashMap<>(given);
                folder.put("EXTENSION", "folder");
                folder.put("REALSIZE", "");
                folder.put("USERNAME", userName(store, str(given.get("OWNER_ID"))));
                folder.put("FILE", "0");
                store.table(CABINET).add(folder);
            }
        }
        sync(store);
    }

    /** New cabinet uploads join the table; files whose upload was removed leave it. */
    private static void sync(Store store) {
        List<Map<String, Object>> cabinet = store.table(CABINET);
        synchronized (cabinet) {
            cabinet.removeIf(doc -> "1".equals(doc.get("FILE")) && store.file(str(doc.get("ID"))) == null);
            Set<String> known = new LinkedHashSet<>();
            for (Map<String, Object> doc : cabinet) {
                known.add(str(doc.get("ID")));
            }
            for (Store.StoredFile file : store.files("document")) {
                if (known.contains(file.id) || !file.fields.containsKey("groupId")) {
                    continue; // the documents' bodies (DocEndpoints) share the kind but are no cabinet uploads
                }
                String name = decode(file.name);
                Map<String, Object> doc = new LinkedHashMap<>();
                doc.put("ID", file.id);
                doc.put("PID", file.fields.getOrDefault("parent", ROOT).isEmpty() ? ROOT : file.fields.get("parent"));
                doc.put("GROUP", file.fields.getOrDefault("groupId", MINE).isEmpty() ? MINE : file.fields.get("groupId"));
                doc.put("OWNER_ID", str(file.ownerId));
                doc.put("NAME", name);
                doc.put("EXTENSION", name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                doc.put("REALSIZE", String.valueOf(file.content.length));
                doc.put("USERNAME", userName(store, file.ownerId));
                doc.put("FILE", "1");
                cabinet.add(doc);
            }
        }
    }

    private static boolean inGroup(Map<String, Object> doc, String group, String me) {
        if (!group.equals(doc.get("GROUP"))) {
            return false;
        }
        return !MINE.equals(group) || me.equals(doc.get("OWNER_ID"));
    }

    private static List<Map<String, Object>> children(Store store, String parent, String me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> doc : snapshot(store.table(CABINET))) {
            if (parent.equals(doc.get("PID")) && inGroup(doc, MINE, me)) {
                rows.add(doc);
            }
        }
        return rows;
    }

    /** The caller's own document (a folder when {@code folder}), or null. */
    private static Map<String, Object> own(Store store, String id, String me, boolean folder) {
        Map<String, Object> doc = store.find(CABINET, "ID", id);
        if (doc == null || !inGroup(doc, MINE, me) || (folder && !"folder".equals(doc.get("EXTENSION")))) {
            return null;
        }
        return doc;
    }

    /** The ids of a document and of everything under it. */
    private static Set<String> subtree(Store store, Map<String, Object> top) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(str(top.get("ID")));
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Map<String, Object> doc : snapshot(store.table(CABINET))) {
                if (ids.contains(str(doc.get("PID"))) && ids.add(str(doc.get("ID")))) {
                    grew = true;
                }
            }
        }
        return ids;
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> {
            boolean fa = "folder".equals(a.get("EXTENSION"));
            boolean fb = "folder".equals(b.get("EXTENSION"));
            return fa != fb ? (fa ? -1 : 1) : str(a.get("NAME")).compareTo(str(b.get("NAME")));
        });
        return rows;
    }

    private static String decode(String name) {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }
}
