/*
 * Logs the user in automatically and prepares the session before opening the main screen. It first
 * makes sure phone-state and storage permissions are granted, asking for them if needed. It then
 * picks an account: the caller's "phoneNum" extra when isMoudle is set, or a fixed account
 * otherwise. It posts that account to the login endpoint. On success, cacheInitParams copies the
 * response into the static Cache fields and the "NMA_SETTING" preferences, and toMain opens
 * AarMainActivity. Progress and messages go through ipHandler, where code 100 shows a dialog and
 * code 200 shows an optional toast and dismisses the dialog; the call order is loadDifLayout,
 * afterCheckPerm, userAuth, cacheInitParams, toMain.
 */
package com.bribetor.androidnma.activityzhjy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bribetor.androidnma.client.SysClient;
import com.bribetor.androidnma.service.NmaService;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.ThreeDES;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AarLoginActivity extends BaseActivity{

    /**
     * Builds the login request parameters from the account in userAuth.
     */
    private SysClient mClient = new SysClient();
    /**
     * Set in afterCheckPerm before userAuth runs; sent to the server and later copied into
     * Cache.USER_ACCOUNT.
     */
    private String mAccount = "";
    /**
     * Both branches of afterCheckPerm leave this empty, yet cacheInitParams still encrypts it and
     * saves it as login_pwd.
     */
    private String mPassword = "";
    /**
     * Filled on a successful login to build the path <SID>.png under FileHelper.HEADER_PATH, which
     * is deleted if it exists.
     */
    private String fileBasePath, fileName;
    /**
     * 是否模块标识
     */
    private boolean isMoudle = BuildConfig.isMoudle;
    /**
     * Created on the activity's construction thread, so progress and toast work requested from the
     * HTTP callbacks runs on that looper; codes other than 100 and 200 are ignored.
     */
    private Handler ipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Kept in the inherited progressDialog field so case 200 can dismiss it later;
                    // the text shown is fixed here, and the text passed to sendMsg is not used.
                    progressDialog = CustomProgressDialog.horizontalShow(activity, "", "正在验证账户,请稍候...", true);
                    break;
                case 200:
                    String str = (String) msg.obj;
                    // An empty or null text only dismisses the dialog, which lets callers close it
                    // without showing a toast.
                    if (str != null && !str.equals("")) {
                        showToast(activity, (String) msg.obj, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aar_login);
        // Set before loadDifLayout because the handler, the toasts and the croutons all use this
        // inherited field as their context.
        activity = AarLoginActivity.this;
        loadDifLayout();
    }

    /**
     * Continues straight to afterCheckPerm only when both permissions are already held; otherwise
     * the flow resumes in onRequestPermissionsResult.
     */
    private void loadDifLayout() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //所有权限已被授权
            afterCheckPerm();
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Request code 100 must match the check in onRequestPermissionsResult, or the result
            // is ignored and login never starts.
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == 100) {
            // Indices follow the order of the requested array: index 0 is READ_PHONE_STATE and
            // index 1 is WRITE_EXTERNAL_STORAGE; an empty array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    afterCheckPerm();
                } else {
                    // Shows the alert anchored to login_password_ll and then closes the activity
                    // right away.
                    showCrouton(createCrouton(activity, "综合办公：获取权限失败!", Style.ALERT, R.id.login_password_ll), 1000);
                    finish();
                }
            } else {
                showCrouton(createCrouton(activity, "仅允许以上权限才能登录，即将退出应用！", Style.ALERT, R.id.login_password_ll), 1000);
                finish();
            }
        }
    }


    /**
     * Runs only after both permissions are granted, and calls initMobileInfo before the login
     * request is built.
     */
    private void afterCheckPerm() {
        initMobileInfo();
        if (isMoudle) {
            // Null when the caller did not supply the "phoneNum" extra.
            mAccount = getIntent().getStringExtra("phoneNum");
        } else {
            mAccount = "10000001";
            mPassword = "";
        }
        userAuth();
    }

    /**
     * Wraps a code and its text in a Message so the HTTP callbacks reach ipHandler instead of
     * touching the UI directly.
     */
    private void sendMsg(int msgType, String msgInfo) {
        Message msg = new Message();
        msg.what = msgType;
        msg.obj = msgInfo;
        ipHandler.sendMessage(msg);
    }

    /**
     * 用户登陆验证,并获取地址信息
     */
    private void userAuth() {
        try {
            // Calls onStart first, then exactly one of onFailure or onSuccess; any exception
            // thrown while building or issuing the request goes to the outer catch.
            AsyncHttpclient.post("/resources/sys/login2", mClient.userAuthParamAar(mAccount), new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    sendMsg(100, "正在验证账户,请稍候...");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Queues the toast and the dialog dismissal, then finishes; the handler still
                    // runs the queued message afterwards.
                    sendMsg(200, "OA登陆失败！");
                    finish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // getResult parses the text into the inherited resInfo, where a success
                        // value of 0 means the login was accepted.
                        resInfo = getResult(responseString);
                        if (resInfo != null && resInfo.getSuccess() == 0) {
                            // Must run before the lines below, since they read Cache.SID,
                            // SESSION_ID and the organisation values it fills; if it throws, the
                            // catch block reports the failure.
                            cacheInitParams();// 初始化地址信息
                            fileBasePath = FileHelper.HEADER_PATH;
                            // For a SID of "abc" the file is HEADER_PATH + "abc.png", and any
                            // existing copy is removed.
                            fileName = Cache.SID + ".png";
                            File file = new File(fileBasePath + fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                            Map<String, String> map = SharedPreferenceHelper.getParams(activity, "NMA_SETTING");
                            map.put("sid", Cache.SID);
                            map.put("sessionId", Cache.SESSION_ID);
                            map.put("login_name", ThreeDES.encryptThreeDESECB(Cache.USER_ACCOUNT, "<3DES_KEY>", false));
                            map.put("ORG_ID", Cache.ORG_ID);
                            map.put(Constants.ORG_LOGO_URL, Cache.ORG_LOGO_URL);
                            map.put(Constants.ORG_BG_URL, Cache.ORG_BG_URL);
                            // Opens the main screen and closes this one.
                            toMain();
                        } else {
                            // Chooses the message in this order: the server's msg, then whatever
                            // the inherited msg field already holds, then a default.
                            if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                                msg = resInfo.getMsg();
                            } else if (StringHelper.isBlank(msg)) {
                                msg = "OA登陆失败!";
                            }
                            showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                            // Cleared so that the finally block's sendMsg(200, "") only dismisses
                            // the dialog and does not show a second toast.
                            msg = "";
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Uses the same order as above, but the default adds the exception text;
                        // if cacheInitParams failed, the text becomes "OA登陆失败!缓存初始化参数出错!".
                        if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                            msg = resInfo.getMsg();
                        } else if (StringHelper.isBlank(msg)) {
                            msg = "OA登陆失败!" + e.getMessage();
                        }
                        finish();
                    } finally {
                        // Runs on every outcome of onSuccess, so the progress dialog is always
                        // dismissed; on the success path it carries the current msg.
                        sendMsg(200, msg);
                    }
                }
            }, true);
        } catch (Exception e) {
            // Reached only for exceptions thrown synchronously while the request is set up, not
            // for errors inside the callbacks.
            e.printStackTrace();
            if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                msg = resInfo.getMsg();
            } else if (StringHelper.isBlank(msg)) {
                msg = "OA登陆失败!" + e.getMessage();
            }
            sendMsg(200, msg);
            finish();
        }
    }

    /**
     * 跳转到主界面
     */
    private void toMain() {
        // Uses the inherited intent field.
        intent = new Intent(this, AarMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 缓存初始化中获取的参数
     *
     * @throws Exception
     */
    private void cacheInitParams() throws Exception {
        // Any failure in the inner steps is turned into a single Exception with a fixed message,
        // which onSuccess reports.
        try {
            try {
                // "mus" is given in megabytes and stored as a byte string; for example "5" becomes
                // 5242880. A missing or non-numeric value falls back to 2097152 (2 MB). Values of
                // 2048 or more overflow int and wrap around.
                Cache.UPLOAD_FILE_LIMIT_SIZE = String.valueOf(Integer.parseInt(resInfo.getString("mus")) * 1024 * 1024);
            } catch (Exception e) {
                e.printStackTrace();
                Cache.UPLOAD_FILE_LIMIT_SIZE = String.valueOf(2 * 1024 * 1024);
            }
            // Account and password come from this activity; every other Cache value below comes
            // from the response.
            Cache.USER_ACCOUNT = mAccount;
            Cache.USER_PWD = mPassword;
            Cache.SID = resInfo.getString("SID");
            Cache.SESSION_ID = resInfo.getString("SESSION_ID");
            Cache.USER_NAME = resInfo.getString("user_name");
            Cache.USER_PHONE = resInfo.getString("USER_PHONE");
            Cache.ECP_USER_PHONE = resInfo.getString("ECP_USER_PHONE");
            Cache.ECP_ORG_PHONE = resInfo.getString("ORG_PHONE");
            Cache.ECP_ORG_OR_USER = resInfo.getString("ORG_OR_USER");
            // Normalises a blank TOKEN to "".
            Cache.ECP_TOKEN = StringHelper.isBlank(resInfo.getString("TOKEN")) ? "" : resInfo.getString("TOKEN");
            Cache.OA_URL = resInfo.getString("OA_URL");
            Cache.UNREAD_URL = resInfo.getString("UNREAD_ADRESS");
            Cache.ATTACHMENT_DOWNLOAD_ADDRESS = resInfo.getString("ada");
            Cache.ATTACHMENT_UPLOAD_ADDRESS = resInfo.getString("aua");
            Cache.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS = resInfo.getString("daua");
            Cache.ATTACHMENT_DELETE_ADDRESS = resInfo.getString("att_da");
            Cache.DOCUMENT_DOWNLOAD_ADDRESS = resInfo.getString("dda");
            Cache.DOCUMENT_UPLOAD_ADDRESS = resInfo.getString("dua");
            Cache.PHOTO_DOWNLOAD_ADDRESS = resInfo.getString("pda");
            Cache.PHOTO_UPLOAD_ADDRESS = resInfo.getString("pua");
            Cache.DOC_CONTENT_DOWNLOAD_ADDRESS = resInfo.getString("dcda");
            Cache.ORG_ID = resInfo.getString("ORG_ID");
            Cache.FULL_ORG_NAME = resInfo.getString("FULL_ORG_NAME");
            Cache.ORG_DISPLAY_NAME = resInfo.getString("ORG_FULL_NAME");
            Cache.ORG_DEFAULT_LOGO = resInfo.getString("DEFAULT_ORG_LOGO");
            Cache.ORG_LOGO_URL = resInfo.getString("ORG_LOGO_DOWNLAD");
            Cache.ORG_BG_URL = resInfo.getString("ORG_CUSTOM_IMAGE");
            Cache.IS_HAVE_SMS_RIGHT = resInfo.getString("SMS_RIGHT");
            Cache.EXPERINCE_STATE = resInfo.getString("EXPERINCE_STATE");

            Cache.IS_HAVE_RELATIVEORG = resInfo.getString("IS_HAVE_RELATIVEORG");
            Cache.ADDRESS_PC_URL = resInfo.getString("ADDRESS_PC_NEW_URL");
            Cache.CUST_SERVICE_ONLINE = resInfo.getString("CUSTOMER_SERVICE_URL");
            Cache.IS_HAVE_MEETING_APPLY = resInfo.getString("MEET_RIGHT");
            Cache.SIGNATURE = resInfo.getString("SIGNATURE");
            Cache.OFFICE_PHONE = resInfo.getString("OFFICE_PHONE");
            Cache.DEPTS = resInfo.getString("DEPTS");
            Cache.MENUS_RIGHT = resInfo.getList("MENUS_RIGHT");
            Cache.RIGHTS = resInfo.getString("RIGHTS");
            Cache.HELP_URL = resInfo.getString("HELP_URL");

            Cache.APP_KEY = resInfo.getString("COMMON_TOKEN");
            // Logs only whether a SID is present: "****" when it is, an empty string when it is
            // not.
            LogUtils.e("Cache.SID: " + (StringHelper.isNotBlank(Cache.SID) ? "****" : ""));

            //组织管理员
            Cache.IS_ORG_ADMIN = resInfo.getString("IS_ORG_ADMIN");

            //新版本我的界面活动
            Cache.MINE_ACTIVITY_STATE = false;
            // Null ACT_* values become "" so that the blank checks and string comparisons later on
            // work.
            Cache.MINE_ACTIVITY_URL = resInfo.getString(
                    "ACT_URL") != null ? resInfo.getString(
                    "ACT_URL") : "";
            Cache.MINE_ACTIVITY_START_TIME = resInfo.getString(
                    "ACT_STARTTIME") != null ? resInfo.getString(
                    "ACT_STARTTIME") : "";
            Cache.MINE_ACTIVITY_END_TIME = resInfo.getString(
                    "ACT_ENDTIME") != null ? resInfo.getString(
                    "ACT_ENDTIME") : "";

            //菜单列表
            List<Map<String, String>> menuList = new ArrayList<>();
            List<Map<String, String>> nMenuList = new ArrayList<>();
            // On platform code "JWY", entries whose type is "ecp" or "189mail" are dropped before
            // the list is rebuilt.
            List<Map<String, String>> mList = resInfo.getList("MENU_LIST");
            for (Map<String, String> map : mList) {
                if (ConfigurationHelper.getPropertyByStr("platform.code").equals("JWY") &&
                        (map.get("type").equals("ecp") || map.get("type").equals("189mail"))) {
                    continue;
                }
                nMenuList.add(map);
            }
            // Cleared first so that repeated logins in one process do not pile entries into the
            // static list.
            Cache.MENU_LIST.clear();
            for (int i = 0; i < nMenuList.size(); i++) {
                // Each rebuilt entry keeps only unit, type and name; any other keys from the
                // server are dropped.
                Map<String, String> item = new HashMap<>();
                item.put("unit", nMenuList.get(i).get("unit"));
                item.put("type", nMenuList.get(i).get("type"));
                // On "ZST" the listed type codes get fixed display names, and every other type
                // keeps the name sent by the server.
                if (ConfigurationHelper.getPropertyByStr("platform.code").equals("ZST")) {
                    //重置名称
                    if ((nMenuList.get(i).get("type")).equals("1000")) {
                        item.put("name", "税企互动");
                    } else if ((nMenuList.get(i).get("type")).equals("1100")) {
                        item.put("name", "国税动态");
                    } else if ((nMenuList.get(i).get("type")).equals("1300")) {
                        item.put("name", "会议通知");
                    } else if ((nMenuList.get(i).get("type")).equals("1600")) {
                        item.put("name", "涉税事项");
                    } else if ((nMenuList.get(i).get("type")).equals("1200")) {
                        item.put("name", "办税指南");
                    } else if ((nMenuList.get(i).get("type")).equals("2000")) {
                        item.put("name", "服务提醒");
                    } else if ((nMenuList.get(i).get("type")).equals("2700")) {
                        item.put("name", "日程管理");
                    } else if ((nMenuList.get(i).get("type")).equals("2300")) {
                        item.put("name", "在线投票");
                    } else if ((nMenuList.get(i).get("type")).equals("2400")) {
                        item.put("name", "问卷调查");
                    } else {
                        item.put("name", nMenuList.get(i).get("name"));
                    }
                } else {
                    item.put("name", nMenuList.get(i).get("name"));
                }
                // HashMap equality compares all entries, so two items with the same unit, type and
                // name collapse into one.
                if (!Cache.MENU_LIST.contains(item)) {
                    Cache.MENU_LIST.add(item);
                }
            }

            //读取本地配置
            Map<String, String> mPrams = SharedPreferenceHelper.getParams(activity, "NMA_SETTING");

            //我的界面活动状态
            if (getVerCode().equals("_GD") || getVerCode().equals("_JT")) {
                String doingState = mPrams.get(Constants.MINE_DOING_STATE_VALUE);
                // Nothing here changes if the URL is blank or either time is blank; in that case
                // the Cache URL keeps the server value.
                if (StringHelper.isNotBlank(Cache.MINE_ACTIVITY_URL)) {
                    String currentTime = TimeHelper.getCurrentTime();
                    //  活动开始时间和结束时间都不为空
                    if (StringHelper.isNotBlank(Cache.MINE_ACTIVITY_START_TIME)
                            && StringHelper.isNotBlank(Cache.MINE_ACTIVITY_END_TIME)) {
                        // Compares strings in dictionary order, so the current time and the ACT
                        // times must share one format; the bounds are exclusive, so a current time
                        // equal to start or end counts as not running.
                        if (currentTime.compareTo(Cache.MINE_ACTIVITY_START_TIME) > 0
                                && currentTime.compareTo(Cache.MINE_ACTIVITY_END_TIME) < 0) {//正在进行中
                            // For URL u and start time s, the red dot is shown unless the stored
                            // doing-state equals "u&s", so a new activity or a new start time
                            // turns it on again.
                            if (StringHelper.isBlank(doingState)
                                    || (StringHelper.isNotBlank(doingState)
                                    && !doingState.equals(
                                    Cache.MINE_ACTIVITY_URL + "&" + Cache.MINE_ACTIVITY_START_TIME))) {//若为空或者不一致，红点显示
                                Cache.MINE_ACTIVITY_STATE = true;
                            } else {//若一致，红点不显示
                                Cache.MINE_ACTIVITY_STATE = false;
                            }
                            //保存我的界面活动参数
                            mPrams.put(Constants.MINE_ACTIVITY_URL, Cache.MINE_ACTIVITY_URL);
                            mPrams.put(Constants.MINE_ACTIVITY_START_TIME, Cache.MINE_ACTIVITY_START_TIME);
                            mPrams.put(Constants.MINE_ACTIVITY_END_TIME, Cache.MINE_ACTIVITY_END_TIME);

                        } else {//未开始/已结束
                            // Outside the window, the URL and the stored keys are emptied,
                            // including the doing-state, so a later activity is compared against a
                            // blank value.
                            Cache.MINE_ACTIVITY_URL = "";
                            //保存我的界面活动参数
                            mPrams.put(Constants.MINE_ACTIVITY_URL, Cache.MINE_ACTIVITY_URL);
                            mPrams.put(Constants.MINE_ACTIVITY_START_TIME, "");
                            mPrams.put(Constants.MINE_ACTIVITY_END_TIME, "");
                            mPrams.put(Constants.MINE_DOING_STATE_VALUE, "");
                        }
                    }
                }
            }

            //提示
            Cache.MINE_SHARE_CLIENT_URL_TIPS = mPrams.get(Constants.MINE_SHARE_CLIENT_URL_TIPS);
            // These hints come from local settings, not from the response.
            Cache.MINE_UNIT_WEBSITE_TIPS = mPrams.get(Constants.MINE_UNIT_WEBSITE_TIPS);

            //新闻最后刷新时间，用来控制下拉刷新文字
            Cache.NEWS_LAST_REFRESH_TIME = mPrams.get(Constants.NEWS_LAST_REFRESH_TIME) != null ? mPrams.get(Constants.NEWS_LAST_REFRESH_TIME) : "";

            //登录页面图集
            List<Map<String, String>> tempList = resInfo.getList("PICTURE_SET");
            // Keeps start-page pictures only when the server sends a non-empty PICTURE_SET.
            if (tempList != null && tempList.size() > 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    Map<String, String> picsetMap = tempList.get(i);
                    // Re-read on each pass, so a later entry is compared against what an earlier
                    // entry just stored; with several entries, the last non-empty map sets
                    // Cache.LOGIN_START_PAGE_*.
                    String oldStartPageID = mPrams.get("LOGIN_START_PAGE_ID");
                    String oldStartPageUrl = mPrams.get("LOGIN_START_PAGE_URL");
                    if (picsetMap != null && picsetMap.size() > 0) {
                        Cache.LOGIN_START_PAGE_ID = picsetMap.get("PICTURE_ID");
                        Cache.LOGIN_START_PAGE_URL = picsetMap.get("PIC_URL");
                        //判断本地是否为有图集
                        if (StringHelper.isBlank(oldStartPageUrl) || !oldStartPageUrl.equals(Cache.LOGIN_START_PAGE_URL)) { //若本地无图集或图集不同
                            String startTime = picsetMap.get("START_TIME");
                            String endTime = picsetMap.get("END_TIME");
                            String times = picsetMap.get("TIMES");
                            //保存启动页图集参数
                            mPrams.put("LOGIN_START_PAGE_ID", Cache.LOGIN_START_PAGE_ID);
                            mPrams.put("LOGIN_START_PAGE_URL", Cache.LOGIN_START_PAGE_URL);
                            mPrams.put("LOGIN_START_PAGE_START_TIME", startTime);
                            mPrams.put("LOGIN_START_PAGE_END_TIME", endTime);
                            mPrams.put("LOGIN_START_PAGE_USEFUL_COUNT", times);
                            mPrams.put(Constants.MINE_ACTIVITY_STATE, "true");
                            if (StringHelper.isNotBlank(Cache.LOGIN_START_PAGE_URL)) {
                                //获取图片并照显示时间显示图集
                                Intent intent = new Intent(this, NmaService.class);
                                intent.putExtra("code", -10);
                                this.startService(intent);
                            }
                        }
                    }
                }
            } else {//若无图集
                // Checks the static Cache value left by an earlier login in this process, not the
                // saved preferences, before clearing the stored start-page keys and deleting the
                // local folder.
                if (StringHelper.isNotBlank(Cache.LOGIN_START_PAGE_ID)) {
                    mPrams.put("LOGIN_START_PAGE_ID", "");
                    mPrams.put("LOGIN_START_PAGE_URL", "");
                    mPrams.put("LOGIN_START_PAGE_START_TIME", "");
                    mPrams.put("LOGIN_START_PAGE_END_TIME", "");
                    mPrams.put("LOGIN_START_PAGE_USEFUL_COUNT", "");
                    mPrams.put("LOGIN_START_PAGE_CLICK_URL", "");
                    mPrams.put("LOGIN_START_PAGE_DURATION", "");
                    mPrams.put(Constants.MINE_ACTIVITY_STATE, "false");
                    FileHelper.deleteDir(new File(FileHelper.LOGIN_START_PAGE));
                }
            }

            // The account, password, name and phone values are stored encrypted with
            // encryptThreeDESECB, while the addresses and flags below are stored as plain strings.
            mPrams.put("login_name", ThreeDES.encryptThreeDESECB(Cache.USER_ACCOUNT, "<3DES_KEY>", false));
            mPrams.put("login_pwd", ThreeDES.encryptThreeDESECB(Cache.USER_PWD, "<3DES_KEY>", false));
            mPrams.put("sid", Cache.SID);
            mPrams.put(Constants.USER_NAME, ThreeDES.encryptThreeDESECB(Cache.USER_NAME, "<3DES_KEY>", false));
            mPrams.put(Constants.USER_PHONE, ThreeDES.encryptThreeDESECB(Cache.USER_PHONE, "<3DES_KEY>", false));
            mPrams.put(Constants.ECP_USER_PHONE, ThreeDES.encryptThreeDESECB(Cache.ECP_USER_PHONE, "<3DES_KEY>", false));
            mPrams.put(Constants.ECP_ORG_PHONE, ThreeDES.encryptThreeDESECB(Cache.ECP_ORG_PHONE, "<3DES_KEY>", false));
            mPrams.put(Constants.ECP_ORG_OR_USER, Cache.ECP_ORG_OR_USER);

            mPrams.put(Constants.FULL_ORG_NAME, Cache.FULL_ORG_NAME);
            mPrams.put(Constants.ECP_TOKEN, Cache.ECP_TOKEN);
            mPrams.put(Constants.OA_URL, Cache.OA_URL);
            mPrams.put(Constants.UNREAD_URL, Cache.UNREAD_URL);
            mPrams.put(Constants.ATTACHMENT_DOWNLOAD_ADDRESS, Cache.ATTACHMENT_DOWNLOAD_ADDRESS);
            mPrams.put(Constants.ATTACHMENT_UPLOAD_ADDRESS, Cache.ATTACHMENT_UPLOAD_ADDRESS);
            mPrams.put(Constants.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS, Cache.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS);
            mPrams.put(Constants.ATTACHMENT_DELETE_ADDRESS, Cache.ATTACHMENT_DELETE_ADDRESS);
            mPrams.put(Constants.DOCUMENT_DOWNLOAD_ADDRESS, Cache.DOCUMENT_DOWNLOAD_ADDRESS);
            mPrams.put(Constants.DOCUMENT_UPLOAD_ADDRESS, Cache.DOCUMENT_UPLOAD_ADDRESS);
            mPrams.put(Constants.PHOTO_DOWNLOAD_ADDRESS, Cache.PHOTO_DOWNLOAD_ADDRESS);
            mPrams.put(Constants.PHOTO_UPLOAD_ADDRESS, Cache.PHOTO_UPLOAD_ADDRESS);
            mPrams.put(Constants.DOC_CONTENT_DOWNLOAD_ADDRESS, Cache.DOC_CONTENT_DOWNLOAD_ADDRESS);
            mPrams.put(Constants.ORG_ID, Cache.ORG_ID);
            mPrams.put(Constants.ORG_DISPLAY_NAME, Cache.ORG_DISPLAY_NAME);
            mPrams.put(Constants.ORG_DEFAULT_LOGO, Cache.ORG_DEFAULT_LOGO);
            mPrams.put(Constants.ORG_LOGO_URL, Cache.ORG_LOGO_URL);
            mPrams.put(Constants.ORG_BG_URL, Cache.ORG_BG_URL);
            mPrams.put("sessionId", Cache.SESSION_ID);
            mPrams.put(Constants.SMS_RIGHT, Cache.IS_HAVE_SMS_RIGHT);
            mPrams.put(Constants.IS_HAVE_RELATIVEORG, Cache.IS_HAVE_RELATIVEORG);
            mPrams.put(Constants.ADDRESS_PC_URL, Cache.ADDRESS_PC_URL);
            mPrams.put("cust_service_online", Cache.CUST_SERVICE_ONLINE);
            mPrams.put(Constants.HELP_URL, Cache.HELP_URL);
            // Lists are turned into JSON strings because the settings map holds strings only.
            mPrams.put(Constants.CALENDAR_LIST, JsonHelper.listToJsonMap(Cache.calendarList));
            mPrams.put(Constants.MENUS_RIGHT, JsonHelper.listToJson(Cache.MENUS_RIGHT));
            mPrams.put(Constants.APP_KEY,Cache.APP_KEY);
            // Forced to "false" on every login, while isShowSurvery is saved unchanged.
            Cache.isShowActivity = "false";
            mPrams.put(Constants.ISSHOWACTIVITY, Cache.isShowActivity);
            mPrams.put(Constants.ISSHOWSURVERY, Cache.isShowSurvery);
            mPrams.put(Constants.MENU_LIST, JsonHelper.listToJson(Cache.MENU_LIST));
            mPrams.put("LOGIN_USER_ID_WEI_PAI", Cache.LOGIN_USER_ID_WEI_PAI);

            // One save writes all the changes made above; if any earlier step throws, this method
            // saves nothing.
            SharedPreferenceHelper.saveParams(activity, "NMA_SETTING", mPrams);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("缓存初始化参数出错!");
        }
    }

}
