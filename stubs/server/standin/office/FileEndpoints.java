/* Stand-in for the office server: the upload, download and attachment-delete addresses that login hands out. */
package standin.office;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Files. Uploads (multipart, plain fields) store every file part: {@code /file/upload} (aua: attachments grouped by
 * objectId), {@code /file/photo/upload} (pua: userId), {@code /file/document/upload} (dua: userId, parent, groupId)
 * answer {@code data:{fileId, objectId, aUrl}}; {@code /file/multi_upload} (daua: pictures with orgId, userId,
 * appCode, objectId) answers {@code {"success":"0","data":[{objectId, aUrl}...]}} as HttpMultipartPost reads it.
 * Downloads (GET {@code ?fileId=}) serve the stored bytes; {@code /file/photo/download} without fileId serves the
 * latest photo of {@code userId}. {@code /file/delete} (att_da: fileId) removes an upload.
 */
public class FileEndpoints implements OfficeServer.Module {

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.open("/file/upload", req -> upload(server, req, "attachment"));
        server.open("/file/photo/upload", req -> upload(server, req, "photo"));
        server.open("/file/document/upload", req -> upload(server, req, "document"));
        server.open("/file/multi_upload", req -> {
            if (req.files().isEmpty()) {
                return Reply.json(failure("没有上传的文件"));
            }
            String objectId = req.param("objectId", store.newId());
            List<Map<String, String>> saved = new ArrayList<>();
            for (Upload file : req.files()) {
                Store.StoredFile stored = store.saveFile(file, "picture", objectId, req.param("userId"), req.params());
                Map<String, String> row = new LinkedHashMap<>();
                row.put("objectId", stored.objectId);
                row.put("fileId", stored.id);
                row.put("aUrl", server.fileUrl(stored.id));
                saved.add(row);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("success", "0");
            body.put("msg", "");
            body.put("data", saved);
            return Reply.json(body);
        });
        OfficeServer.Handler download = req -> {
            Store.StoredFile file = store.file(req.param("fileId"));
            if (file == null) {
                return Reply.status(404, "文件不存在");
            }
            return Reply.bytes(file.content, file.contentType);
        };
        server.open("/file/download", download);
        server.open("/file/document/download", download);
        server.open("/file/doc_content/download", download);
        server.open("/file/photo/download", req -> {
            if (req.has("fileId")) {
                return download.handle(req);
            }
            Store.StoredFile latest = null;
            for (Store.StoredFile file : store.files("photo")) {
                if (file.ownerId != null && file.ownerId.equals(req.param("userId"))) {
                    latest = file;
                }
            }
            return latest == null ? Reply.status(404, "没有头像") : Reply.bytes(latest.content, latest.contentType);
        });
        server.post("/file/delete", req -> {
            if (!store.removeFile(req.param("fileId"))) {
                return Reply.fail("附件不存在或已删除!");
            }
            return Reply.ok("附件已删除");
        });
    }

    private static Reply upload(OfficeServer server, Request req, String kind) {
        if (req.files().isEmpty()) {
            return Reply.fail("没有上传的文件");
        }
        Store.StoredFile stored = null;
        for (Upload file : req.files()) {
            stored = server.store().saveFile(file, kind, stored == null ? req.param("objectId") : stored.objectId,
                    req.param("userId", req.userId()), req.params());
        }
        return Reply.ok().put("fileId", stored.id).put("objectId", stored.objectId).put("aUrl", server.fileUrl(stored.id));
    }

    private static Map<String, Object> failure(String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", "1");
        body.put("msg", msg);
        body.put("data", "");
        return body;
    }
}
