package com.bribetor.androidnma.activityzhjy.info;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.confirm;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.list;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.file.FileDownloadActivity;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.http.HttpClient;
import com.bribetor.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.office.OfficeServer;
import standin.office.Store;
import standin.office.Upload;

import testing.MainLooper;
import testing.Screens;

/** 文件柜: browsing my and the unit's documents and folders, searching; new folder, upload, open, move, delete. */
@RunWith(RobolectricTestRunner.class)
public class DocumentManagerTest {
    private OfficeServer server;
    private DocumentManagerActivity cabinet;

    @Before
    public void setUp() {
        server = OfficeTesting.login(ZHANG);
        Map<String, Object> login = server.login(server.store().user(ZHANG).get("LOGIN_NAME"));
        Cache.DOCUMENT_DOWNLOAD_ADDRESS = (String) login.get("dda");
        // as the home's 文件柜 tile opens it: 我的文档, empty
        cabinet = Robolectric.buildActivity(DocumentManagerActivity.class).setup().get();
        waitUntil(() -> rows().getAdapter() != null);
        assertEquals(0, count());
    }

    /** Runs the main looper, its clock moving on so that layout passes run too, until {@code done}. */
    private static void waitUntil(BooleanSupplier done) {
        MainLooper.waitUntil(Duration.ofMillis(20), done);
    }

    private ListView rows() {
        return list(cabinet.getWindow().getDecorView());
    }

    /** How many documents the list shows. */
    private int count() {
        return Screens.count(rows());
    }

    private View row(int i) {
        return Screens.row(rows(), i);
    }

    private String name(int i) {
        return text(row(i), R.id.info_document_manager_listitem_title);
    }

    /** Waits for the list to show {@code names} in this order. */
    private void shows(String... names) {
        waitUntil(() -> {
            if (count() != names.length) {
                return false;
            }
            for (int i = 0; i < names.length; i++) {
                if (!names[i].equals(name(i))) {
                    return false;
                }
            }
            return true;
        });
    }

    private void tap(int i) {
        OfficeTesting.tap(rows(), i);
    }

    private void click(int id) {
        cabinet.findViewById(id).performClick();
    }

    @Test
    public void browseUnitFoldersAndSearch() {
        cabinet.forClick(cabinet.findViewById(R.id.common_top_opt_panel_mid2_tv)); // the 单位文档 tab
        shows("规章制度", "2024学年校历.txt");
        assertTrue(text(row(1), R.id.info_document_manager_listitem_content)
                .startsWith("创建人：陈静"));

        tap(0);
        shows("考勤管理办法.txt");
        assertEquals("/单位文档/规章制度/", text(cabinet.getWindow().getDecorView(), R.id.info_document_manager_path));
        click(R.id.document_back_parent);
        shows("规章制度", "2024学年校历.txt");

        TextView search = (TextView) cabinet.findViewById(R.id.document_search_et);
        search.requestFocus(); // typing into it
        shadowOf(cabinet).setCurrentFocus(search); // Robolectric's activity reports focus only when told
        search.setText("考勤");
        click(R.id.document_search_tv);
        shows("考勤管理办法.txt");
    }

    @Test
    public void newFolderUploadOpenMoveAndDelete() throws Exception {
        click(R.id.info_document_manager_bottom_right_new_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView folderName = (TextView) dialog.findViewById(R.id.common_pop_input_dialog_input_et);
        folderName.setText("教学 资料");
        dialog.findViewById(R.id.common_pop_input_dialog_left_tv).performClick();
        assertEquals("文件名称只能包含中文，英文、数字和下划数,", lastToast());
        folderName.setText("教学资料");
        dialog.findViewById(R.id.common_pop_input_dialog_left_tv).performClick();
        shows("教学资料");

        // upload into the root: the upload screen stores the file at the cabinet's address and answers OK
        click(R.id.info_document_manager_bottom_right_upload_tv);
        tapMenu(2); // 选择本地文件
        Intent upload = shadowOf(cabinet).getNextStartedActivityForResult().intent;
        assertEquals(FileUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(3, upload.getIntExtra("uploadType", 0));
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("userId", ZHANG);
        fields.put("parent", upload.getStringExtra("parent"));
        fields.put("groupId", upload.getStringExtra("groupId"));
        Store.StoredFile file = server.store().saveFile(new Upload("upload", "课表.txt", "text/plain",
                "周一 1-2节 高等数学".getBytes(StandardCharsets.UTF_8)), "document", null, ZHANG, fields);
        shadowOf(cabinet).receiveResult(upload, Activity.RESULT_OK, new Intent());
        shows("教学资料", "课表.txt");

        // open it: the download screen gets the cabinet document, whose address serves the bytes
        tap(1);
        tapMenu(0); // 打开
        Intent open = shadowOf(cabinet).getNextStartedActivityForResult().intent;
        assertEquals(FileDownloadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("downloadType", 0));
        assertTrue(open.getBooleanExtra("isOpen", false));
        assertEquals("课表.txt", open.getStringExtra("fileName"));
        try (InputStream in = HttpClient.loadResource(Cache.DOCUMENT_DOWNLOAD_ADDRESS + "?fileId="
                + open.getStringExtra("fileId") + "&fileType=" + open.getStringExtra("fileType"))) {
            assertEquals("周一 1-2节 高等数学", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        shadowOf(cabinet).receiveResult(open, Activity.RESULT_OK, new Intent());

        // move the file into the folder: pick it, 移动至, open the folder, 移动到此处
        click(R.id.info_document_manager_bottom_right_move_tv);
        tap(1);
        click(R.id.common_bottom_del_del);
        shows("教学资料", "课表.txt");
        // the targets are in: their rows have no check boxes
        waitUntil(() -> row(0).findViewById(R.id.info_document_manager_listitem_checkbox).getVisibility() == View.GONE);
        tap(0);
        waitUntil(() -> text(cabinet.getWindow().getDecorView(), R.id.info_document_manager_path).equals("/我的文档/教学资料/"));
        click(R.id.info_document_manager_bottom_move_move_tv);
        shows("课表.txt");
        Map<String, Object> folder = server.store().find("cabinet", "NAME", "教学资料");
        assertEquals(folder.get("ID"), server.store().find("cabinet", "ID", file.id).get("PID"));

        // delete the folder with what it holds
        click(R.id.document_back_parent);
        shows("教学资料");
        click(R.id.info_document_manager_bottom_right_del_tv);
        tap(0);
        click(R.id.common_bottom_del_del);
        confirm();
        waitUntil(() -> count() == 0);
        assertNull(server.store().find("cabinet", "ID", file.id));
        assertNull(server.store().file(file.id));
        assertFalse(server.store().table("cabinet").contains(folder));
    }
}
