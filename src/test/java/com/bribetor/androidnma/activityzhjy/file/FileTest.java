package com.bribetor.androidnma.activityzhjy.file;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.pick;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.answer;
import static testing.Screens.open;
import static testing.Screens.stroke;
import static testing.Screens.text;
import static testing.Screens.touch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.LoginActivity;
import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.report.ReportAddActivity;
import com.bribetor.androidnma.activityzhjy.report.ReportViewActivity;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.androidnma.service.NmaDownloadService;
import com.bribetor.components.handwrite.HwActivity;
import com.bribetor.components.multiPic.ui.PhotoWallActivity;
import com.bribetor.http.HttpClient;
import com.bribetor.util.Cache;
import com.bribetor.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.office.AppEndpoints;
import standin.office.OfficeServer;
import standin.office.Store;
import standin.office.Upload;

/** Files: an attachment (camera, album, local file) or a handwritten signature uploaded, an attachment downloaded or
 * opened from its row, the update offered at login downloaded and handed to the installer, the local file browser; the
 * size limit. */
@RunWith(RobolectricTestRunner.class)
public class FileTest {
    private OfficeServer server;
    private Store store;

    @Before
    public void setUp() {
        server = OfficeTesting.server();
        store = server.store();
        Map<String, Object> login = OfficeTesting.loginAs(server, ZHANG);
        Cache.ATTACHMENT_UPLOAD_ADDRESS = (String) login.get("aua");
        Cache.UPLOAD_FILE_LIMIT_SIZE = String.valueOf(Long.parseLong((String) login.get("mus")) * 1048576);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the phone's storage: mounted, and where the app found it first (FileHelper keeps the path in constants)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(new File(FileHelper.FILE_DIR).getParentFile().toPath());
    }

    /** The upload screen as the compose screens open it (operType 1 camera, 2 album, 3 local file). */
    private static FileUploadActivity upload(int operType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileUploadActivity.class)
                .putExtra("operType", operType).putExtra("objectId", "").putExtra("uploadType", 1).putExtra("appCode", "1000");
        return Robolectric.buildActivity(FileUploadActivity.class, intent).setup().get();
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedAndComesBackFromItsAddress() throws Exception {
        FileUploadActivity screen = upload(1);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(FileHelper.FILE_DIR, output.getLastPathSegment());
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "a photo".getBytes(StandardCharsets.UTF_8)); // the camera app writes it
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        waitUntil(screen::isFinishing);
        assertEquals("上传成功!", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        FileInfo info = (FileInfo) shadowOf(screen).getResultIntent().getSerializableExtra("fileInfo");
        assertEquals(photo.getName(), info.getFileName());
        assertEquals(Cache.SID, store.file(info.getFileId()).ownerId);
        try (InputStream in = HttpClient.loadResource(info.getaUrl())) {
            assertEquals("a photo", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aLocalFileWithoutAnExtensionIsUploaded() throws Exception {
        FileUploadActivity screen = upload(3); // 本地文件
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent; // the system's file picker
        File picked = new File(FileHelper.FILE_DIR, "值班表");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), "周六 张伟".getBytes(StandardCharsets.UTF_8));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(screen::isFinishing);
        picked.delete();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        FileInfo info = (FileInfo) shadowOf(screen).getResultIntent().getSerializableExtra("fileInfo");
        assertEquals("值班表", store.file(info.getFileId()).name);
    }

    @Test
    public void aCrashElsewhereAfterTheUploadScreenClosedStillReachesTheAppsHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> seen.add(ex));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileUploadActivity.class).putExtra("operType", 3)
                    .putExtra("objectId", "").putExtra("uploadType", 1).putExtra("appCode", "1000"); // 本地文件
            ActivityController<FileUploadActivity> screen = Robolectric.buildActivity(FileUploadActivity.class, intent).setup();
            Intent chooser = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
            shadowOf(screen.get()).receiveResult(chooser, Activity.RESULT_CANCELED, null); // the user backs out
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
            Thread elsewhere = new Thread(() -> {
                throw new IllegalStateException("elsewhere");
            });
            elsewhere.start();
            elsewhere.join();
            assertEquals(1, seen.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * A report sent with a file picked through the upload screen; on the reviewer's report the attachment row's panel
     * downloads it in the background (下载) or opens it (打开), and a tap on the backdrop closes the panel.
     */
    @Test
    public void anAttachmentDownloadsInTheBackgroundOrOpens() throws Exception {
        ReportAddActivity add = Robolectric.buildActivity(ReportAddActivity.class,
                new Intent().putExtra("reportId", "").putExtra("reportType", "0")).setup().get();
        ((TextView) add.findViewById(R.id.report_title)).setText("五月值班汇报");
        ((TextView) add.findViewById(R.id.report_content)).setText("值班表见附件");
        pick(add, R.id.py_user, LI, "李娜", "13900000002");
        add.findViewById(R.id.report_add_attach).performClick();
        tapMenu(2); // 选择本地文件
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        FileUploadActivity upload = open(request, FileUploadActivity.class);
        File picked = new File(FileHelper.FILE_DIR, "值班表.txt");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), "周六 张伟".getBytes(StandardCharsets.UTF_8));
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent; // the system's file picker
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(upload::isFinishing);
        answer(add, request, upload);
        add.findViewById(R.id.report_add_save).performClick(); // 发送
        waitUntil(add::isFinishing);
        picked.delete();

        OfficeTesting.loginAs(server, LI);
        Object id = store.find("report", "REPORT_TITLE", "五月值班汇报").get("REPORT_ID");
        ReportViewActivity report = Robolectric.buildActivity(ReportViewActivity.class, new Intent() // from her to-dos
                .putExtra("reportId", (String) id).putExtra("subType", "00C").putExtra("reportType", "")
                .putExtra("bIfFromHome", true)).setup().get();
        LinearLayout files = report.findViewById(R.id.layout_file_list);
        waitUntil(() -> files.getChildCount() == 1);
        View row = files.getChildAt(0);

        row.performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("下载", text(panel, R.id.item_popupwindows_Photo));
        panel.findViewById(R.id.item_popupwindows_Photo).performClick();
        FileDownloadActivity later = open(shadowOf(report).getNextStartedActivity(), FileDownloadActivity.class);
        assertFalse(later.getIntent().getBooleanExtra("isOpen", true));
        assertTrue(later.isFinishing());
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NmaDownloadService.class.getName(), task.getComponent().getClassName());
        Robolectric.buildService(NmaDownloadService.class, task).create().startCommand(0, 1);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文件 值班表.txt 已成功下载到 " + FileHelper.ATTACH_PATH + "目录", ShadowToast.getTextOfLatestToast());
        File saved = new File(FileHelper.getFilePath("值班表.txt"));
        assertEquals("周六 张伟", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        saved.delete();
        row.performClick();
        panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("打开", text(panel, R.id.item_popupwindows_camera));
        panel.findViewById(R.id.item_popupwindows_camera).performClick();
        FileDownloadActivity open = open(shadowOf(report).getNextStartedActivity(), FileDownloadActivity.class);
        waitUntil(open::isFinishing);
        assertEquals("周六 张伟", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        Intent viewer = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("com.bribetor.androidnma.activityzhjy.fileProvider", viewer.getData().getAuthority());
        assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());

        shadowOf(report).clearNextStartedActivities();
        row.performClick();
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        touch(shown.getContentView()); // the half-transparent backdrop above the choices
        assertFalse(shown.isShowing());
        assertNull(shadowOf(report).getNextStartedActivity());
    }

    @Test
    public void aHandwrittenSignatureIsUploaded() {
        Intent sign = new Intent(RuntimeEnvironment.getApplication(), HwActivity.class) // as the signing screens open it
                .putExtra("dir", FileHelper.SIGN_PATH + "t1" + File.separator).putExtra("fileName", "签批").putExtra("itemId", "t1");
        HwActivity pad = Robolectric.buildActivity(HwActivity.class, sign).setup().get();
        stroke(pad.findViewById(R.id.fingerView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        pad.findViewById(R.id.collect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        ShadowActivity.IntentForResult send = shadowOf(pad).getNextStartedActivityForResult();
        assertEquals(RedrectFileUploadActivity.class.getName(), send.intent.getComponent().getClassName());
        RedrectFileUploadActivity upload = Robolectric.buildActivity(RedrectFileUploadActivity.class, send.intent).setup().get();
        waitUntil(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        Store.StoredFile stored = store.file(shadowOf(upload).getResultIntent().getStringExtra("fileId"));
        assertEquals("签批.png", stored.name);
        assertEquals("sign", stored.fields.get("appCode"));
        assertTrue(BitmapFactory.decodeByteArray(stored.content, 0, stored.content.length).getWidth() > 0);
    }

    @Test
    public void aFileOverTheLimitOrNamedWithAPathIsRefused() throws Exception {
        FileUploadActivity screen = upload(2); // 相册
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoWallActivity.class.getName(), album.intent.getComponent().getClassName());
        File scan = new File(FileHelper.FILE_DIR, "扫描件.jpg");
        scan.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(scan, "rw")) {
            out.setLength(11L * 1048576); // over the unit's 10 MB
        }
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(scan.getPath()));
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", picked));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(lastToast(), lastToast().matches("为保证附件上传速度,请您每次上传的附件在10(\\.00)?MB以内!"));
        assertTrue(store.files("attachment").stream().noneMatch(f -> f.name.equals("扫描件.jpg"))); // nothing sent

        FileDownloadActivity download = download("f1", "../值班表.txt", "http://127.0.0.1/", true);
        assertTrue(download.isFinishing());
        assertEquals("参数传递错误!", lastToast());
    }

    @Test
    public void aNewVersionAtLoginIsDownloadedAndHandedToTheInstaller() throws Exception {
        store.loginSettings().put("NEW_VERSION", "2.8");
        store.loginSettings().put("UPDATE_MSG", "修复附件上传的问题");
        store.saveFile(new Upload("client", "client.apk", "application/vnd.android.package-archive",
                "PK 2.8".getBytes(StandardCharsets.UTF_8)), AppEndpoints.KIND, null, null, new HashMap<>());
        Cache.SID = "";
        RuntimeEnvironment.getApplication().getSharedPreferences("NMA_SETTING", 0).edit()
                .putString("APP_VERSION_CODE", "2.7").commit(); // the first-run guide seen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); // the start page
        ((TextView) login.findViewById(R.id.login_account_et)).setText("13900000001");
        ((TextView) login.findViewById(R.id.login_password_et)).setText("123456");
        login.findViewById(R.id.login_login_btn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent offer = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(AppUpdateActivity.class.getName(), offer.getComponent().getClassName());

        AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class, offer).setup().get();
        assertEquals("(V2.8)", ((TextView) update.findViewById(R.id.version_tv)).getText().toString());
        assertEquals("修复附件上传的问题", ((TextView) update.findViewById(R.id.file_app_update_content_tv)).getText().toString());
        update.findViewById(R.id.file_app_update_update_tv).performClick(); // 立即更新
        waitUntil(update::isFinishing);
        Intent installer = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        String apk = shadowOf(update).getResultIntent().getStringExtra("order");
        assertEquals("PK 2.8", new String(Files.readAllBytes(new File(apk).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theFileBrowserShowsTheStorageRoot() throws Exception {
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
        File root = new File("/mnt/").exists() ? new File("/mnt/") : new File("/storage/").exists() ? new File("/storage/") : new File("/");
        assertEquals("当前路径为：" + root.getCanonicalPath(),
                ((TextView) browser.findViewById(R.id.file_brower_path_tv)).getText().toString());
        File[] cards = root.listFiles(f -> !f.isHidden() && f.getName().contains("sdcard"));
        assertEquals(cards.length, ((ListView) browser.findViewById(android.R.id.list)).getAdapter().getCount());
        browser.findViewById(R.id.common_top_panel_left_btn).performClick(); // 返回 at the root closes it
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
    }

    /** The download screen as an attachment row opens it (BaseActivity.setFileRowView). */
    private static FileDownloadActivity download(String fileId, String fileName, String url, boolean open) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadActivity.class)
                .putExtra("fileId", fileId).putExtra("fileName", fileName).putExtra("isOpen", open)
                .putExtra("downloadType", 1).putExtra("url", url).putExtra("fileSize", "0.01KB");
        return Robolectric.buildActivity(FileDownloadActivity.class, intent).setup().get();
    }
}
