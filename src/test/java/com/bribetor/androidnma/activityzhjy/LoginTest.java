package com.bribetor.androidnma.activityzhjy;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ACCOUNT;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.crouton;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.tapInDialog;
import static testing.Screens.text;
import static testing.Screens.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.bribetor.androidnma.activityzhjy.login.SelfHelpActivity;
import com.bribetor.androidnma.activityzhjy.sys.CustomServiceOnlineActivity;
import com.bribetor.androidnma.activityzhjy.sys.FindPasswordActivity;
import com.bribetor.androidnma.activityzhjy.sys.UpdateInitPwdActivity;
import com.bribetor.androidnma.db.LoginInfoDBHelper;
import com.bribetor.androidnma.service.NmaService;
import com.bribetor.util.Cache;
import com.bribetor.util.FileHelper;
import com.bribetor.util.MD5Utils;
import com.bribetor.util.ThreeDES;
import com.elnoren.mobile.ShellApp;
import com.elnoren.mobile.webview.WebAppViewerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import standin.office.HomeEndpoints;
import standin.office.OfficeServer;
import standin.office.Store;
import standin.office.Upload;

import testing.MainLooper;
import testing.Screens;

/** Logging in (password, remembered account, SMS code, fingerprint, single sign-on, the shell), the login screen's
 * start page and guide, its help pages, the first-login password change, self-help and quitting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp", shadows = {HomeShadows.Activities.class, HomeShadows.Tabs.class, HomeShadows.TabSpecs.class,
        HomeShadows.TabActivities.class, HomeShadows.ActivityGroups.class, HomeShadows.Sandbox.class})
public class LoginTest {
    private OfficeServer server;
    private Store store;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = HomeTesting.server();
        store = server.store();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** What the login screen keeps in NMA_SETTING. */
    private void setting(String key, String value) {
        context.getSharedPreferences("NMA_SETTING", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private String setting(String key) {
        return context.getSharedPreferences("NMA_SETTING", Context.MODE_PRIVATE).getString(key, null);
    }

    /** The login screen of a later start (the first-run guide seen), its form shown once the 2 s start page ends. */
    private LoginActivity openLogin(Intent intent) {
        setting("APP_VERSION_CODE", "2.7");
        LoginActivity login = Screens.start(LoginActivity.class, intent);
        MainLooper.idleFor(2000);
        return login;
    }

    /** The login screen went on to the home (MainActivity) after the server's answer. */
    private static void landsOnHome(LoginActivity login) {
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void passwordLoginRemembersTheAccountAndLogsInByItselfNextTime() {
        LoginActivity login = openLogin(null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form_ll).getVisibility());
        type(login, R.id.login_account_et, ACCOUNT);
        type(login, R.id.login_password_et, "123456");
        login.findViewById(R.id.login_auto_login_cb).performClick(); // auto-login also remembers the password
        assertTrue(((CheckBox) login.findViewById(R.id.login_rember_pwd_cb)).isChecked());
        login.findViewById(R.id.login_login_btn).performClick();
        landsOnHome(login);
        assertEquals(ZHANG, Cache.SID);
        Map<String, String> saved = new LoginInfoDBHelper(context, "logininfo.db", null, 1).queryAllUserName().get(0);
        assertEquals(ACCOUNT, saved.get("user_name"));
        assertEquals("1", saved.get("save_pwd"));

        LoginActivity again = Screens.start(LoginActivity.class, null);
        assertEquals(ACCOUNT, text(again, R.id.login_account_et));
        landsOnHome(again);

        LoginActivity switching = openLogin(intent(LoginActivity.class).putExtra("ifSwitch", true));
        assertFalse(switching.isFinishing());
        type(switching, R.id.login_account_et, "");
        switching.findViewById(R.id.login_more_name_btn).performClick(); // the saved accounts
        assertEquals(1, switching.listView.getAdapter().getCount());
        switching.listView.getAdapter().getView(0, null, switching.listView)
                .findViewById(R.id.login_info_item_name_tv).performClick();
        assertEquals(ACCOUNT, text(switching, R.id.login_account_et));
        assertEquals("123456", text(switching, R.id.login_password_et));

        switching.findViewById(R.id.login_more_name_btn).performClick(); // and forgets it
        switching.listView.getAdapter().getView(0, null, switching.listView)
                .findViewById(R.id.login_info_item_del_btn).performClick();
        tapInDialog("删除");
        assertTrue(new LoginInfoDBHelper(context, "logininfo.db", null, 1).queryAllUserName().isEmpty());
        assertEquals(View.GONE, switching.findViewById(R.id.login_more_name_btn).getVisibility());
    }

    @Test
    public void anEmptyAccountIsRefusedAndAWrongPasswordShowsTheServersMessage() {
        LoginActivity login = openLogin(null);
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals("登录账号不能为空!", crouton(login, R.id.login_account_ll));

        type(login, R.id.login_account_et, ACCOUNT);
        type(login, R.id.login_password_et, "654321");
        login.findViewById(R.id.login_login_btn).performClick();
        waitUntil(() -> "用户名或密码错误!".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertEquals("", Cache.SID);
    }

    @Test
    public void theSmsDynamicPasswordIsFilledInAndLogsIn() {
        LoginActivity login = openLogin(null);
        type(login, R.id.login_account_et, ACCOUNT);
        login.findViewById(R.id.dynamic_pwd).performClick();
        waitUntil(() -> "动态密码已发送至您的手机，请及时查收！".equals(lastToast()));
        String code = store.dynamicCode(ACCOUNT);

        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsPdu("10659", "您的动态密码为" + code + "，请勿泄露。")})
                .putExtra("format", "3gpp"));
        MainLooper.idle();
        assertEquals(code, text(login, R.id.login_password_et));
        login.findViewById(R.id.login_login_btn).performClick();
        landsOnHome(login);
        assertEquals(null, setting("login_pwd")); // 记住密码 left unticked: the password is not kept
    }

    /** An SMS-DELIVER PDU (GSM, UCS-2 text) as the radio hands it to the app. */
    private static byte[] smsPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] {0x52, 0x11, 0x61, 0x01, 0x00, 0x00, 0x23}, 0, 7); // 2025-11-16 10:00:00 +8
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    @Test
    public void aFingerprintLogsInWithTheRememberedAccount() {
        new LoginInfoDBHelper(context, "logininfo.db", null, 1).insertOrUpdate(ACCOUNT, "123456", "1", "0", "2025-11-16 10:00:00");
        setting("FINGER_SET", "1"); // switched on in the settings
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        setting("APP_VERSION_CODE", "2.7");

        LoginActivity login = Screens.start(LoginActivity.class, null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.finger_parent).getVisibility());
        assertEquals(ACCOUNT, text(login, R.id.username_tv));
        fingerprints.authenticationSucceeds();
        landsOnHome(login);
        assertEquals(ZHANG, Cache.SID);
    }

    @Test
    public void anotherAppLogsInByIntent() throws Exception {
        landsOnHome(Screens.start(LoginActivity.class, intent(LoginActivity.class).putExtra("sid", ZHANG)));
        assertEquals(ZHANG, Cache.SID);

        byte[] token = ThreeDES.encryptMode("PLACEHOLDER_3DES_KEY_24B".getBytes(),
                "{\"userId\":\"a1000000000000000000000000000003\"}".getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : token) {
            hex.append(String.format("%02X", b));
        }
        landsOnHome(Screens.start(LoginActivity.class, intent(LoginActivity.class).putExtra("NMA_TOKEN", hex.toString())));
        assertEquals("a1000000000000000000000000000003", Cache.SID);

        landsOnHome(Screens.start(LoginActivity.class, intent(LoginActivity.class)
                .putExtra("mAppAccout", "13900000002").putExtra("mAppPassword", "123456")));
        assertEquals("a1000000000000000000000000000002", Cache.SID);
    }

    @Test
    public void theShellOpensTheOfficeOnItsHome() {
        Map<String, String> sender = store.user("a1000000000000000000000000000002");
        HomeEndpoints.addTodo(store, ZHANG, "1100", store.newId(), "放假安排", sender, "");
        com.elnoren.mobile.MainActivity shell = ShellApp.launch();
        WebAppViewerFragment page = shell.getCurrentWebFragment();
        ShellApp.post(page, WebAppViewerFragment.CLIENT_OPEN_OA, "{\"phoneNum\":\"" + ACCOUNT + "\"}");
        AarLoginActivity login = Screens.follow(shell, AarLoginActivity.class);
        waitUntil(login::isFinishing);
        AarMainActivity home = Screens.follow(login, AarMainActivity.class);

        WorkActivity work = HomeTesting.tab(home, MainActivity.TAB_WORK);
        waitUntil(() -> HomeTesting.feed(work).contains("放假安排"));
        GridView grid = HomeTesting.<AppNewNewActivity>tab(home, MainActivity.TAB_APP).findViewById(R.id.app_new_gridview);
        assertEquals(store.menu().size() + 1, grid.getAdapter().getCount());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing()); // back to the shell

        AarLoginActivity unknown = Screens.start(AarLoginActivity.class,
                intent(AarLoginActivity.class).putExtra("phoneNum", "13911112222"));
        waitUntil(unknown::isFinishing);
        assertEquals("该手机号码未开通办公账号!", lastToast());
    }

    @Test
    public void firstRunGuideThenTheStartPagePictureOfTheServer() throws Exception {
        LoginActivity first = Screens.start(LoginActivity.class, null);
        MainLooper.idleFor(2000);
        assertEquals(View.VISIBLE, first.findViewById(R.id.sys_guide).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.login_form_ll).getVisibility());
        for (int i = 0; i < 2; i++) { // swipe through the guide pages
            long t = SystemClock.uptimeMillis();
            first.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0),
                    MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
        }
        first.findViewById(R.id.guide_slip).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.login_form_ll).getVisibility());
        assertEquals("2.7", setting("APP_VERSION_CODE"));

        // a start page handed out at login (PICTURE_SET): NmaService caches the picture, the next start shows it before the form
        String url = picture();
        store.loginSettings().put("PICTURE_SET", Collections.singletonList(Map.of("PICTURE_ID", "p1", "PIC_URL", url,
                "START_TIME", "2000-01-01 00:00:00", "END_TIME", "2999-12-31 23:59:59", "TIMES", "3")));
        type(first, R.id.login_account_et, ACCOUNT);
        type(first, R.id.login_password_et, "123456");
        first.findViewById(R.id.login_login_btn).performClick();
        landsOnHome(first);
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(-10, fetch.getIntExtra("code", 0));
        Robolectric.buildService(NmaService.class, fetch).create().startCommand(0, 1);
        File cached = new File(FileHelper.LOGIN_START_PAGE + new MD5Utils().getMD5ofStr(url) + ".jpg");
        waitUntil(cached::exists);

        LoginActivity next = openLogin(null);
        assertEquals(View.VISIBLE, next.findViewById(R.id.login_festval_iv).getVisibility());
        assertEquals("2", setting("LOGIN_START_PAGE_USEFUL_COUNT"));
        MainLooper.idleFor(1000);
        assertEquals(View.VISIBLE, next.findViewById(R.id.login_form_ll).getVisibility());
    }

    /** A 1×1 picture on the server; its download address. */
    private String picture() {
        return server.fileUrl(store.saveFile(new Upload("file", "start.png", "image/png",
                Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==")),
                "picture", null, null, Collections.emptyMap()).id);
    }

    private static boolean isPicture(Drawable drawable) {
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 1;
    }

    @Test
    public void theUnitsLogoAndBackgroundShowOnTheLoginScreenOnceLoggedIn() {
        String url = picture();
        store.loginSettings().put("ORG_LOGO_DOWNLAD", url);
        store.loginSettings().put("ORG_CUSTOM_IMAGE", url);
        LoginActivity login = openLogin(null);
        type(login, R.id.login_account_et, ACCOUNT);
        type(login, R.id.login_password_et, "123456");
        login.findViewById(R.id.login_login_btn).performClick();
        landsOnHome(login);

        LoginActivity next = openLogin(intent(LoginActivity.class).putExtra("ifSwitch", true));
        View root = (View) next.findViewById(R.id.layout_logo).getParent().getParent();
        waitUntil(() -> isPicture(next.findViewById(R.id.login_log).getBackground()) && isPicture(root.getBackground()));
    }

    @Test
    public void findPasswordAndCustomerServicePages() {
        Cache.CUST_SERVICE_ONLINE = ""; // nobody logged in yet
        LoginActivity login = openLogin(null);
        login.findViewById(R.id.find_password).performClick();
        FindPasswordActivity find = Screens.follow(login, FindPasswordActivity.class);
        WebView findPage = find.findViewById(R.id.wvhelp);
        assertEquals("http://127.0.0.1/ioop-bcs-web/findPassword.html", shadowOf(findPage).getLastLoadedUrl());

        login.findViewById(R.id.call_service).performClick();
        CustomServiceOnlineActivity service = Screens.follow(login, CustomServiceOnlineActivity.class);
        WebView servicePage = service.findViewById(R.id.webview_online);
        assertEquals("http://support.example/oem/nma/phone_index.html?HelpChannel=android", shadowOf(servicePage).getLastLoadedUrl());
    }

    @Test
    public void firstLoginPasswordChangeSetsTheNewPasswordOnTheServer() {
        OfficeTesting.loginAs(server, ZHANG);
        UpdateInitPwdActivity change = Screens.start(UpdateInitPwdActivity.class,
                intent(UpdateInitPwdActivity.class).putExtra("account", ACCOUNT));
        change.findViewById(R.id.sys_update_init_pwd_next_btn).performClick();
        assertEquals(View.VISIBLE, change.findViewById(R.id.sys_update_init_pwd_third_ll).getVisibility());

        type(change, R.id.sys_update_init_pwd_third_new_pwd, "Office2025");
        type(change, R.id.sys_update_init_pwd_third_validate_pwd, "Office2026");
        change.findViewById(R.id.sys_update_init_pwd_next_btn).performClick();
        assertEquals("两次密码输入不一致!", crouton(change, R.id.sys_update_init_pwd_third_ll));

        type(change, R.id.sys_update_init_pwd_third_validate_pwd, "Office2025");
        change.findViewById(R.id.sys_update_init_pwd_next_btn).performClick();
        waitUntil(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("Office2025", store.user(ZHANG).get("PASSWORD"));
    }

    @Test
    public void selfHelpAsksForTheCode() {
        SelfHelpActivity help = Screens.start(SelfHelpActivity.class,
                intent(SelfHelpActivity.class).putExtra("account", ACCOUNT).putExtra("userId", ZHANG));
        help.findViewById(R.id.thraw_tv).performClick();
        assertEquals("请输入验证码", lastToast());
        assertFalse(help.isFinishing());
    }

    @Test
    public void quittingLogsOffAtTheServerAndClosesTheOffice() {
        HomeTesting.openHome(ACCOUNT); // logs in, as the shell's entry does
        String sid = Cache.SID;
        MainActivity home = Screens.start(MainActivity.class, null);
        HomeTesting.tab(home, MainActivity.TAB_WORK);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the homes' contact syncs
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        tapInDialog("确定");
        assertTrue(home.isFinishing());

        Intent logOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NmaService.class.getName(), logOff.getComponent().getClassName());
        Robolectric.buildService(NmaService.class, logOff).create().startCommand(0, 1);
        waitUntil(() -> store.find(HomeEndpoints.LOGOUT, "SID", sid) != null);

        Cache.SID = sid; // a screen still holding the ended session is told to log in again
        HomeTesting.tab(Screens.start(MainActivity.class, null), MainActivity.TAB_WORK);
        waitUntil(() -> OfficeServer.MSG_NO_SESSION.equals(lastToast()));
    }

    @Test
    public void theLoginErrorPageLeadsBackToTheLogin() {
        NmaErrorActivity error = Screens.start(NmaErrorActivity.class,
                intent(NmaErrorActivity.class).putExtra("msg", "登录已失效，请重新登录"));
        ArrayList<View> found = new ArrayList<>();
        error.getWindow().getDecorView().findViewsWithText(found, "登录已失效，请重新登录", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        error.getWindow().getDecorView().findViewsWithText(found, "重新登录", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        Intent login = shadowOf(error).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ifSwitch", false));
    }
}
