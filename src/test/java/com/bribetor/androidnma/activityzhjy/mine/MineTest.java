package com.bribetor.androidnma.activityzhjy.mine;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.crouton;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.contact.ContactTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleFor;
import static testing.Screens.rows;
import static testing.Screens.tapInDialog;
import static testing.Screens.text;
import static testing.Screens.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.bribetor.androidnma.activityzhjy.LoginActivity;
import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ContactTesting;
import com.bribetor.androidnma.activityzhjy.contact.PhoneBook;
import com.bribetor.util.Cache;
import com.bribetor.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import standin.office.MineEndpoints;
import standin.office.OfficeServer;

/** The "mine" pages of the side menu: settings, password, feedback, cloud backup, downloads, web pages, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private OfficeServer server;

    @Before
    public void setUp() {
        server = ContactTesting.login();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static Map<?, ?> settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("NMA_SETTING", Context.MODE_PRIVATE).getAll();
    }

    /** Settings: the caller-ID popup and push switches are kept; about shows the version. */
    @Test
    public void settingsAndAbout() {
        SettingActivity setting = open(SettingActivity.class, new Intent());
        CheckBox popup = setting.findViewById(R.id.mine_setting_incoming_shells_cb);
        CheckBox push = setting.findViewById(R.id.mine_setting_push_set_cb);
        assertTrue(popup.isChecked() && push.isChecked());
        popup.performClick();
        push.performClick();
        assertEquals("0", settings().get("SCREEN_POPUP"));
        assertEquals("0", settings().get("PUSH_SET"));
        assertFalse(open(SettingActivity.class, new Intent()).<CheckBox>findViewById(R.id.mine_setting_push_set_cb).isChecked());

        setting.findViewById(R.id.mine_setting_about_ll).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(SettingAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("版本 2.7", text(open(SettingAboutActivity.class, about), R.id.mine_setting_about_version_tv));
    }

    /** Fingerprint login needs a saved password: without one the switch goes back off. */
    @Test
    public void fingerprintNeedsSavedPassword() {
        FingerprintManager fingerprints = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).setIsHardwareDetected(true);
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).setDefaultFingerprints(1);
        SettingActivity setting = open(SettingActivity.class, new Intent());
        CheckBox finger = setting.findViewById(R.id.fingerprint_set_cb);
        assertTrue(setting.findViewById(R.id.fingerprint_set_ll).isShown());
        finger.performClick();
        assertFalse(finger.isChecked());
        assertEquals("请重新登录并勾选记住密码", lastToast());
        assertEquals("0", settings().get("FINGER_SET"));
    }

    /** Change password: the checks (mismatch, wrong old password), then the new one is the server's. */
    @Test
    public void changePassword() {
        ChangePasswordActivity pwd = open(ChangePasswordActivity.class, new Intent());
        type(pwd, R.id.mine_change_pwd_original_pwd_et, "123456");
        type(pwd, R.id.mine_change_pwd_new_pwd_et, "Abc12345");
        type(pwd, R.id.mine_change_pwd_confirm_pwd_et, "Abc12346");
        pwd.findViewById(R.id.mine_change_pwd_submit_btn).performClick();
        assertEquals("新密码和确认密码不一致!", crouton(pwd, R.id.mine_change_pwd_confirm_pwd_fl));

        type(pwd, R.id.mine_change_pwd_original_pwd_et, "654321");
        type(pwd, R.id.mine_change_pwd_confirm_pwd_et, "Abc12345");
        pwd.findViewById(R.id.mine_change_pwd_submit_btn).performClick();
        waitUntil(() -> "原密码错误!".equals(lastToast()));
        assertEquals("123456", server.store().user(ZHANG).get("PASSWORD"));

        type(pwd, R.id.mine_change_pwd_original_pwd_et, "123456");
        type(pwd, R.id.mine_change_pwd_new_pwd_et, "Abc12345");
        type(pwd, R.id.mine_change_pwd_confirm_pwd_et, "Abc12345");
        pwd.findViewById(R.id.mine_change_pwd_submit_btn).performClick();
        waitUntil(pwd::isFinishing);
        assertEquals("密码修改成功!", lastToast());
        assertEquals("Abc12345", server.store().user(ZHANG).get("PASSWORD"));
    }

    /** Feedback: a title is required; then it reaches the server. */
    @Test
    public void feedback() {
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        type(feedback, R.id.mine_feedback_content_et, "通讯录能否按职务排序?");
        feedback.findViewById(R.id.mine_feedback_submit_btn).performClick();
        assertEquals("请您输入反馈标题!", crouton(feedback, R.id.mine_feedback_title_fl));

        type(feedback, R.id.mine_feedback_title_et, "通讯录");
        feedback.findViewById(R.id.mine_feedback_submit_btn).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("意见反馈成功!", lastToast());
        Map<String, Object> row = server.store().find(MineEndpoints.FEEDBACK, "ADVICE_TITLE", "通讯录");
        assertEquals("通讯录能否按职务排序?", row.get("ADVICE_CONTENT"));
        assertEquals(ZHANG, row.get("USER_ID"));
    }

    /** Cloud backup: the phone's contacts go to the server, and come back into an emptied phone book. */
    @Test
    public void cloudBackupAndRestore() {
        PhoneBook book = PhoneBook.install();
        book.add("周老师", "13700000001");
        book.add("吴老师", "13700000002");
        CloudBackupActivity backup = open(CloudBackupActivity.class, new Intent());
        waitUntil(() -> text(backup, R.id.mine_cloud_backup_lacal_num_tv).equals("2"));
        backup.findViewById(R.id.mine_cloud_backup_down_ll).performClick();
        assertEquals("您在云端没有备份", lastToast());

        backup.findViewById(R.id.mine_cloud_backup_up_ll).performClick();
        waitUntil(() -> text(backup, R.id.mine_cloud_backup_cloud_num_tv).equals("2"));
        assertEquals("备份通讯录成功!", lastToast());
        assertFalse(text(backup, R.id.mine_cloud_backup_last_time_tv).isEmpty());

        PhoneBook emptied = PhoneBook.install();
        CloudBackupActivity restore = open(CloudBackupActivity.class, new Intent());
        waitUntil(() -> text(restore, R.id.mine_cloud_backup_cloud_num_tv).equals("2"));
        restore.findViewById(R.id.mine_cloud_backup_down_ll).performClick();
        tapInDialog("不覆盖已有手机联系人");
        waitUntil(() -> "导入云端通讯录成功！".equals(lastToast()));
        assertEquals(Arrays.asList("吴老师:13700000002", "周老师:13700000001"), emptied.entries());
        assertEquals("2", text(restore, R.id.mine_cloud_backup_lacal_num_tv));
    }

    /** An old-format backup (keys id, userName, userPhone) comes back with its names as they were. */
    @Test
    public void oldCloudBackupRestoresItsNames() {
        Map<String, Object> old = new java.util.HashMap<>();
        old.put("KEY", Cache.SID + "/0/0");
        old.put("BACKUP_CONTENT", "[{\"id\":\"\",\"userName\":\"David\",\"userPhone\":\"13700000003\"}]");
        old.put("LAST_UPDATE_TIME", "2020-01-01 08:00:00");
        server.store().table(MineEndpoints.BACKUP).add(old);
        PhoneBook emptied = PhoneBook.install();
        CloudBackupActivity restore = open(CloudBackupActivity.class, new Intent());
        waitUntil(() -> text(restore, R.id.mine_cloud_backup_cloud_num_tv).equals("1"));
        restore.findViewById(R.id.mine_cloud_backup_down_ll).performClick();
        tapInDialog("不覆盖已有手机联系人");
        waitUntil(() -> "导入云端通讯录成功！".equals(lastToast()));
        assertEquals(Arrays.asList("David:13700000003"), emptied.entries());
    }

    /** Download centre: the downloaded files, found by name, picked and deleted. */
    @Test
    public void downloadCentre() throws Exception {
        File dir = new File(FileHelper.ATTACH_PATH); // kept across tests: other tests' downloads go first
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        Files.write(new File(dir, "会议纪要.doc").toPath(), new byte[2048]);
        Files.write(new File(dir, "课表.xls").toPath(), new byte[100]);
        AttachManageActivity downloads = open(AttachManageActivity.class, new Intent());
        android.widget.ListView list = OfficeTesting.list(downloads.getWindow().getDecorView());
        waitUntil(() -> rows(list).size() == 2);
        assertTrue(rows(list).contains("会议纪要.doc|文档大小：2KB"));

        type(downloads, R.id.common_search_et, "课表");
        waitUntil(() -> rows(list).equals(Arrays.asList("课表.xls|文档大小：100B")));
        type(downloads, R.id.common_search_et, "");
        waitUntil(() -> rows(list).size() == 2);

        downloads.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 删除: pick mode
        int row = rows(list).indexOf("会议纪要.doc|文档大小：2KB");
        list.performItemClick(null, row + list.getHeaderViewsCount(), row);
        downloads.findViewById(R.id.common_bottom_del_del).performClick();
        tapInDialog("删除");
        waitUntil(() -> "删除文件成功!".equals(lastToast()));
        assertFalse(new File(dir, "会议纪要.doc").exists());
        assertTrue(new File(dir, "课表.xls").exists());
        assertEquals(Arrays.asList("课表.xls|文档大小：100B"), rows(list));
    }

    /** Help and the activity page show their addresses; without a running activity the page says so. */
    @Test
    public void helpAndActivityPages() {
        Cache.HELP_URL = server.rootUrl() + "ioop-bcs-web/help.html";
        HelpActivity help = open(HelpActivity.class, new Intent());
        assertEquals(Cache.HELP_URL, shadowOf((WebView) help.findViewById(R.id.wvhelp)).getLastLoadedUrl());
        assertEquals("帮助", text(help, R.id.common_top_opt_panel_mid1_tv));

        Cache.MINE_ACTIVITY_URL = "";
        MineDoingActivity none = open(MineDoingActivity.class, new Intent());
        assertTrue(none.findViewById(R.id.no_Doing_ll).isShown());

        Cache.MINE_ACTIVITY_URL = server.rootUrl() + "ioop-bcs-web/activity.html";
        Cache.MINE_ACTIVITY_START_TIME = "2000-01-01 00:00:00";
        Cache.MINE_ACTIVITY_END_TIME = "2999-12-31 23:59:59";
        MineDoingActivity doing = open(MineDoingActivity.class, new Intent());
        assertEquals(Cache.MINE_ACTIVITY_URL, shadowOf((WebView) doing.findViewById(R.id.activity_wv)).getLastLoadedUrl());
        assertFalse(doing.findViewById(R.id.no_Doing_ll).isShown());
    }

    /** Unit websites: the list (none served; a pull down ends its refresh); a site opens in the page by its address; none given, it closes. */
    @Test
    public void unitWebsites() {
        UnitWebsiteActivity sites = open(UnitWebsiteActivity.class, new Intent());
        assertTrue(sites.findViewById(R.id.listview_nodata).isShown());
        type(sites, R.id.common_search_et, " ");
        sites.findViewById(R.id.common_search_tv).performClick();
        assertEquals("请输入查询内容!", lastToast());
        ViewGroup pull = sites.findViewById(R.id.pull_to_refresh_listview);
        long t = SystemClock.uptimeMillis(); // a pull down: its header (正在载入...) goes once the refresh ends
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 0, e[1], 0));
        }
        assertFalse(pull.getChildAt(0).isShown());

        String url = server.rootUrl() + "unit.html";
        UnitWebsiteViewActivity site = open(UnitWebsiteViewActivity.class, new Intent().putExtra("name", "示范学院").putExtra("url", url));
        assertEquals(url, shadowOf((WebView) site.findViewById(R.id.wvhelp)).getLastLoadedUrl());
        assertEquals("示范学院", text(site, R.id.common_top_panel_middle_tv));
        assertTrue(open(UnitWebsiteViewActivity.class, new Intent()).isFinishing());
    }

    /** Sign-in: a mood is picked; 谁签过 lists who signed; the lottery page; the payslip page (no address yet). */
    @Test
    public void signInLotteryAndPayslip() {
        SignActivity sign = open(SignActivity.class, new Intent());
        View cell = sign.findViewById(R.id.sign_cell_03_ll);
        cell.performClick();
        assertEquals(R.drawable.border_stroke_red, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.border_stroke_gray,
                shadowOf(sign.findViewById(R.id.sign_cell_00_ll).getBackground()).getCreatedFromResId());
        sign.findViewById(R.id.common_top_opt_panel_right_tv).performClick();
        Intent signed = shadowOf(sign).getNextStartedActivity();
        assertEquals("sign", signed.getStringExtra("preActivity"));
        SignedActivity who = open(SignedActivity.class, signed);
        assertFalse(who.findViewById(R.id.signed_top_ll).isShown());

        SignLotteryActivity lottery = open(SignLotteryActivity.class, new Intent());
        assertTrue(lottery.findViewById(R.id.sign_lottery_image_ll).isShown());
        idleFor(2000);
        assertFalse(lottery.findViewById(R.id.sign_lottery_image_ll).isShown());

        WageActivity wage = open(WageActivity.class, new Intent());
        assertEquals("工资条", text(wage, R.id.common_top_opt_panel_mid1_tv));
        assertNull(shadowOf((WebView) wage.findViewById(R.id.webview_online)).getLastLoadedUrl());
    }

    /** Switch user: confirmed, the login screen opens in its switch mode. */
    @Test
    public void switchUser() {
        SwitchUserActivity switchUser = open(SwitchUserActivity.class, new Intent());
        tapInDialog("确定");
        Intent login = shadowOf(switchUser).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ifSwitch", false));
        assertTrue(switchUser.isFinishing());
    }

    /**
     * Personal info: the own details; a new head from the album, cropped, is saved and uploaded as the user's photo,
     * which the directory then gives with the user.
     */
    @Test
    public void personalInfoAndHead() {
        PersonInfoActivity info = open(PersonInfoActivity.class, new Intent());
        assertEquals("张伟", text(info, R.id.mine_person_infor_user_name_tv));
        assertEquals("13900000001", text(info, R.id.mine_person_infor_phone_tv));
        assertEquals("09318000001", text(info, R.id.mine_person_infor_office_phone_tv));

        info.findViewById(R.id.mine_person_infor_user_icon_iv).performClick();
        tapInDialog("相册");
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.graphics.Bitmap head = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));
        File saved = new File(FileHelper.HEADER_PATH + Cache.SID + ".png");
        assertTrue(saved.length() > 0);
        Intent upload = shadowOf(info).getNextStartedActivity();
        assertEquals(2, upload.getIntExtra("uploadType", 0));
        assertEquals(saved.getPath(), upload.getStringExtra("img_path"));

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(com.bribetor.androidnma.activityzhjy.file.FileUploadActivity.class, upload).setup();
        waitUntil(() -> !server.store().files("photo").isEmpty());
        ContactTesting.synced();
        android.database.Cursor me = ContactTesting.db().queryPersonByUserId(ZHANG);
        assertTrue(me.moveToFirst());
        assertTrue(me.getString(me.getColumnIndex("user_img")).contains("file/photo/download?fileId="));
    }
}
