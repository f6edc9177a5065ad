/*
 * Shows a web page inside a fragment and bridges it to native Android features. onCreateView reads
 * a WebViewerParams from the arguments, builds the WebClient, toolbar and URL hierarchy, then
 * loads either the configured URL or inline HTML. Page script calls postNotification on the object
 * registered as androidjsbridge; each call is moved to the UI thread and routed by
 * dealNotification to open URLs, record a login, go back, show a toast, open other screens or
 * report the device location. Native code answers through postWebMessage, which builds a
 * jsBridge.trigger(action, message) script and runs it in the page. WebAppClientCallback keeps
 * mTitleStack aligned with the WebView back/forward list and updates the back, home and close
 * buttons after each load. onAttach must run before onCreateView because init creates mTitleStack
 * and stores the activity that the click handlers use.
 */
package com.elnoren.mobile.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.elnoren.library.util.Checkman;
import com.elnoren.mobile.MainActivity;
import com.elnoren.mobile.model.LoginEvent;
import com.elnoren.mobile.ui.DefaultFragment;
import com.elnoren.mobile.ui.IcpInfoActivity;
import com.elnoren.mobile.util.JsonParser;
import com.elnoren.mobile.util.LocationUtils;
import com.elnoren.mobile.zhijiaogansu.R;
import com.bribetor.androidnma.activityzhjy.AarLoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.EmptyStackException;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses can swap the layout through getContentLayout and the view wiring through injectViews.
 * Instances must be built through newInstance or initFragment so that getArguments holds the
 * params onCreateView reads.
 */
public class WebAppViewerFragment extends DefaultFragment {
    protected static final String TAG = "WebAppViewerFragment";
    /**
     * Global name under which JsInterfaceBridge is exposed to page script; the scripts from
     * getLoadFirstImgJs and getActivityNameJs call methods on this same name.
     */
    public static final String ANDROID_JS_BRIDGE = "androidjsbridge";
    /**
     * onOverrideUrlLoading consumes URLs that start with this scheme instead of loading them. One
     * that also contains JSBRIDGE_READY makes the app call jsBridge.setDevice('android') in the
     * page.
     */
    public static final String JSBRIDGE_PROTOCOL = "jsbridge://";
    public static final String JSBRIDGE_READY = "NotificationReady";
    public static final int LOGIN_REQUEST_CODE = 3;
    /**
     * Notification names a page can pass as the first argument of postNotification.
     * dealNotification matches them with equals, so they are case sensitive.
     */
    public static final String CLIENT_OPEN_URL = "CLIENT_OPEN_URL";
    // 第三方app登录
    public static final String CLIENT_THIRD_LOGIN = "CLIENT_THIRD_LOGIN";

    /**
     * Used both as an incoming request to report the location and as the action name under which
     * startLocationUpdates posts the result back.
     */
    public static  final String CLIENT_USER_LOCATION = "CLIENT_USER_LOCATION";

    public static  final String CLIENT_OPEN_ICP = "CLIENT_OPEN_ICP";
    public static final String CLIENT_EXIT_LEVEL = "CLIENT_EXIT_LEVEL";
    /**
     * Used both as an incoming command and as the outgoing action that the back interceptor posts
     * when the hardware back key is pressed.
     */
    public static final String CLIENT_ANDROID_BACK_INTERCEPT = "CLIENT_ANDROID_BACK_INTERCEPT";
    public static final String CLIENT_OPEN_OA = "CLIENT_OPEN_OA";
    /**
     * Permission request codes checked in onRequestPermissionsResult. Every result is first
     * forwarded to webClient before these codes are compared.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private static final int BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE = 2;
    private static final int WEBVIEW_MEDIA_PERMISSION_REQUEST_CODE = 2001;

    protected TextView tvTitle;
    protected ImageView ivTitle;
    protected ImageView btnBack;
    protected ImageButton ibtnWebHome;
    protected WebClient webClient;
    protected WebAppToolbarController mWebAppToolbarController;
    protected WebViewerParams webViewerParams;
    /**
     * Holds one title per entry of the WebView back/forward list, so index i holds the title at
     * history index i. init creates it, and onUpdateVisitedHistory and onGoBackOrForward keep it
     * in step.
     */
    protected Stack<String> mTitleStack;
    /**
     * Built from webClient at the end of onCreateView. onBackPressed and isVisiblebtnClose ask it
     * whether there is an earlier page.
     */
    protected WebAppHierarchy mWebAppUrlHierarchy;
    protected String title;
    protected WebToolbar mWebToolbar;
    private Handler mHandler;
    /**
     * When true, the toolbar back arrow goes through backPressed, and hasPrevious returns true
     * without asking the WebView.
     */
    protected boolean mInterceptSwipeBackGesture;
    /**
     * reload sets this when it reopens a page that has POST fields. The next history update whose
     * original URL equals the params URL clears the WebView history and resets the flag.
     */
    private boolean mNeedClearHistory;
    private String cookies;
    private String uid;
    /**
     * getLoginStatus persists the login only when this is zero. optInt yields zero when the key is
     * missing.
     */
    private int retainStatus;
    private String roleid;
    private String fid;

    protected ToolbarHelper mToolbarHelper;

    /**
     * Maps the ToolbarHelper state to the flag sent to the page as CLIENT_FULL_SCREEN. State 1
     * sends 0; any other state sends 1.
     */
    private ToolbarHelper.OnToolbarStateChangeListener mOnToolbarStateChangeListener =
            toolbarState -> {
                int fullScreenState = toolbarState == 1 ? 0 : 1;
                postFullScreenState(fullScreenState);
            };

    /**
     * The params travel in the argument bundle rather than a field, so they are restored together
     * with the fragment's arguments.
     */
    public static WebAppViewerFragment newInstance(WebViewerParams webViewerParams) {
        WebAppViewerFragment webAppViewerFragment = new WebAppViewerFragment();
        initFragment(webAppViewerFragment, webViewerParams);
        return webAppViewerFragment;
    }

    /**
     * Stores the params under the key that onCreateView reads. It is static and takes any Fragment
     * so that subclass factories can reuse it.
     */
    protected static void initFragment(Fragment fragment,
                                       WebViewerParams webViewerParams) {
        Bundle data = new Bundle();
        data.putParcelable("webViewerParams", webViewerParams);
        fragment.setArguments(data);
    }

    protected View mParentView;

    /**
     * The order matters here. The params come first because every later step reads them.
     * injectViews builds the toolbar controller that setTitle uses. setWebClient registers the
     * bridge and callback before initView starts loading, so the first page already has them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments must be non-null, so the fragment has to be created through initFragment.
        webViewerParams = (WebViewerParams) getArguments().get("webViewerParams");
        mParentView = inflater.inflate(getContentLayout(), container, false);
        webClient = new WebClient(getActivity(), mParentView);
        mHandler = new Handler();
        injectViews(mParentView);
        setWebClient();
        initView();
        initWebToolbar();
        mWebAppUrlHierarchy = new WebAppHierarchy(webClient);
        return mParentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        init();
    }

    public WebClient getWebClient() {
        return webClient;
    }

    /**
     * Hook for subclasses. The returned layout must contain a view with id
     * web_view_fragment_toolbar, which injectViews casts to WebToolbar.
     */
    protected int getContentLayout() {
        return R.layout.titled_webview_gccx;
    }

    public void setInterceptSwipeBackGesture(boolean intercept) {
        this.mInterceptSwipeBackGesture = intercept;
    }

    public boolean interceptSwipeBackGesture() {
        return this.mInterceptSwipeBackGesture;
    }

    protected void injectViews(View v) {
        mWebToolbar = (WebToolbar) v.findViewById(R.id.web_view_fragment_toolbar);
        mWebAppToolbarController = new WebAppToolbarController(mWebToolbar, webViewerParams);
    }

    protected void init() {
        mActivity = getActivity();
        mTitleStack = new Stack<String>();
    }

    /**
     * The toolbar is hidden when client tools are unused and the toolbar type is -1 or 0, or
     * whenever the type is 4. For example, STATE_UNUSE_CLIENT_TOOL with type 0 hides it, the same
     * with type 2 shows it, and type 4 hides it whatever the tool state.
     */
    protected void initWebToolbar() {

        boolean showToolbar = true;
        if ((webViewerParams.getUseClientTool() == WebViewerParams.STATE_UNUSE_CLIENT_TOOL && (webViewerParams.getToolbarType() == -1 || webViewerParams.getToolbarType() == 0))
                || webViewerParams.getToolbarType() == 4) {
            showToolbar = false;
        }
        mWebToolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        mWebToolbar.getBottomLine().setVisibility(View.GONE);
        // The red-packet tool mode gets its own background and a white title; every other mode
        // keeps the default background with dark text.
        if (webViewerParams.getUseClientTool() == WebViewerParams.STATE_USE_CLIENT_TOOL_RED_PACKET) {
            mWebToolbar.setBackgroundColor(Color.parseColor("#f35d4c"));
            mWebToolbar.setTitleColor(Color.WHITE);
        } else {
            mWebToolbar.setTitleColor(Color.parseColor("#FF333333"));
        }
        setTitle(webViewerParams.getTitle());
        // Only the first page's state is set here. onPageLoadingFinished may later hide these
        // buttons again on the front page or show the home button on deeper pages.
        showBtnBack(webViewerParams.getShowBackBtnOnFrontPage() == WebViewerParams.STATE_SHOW_BACK_BTN_ON_FRONT_PAGE);
        // The home button starts visible only when both the general flag and the front-page flag
        // are set.
        showBtnHome(webViewerParams.getShowWebHomeBtn() == WebViewerParams.STATE_SHOW_WEB_HOME_BTN
                && webViewerParams.getShowWebHomeBtnOnFrontPage() == WebViewerParams.STATE_SHOW_WEB_HOME_BTN_ON_FRONT_PAGE);

        // Created after the toolbar is configured; its state changes reach the page through
        // mOnToolbarStateChangeListener.
        mToolbarHelper = new ToolbarHelper(mWebToolbar);
        mToolbarHelper.setOnToolbarStateChangeListener(mOnToolbarStateChangeListener);
    }

    /**
     * A null or empty title falls back to a fixed default name, so the toolbar never shows a blank
     * title.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "智教甘肃";
        }
        mWebAppToolbarController.setTitle(title);
    }

    /**
     * Copies the WebClient title to the toolbar only when it is non-blank, so a page without a
     * title keeps the one already shown.
     */
    private void setTitleData() {
        String title = webClient.getTitle();
        if (!Checkman.isBlank(title)) { // 默认有标题时才修改
            setTitle(webClient.getTitle());
        }
    }

    /**
     * Wraps the flag as {"stateFlag":n}. A JSONException from put is only logged, and nothing is
     * sent in that case.
     */
    private void postFullScreenState(int stateFlag) {
        JSONObject object = new JSONObject();
        try {
            object.put("stateFlag", stateFlag);
            postWebMessage("CLIENT_FULL_SCREEN", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or whitespace-only URL means the params carry inline HTML. Otherwise openUrl
     * dispatches on the load type, so a new-page or browser load type leaves this fragment's own
     * WebView empty.
     */
    protected void initView() {
        webClient.setScaleable(webViewerParams.isScalability());
        if (webViewerParams.getUrl() == null || webViewerParams.getUrl().trim().equals("")) {
            loadHtml(webViewerParams.getHtml());
        } else {
            openUrl(webViewerParams);
        }
    }

    /**
     * If the hierarchy can go back, a page with POST fields is reloaded instead of stepped back;
     * otherwise the hierarchy steps back one page. With nothing to go back to, the hosting
     * activity handles the press. The close button visibility is then recomputed from
     * isVisiblebtnClose.
     */
    @Override
    public void onBackPressed() {
        if (mWebAppUrlHierarchy.canGoBack()) {
            if (webViewerParams != null && webViewerParams.getPostFields() != null) {
                reload();
            } else {
                mWebAppUrlHierarchy.back();
            }
            showBtnClose(isVisiblebtnClose());
        } else {
            getActivity().onBackPressed();
        }
        showBtnClose(isVisiblebtnClose());
    }

    /**
     * The close button leaves the web flow entirely. Inside MainActivity it forwards to the
     * activity's back handling; in any other host it finishes the activity. Hiding the button also
     * clears its listener.
     */
    protected void showBtnClose(boolean show) {
        ImageView btnClose = mWebToolbar.getLeftWebClose();
        if (show) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setImageResource(R.mipmap.cx_ic_navigation_close_24dp);
            btnClose.setOnClickListener(v -> {
                if (getActivity() instanceof MainActivity) {
                    mActivity.onBackPressed();
                } else {
                    mActivity.finish();
                }
            });
        } else {
            btnClose.setVisibility(View.GONE);
            btnClose.setOnClickListener(null);
        }
    }

    /**
     * A home tap prefers app navigation. A non-empty home action starts that activity with
     * CLEAR_TOP and SINGLE_TOP, a non-empty broadcast action is sent, and both happen if both are
     * set. Only when both are empty does the WebView return to its own home through goBackToHome.
     */
    protected void showBtnHome(boolean show) {
        WebActionView rightWebAction3 = mWebToolbar.getRightWebAction3();
        if (show) {
            rightWebAction3.setVisibility(View.VISIBLE);
            rightWebAction3.setActionIcon(R.mipmap.ibtn_web_home);
            rightWebAction3.setOnClickListener(v -> {
                String homeAction = webViewerParams.getHomeAction();
                String homeBroadcastAction = webViewerParams.getHomeBroadcastAction();
                if (!Checkman.isEmpty(homeAction) || !Checkman.isEmpty(homeBroadcastAction)) {
                    if (Checkman.isNotEmpty(homeAction)) {
                        Intent intent = new Intent(webViewerParams.getHomeAction());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    if (Checkman.isNotEmpty(homeBroadcastAction)) {
                        Intent intent = new Intent(webViewerParams.getHomeBroadcastAction());
                        mActivity.sendBroadcast(intent);
                    }
                } else {
                    webClient.goBackToHome();
                }
            });
        } else {
            rightWebAction3.setVisibility(View.GONE);
            rightWebAction3.setOnClickListener(null);
        }
    }

    /**
     * The icon depends on the tool mode: red-packet mode uses its own drawable, and every other
     * mode uses the toolbar's left arrow.
     */
    protected void showBtnBack(boolean show) {
        WebActionView actionLeft = mWebToolbar.getLeftWebAction();
        if (show) {
            actionLeft.setVisibility(View.VISIBLE);
            if (webViewerParams.getUseClientTool() == WebViewerParams.STATE_USE_CLIENT_TOOL_RED_PACKET) {
                actionLeft.setActionIcon(R.drawable.navigation_red_packet);
            } else {
                actionLeft.setActionIcon(mWebToolbar.getIconArrowLeft());
            }
            actionLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When swipe-back is intercepted, the arrow goes through backPressed, which
                    // uses WebAppViewerActivity's own back handling when that is the host.
                    // Otherwise the activity's normal back press runs.
                    if (mInterceptSwipeBackGesture) {
                        backPressed();
                    } else {
                        mActivity.onBackPressed();
                    }
                }
            });
        } else {
            actionLeft.setVisibility(View.GONE);
            actionLeft.setOnClickListener(null);
        }

    }

    /**
     * The cast is guarded by instanceof, so other hosts fall through to their standard
     * onBackPressed.
     */
    private void backPressed() {
        if (mActivity instanceof WebAppViewerActivity) {
            ((WebAppViewerActivity) mActivity).backPressed();
        } else {
            mActivity.onBackPressed();
        }
    }

    /**
     * Must run before any page loads, or the first page would have no androidjsbridge object and
     * no callback routing.
     */
    public void setWebClient() {
        webClient.addJavascriptInterface(new JsInterfaceBridge(), ANDROID_JS_BRIDGE);
        webClient.setWebClientCallback(new WebAppClientCallback());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only methods annotated with JavascriptInterface can be called from script. WebView calls
     * them on a background thread, so each notification is posted to the UI thread before any view
     * or activity work.
     */
    public class JsInterfaceBridge {
        @JavascriptInterface
        public void postNotification(String key, String value) {
            Log.i(TAG, key);
            getActivity().runOnUiThread(new DealNotificationRunnable(key, value));
        }
    }

    /**
     * The WebView is hidden at once but destroyed only after the zoom-controls timeout plus 200
     * ms. This puts the destroy after any zoom controls would have timed out.
     */
    @Override
    public void onDestroy() {
        if (webClient != null) {
            final WebView wv = webClient.getWebView();
            if (wv != null) {
                wv.setVisibility(View.GONE);
                long timeout = ViewConfiguration.getZoomControlsTimeout();
                wv.postDelayed(new Runnable() {
                    public void run() {
                        if (wv != null) {
                            wv.destroy();
                        }
                    }
                }, timeout + 200L);
            }
        }
        super.onDestroy();
    }

    public void notifyWebRefresh() {
        notifyWebRefresh(0);
    }

    /**
     * Sends CLIENT_REFRESH_EVENT with {"type":n}; the no-argument form sends type 0. Nothing is
     * sent before webClient exists.
     */
    public void notifyWebRefresh(int type) {
        if (null != webClient) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", type);
                postWebMessage("CLIENT_REFRESH_EVENT", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Completes a pending WebView file chooser. The single-Uri callback takes priority over the
     * array callback, so only one of them is answered per result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:

                break;

            case WebClient.FILE_CHOOSER_REQUEST_CODE: // 文件选择结果
                ValueCallback<Uri> mUploadMessage = webClient.getUploadMessage();
                ValueCallback mUploadMessageAboveL = webClient.getUploadMessageAboveL();

                // No chooser is waiting, so there is nothing to deliver.
                if (mUploadMessage == null && mUploadMessageAboveL == null) {
                    return;
                }

                Uri[] results = null;
                if (mUploadMessage != null) {
                    Uri result = null;
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        result = data.getData();
                    }
                    // RESULT_OK with no intent data means a camera app wrote to the path webClient
                    // prepared. A null path becomes an empty File that does not exist, so the
                    // result stays null.
                    if (result == null && data == null && resultCode == Activity.RESULT_OK) {
                        String cameraPath = "";
                        if (null != webClient.getCameraFilePath()) {
                            cameraPath = webClient.getCameraFilePath();
                        }
                        File cameraFile = new File(cameraPath);
                        if (cameraFile.exists()) {
                            result = Uri.fromFile(cameraFile);
                            // Asks the media scanner to index the new photo so that it appears in
                            // media galleries.
                            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                        }
                    }
                    // Answering with null on cancel still completes the request. Clearing the
                    // stored callback afterwards prevents a second delivery.
                    mUploadMessage.onReceiveValue(result);
                    webClient.setUploadMessage(null);
                } else if (mUploadMessageAboveL != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            String dataString = data.getDataString();
                            ClipData clipData = data.getClipData();
                            // A multi-selection arrives as ClipData. When a single data string is
                            // also present, its Uri replaces the clip list.
                            if (clipData != null) {
                                results = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    results[i] = item.getUri();
                                }
                            }
                            if (dataString != null)
                                results = new Uri[]{Uri.parse(dataString)};
                        } else {
                            String cameraPath = "";
                            if (null != webClient.getCameraFilePath()) {
                                cameraPath = webClient.getCameraFilePath();
                            }
                            File cameraFile = new File(cameraPath);
                            if (cameraFile.exists()) {
                                Uri result = Uri.fromFile(cameraFile);
                                results = new Uri[]{result};
                                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                            }
                        }
                    }
                    // results stays null when the user cancels or the camera file is missing,
                    // which the WebView treats as no file chosen.
                    mUploadMessageAboveL.onReceiveValue(results);
                    webClient.setUploadMessageAboveL(null);
                }
                break;
        }
    }

    /**
     * The close button is wanted on any page except the first one in the hierarchy.
     */
    protected boolean isVisiblebtnClose() {
        return !mWebAppUrlHierarchy.isFirstPage();
    }

    /**
     * Wraps the message under the key "message". For example, "hi" becomes {'message':'hi'} before
     * it is escaped for the script.
     */
    public void postBaseWebMessage(String action, String message) {
        String key = "message";
        postWebMessage(action, key, message);
    }

    public void postWebMessage(String action, String key, String message) {
        String value = String
                .format("{'%s':'%s'}",
                        key,
                        message);
        postWebMessage(action, value);
    }

    /**
     * Builds a two-field literal such as {'a':'1','b':'2'}, with single quotes, and sends it
     * through the escaping overload below.
     */
    public void postWebMessage(String action, String key1, String value1, String key2, String value2) {
        String value = String
                .format("{'%s':'%s','%s':'%s'}",
                        key1,
                        value1,
                        key2,
                        value2);
        postWebMessage(action, value);
    }

    public void postWebMessage(String action, JSONObject jsonObject) {
        postWebMessage(action, jsonObject.toString());
    }

    /**
     * Escapes backslashes first, then single quotes, so the payload survives inside the
     * single-quoted JS argument. For example, {"a":"it's"} becomes jsBridge.trigger('X',
     * '{"a":"it\'s"}'). In the other order, the backslashes added for the quotes would be doubled.
     */
    public void postWebMessage(String action, String msg) {
        String postMsg = String.format("jsBridge.trigger('%s', '%s')", action,
                msg.replace("\\", "\\\\").replace("'", "\\'"));
        webClient.executeJavaScript(postMsg);
    }

    /**
     * Carries one bridge call from the WebView thread to the UI thread.
     */
    class DealNotificationRunnable implements Runnable {
        protected String name;
        protected String value;

        public DealNotificationRunnable(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public void run() {
            dealNotification(name, value);
        }
    }

    /**
     * Runs on the UI thread through DealNotificationRunnable. name must be non-null because equals
     * is called on it. Unknown names are ignored, and CLIENT_DISPLAY_MESSAGE is matched by its
     * literal string.
     */
    public void dealNotification(String name, String value) {
        if (name.equals(CLIENT_OPEN_URL)) {
            openUrl(value);
        }else if (name.equals(CLIENT_THIRD_LOGIN)){
            getLoginStatus(value);
        }else if(name.equals(CLIENT_EXIT_LEVEL)){
            exit(value);
        }else if(name.equals(CLIENT_ANDROID_BACK_INTERCEPT)){
            backInterceptor(value);
        }else if(name.equals("CLIENT_DISPLAY_MESSAGE")){
            displayMessage(value);
        }else if(name.equals(CLIENT_OPEN_OA)){
            openOA(value);
        }else if(name.equals(CLIENT_USER_LOCATION)){
            checkLocationPermission();
        }else if(name.equals(CLIENT_OPEN_ICP)){
            Intent intentOpenIcp =new Intent(getActivity(), IcpInfoActivity.class);
            startActivity(intentOpenIcp);
        }
    }
    /**
     * Expects {"message":...,"gravity":n}. An empty value or empty message shows nothing, and
     * malformed JSON is only logged.
     */
    public void displayMessage(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(value);
            String message = jsonObject.optString("message");
            int gravity = jsonObject.optInt("gravity", 0);
            if (!TextUtils.isEmpty(message)) {
                if (gravity == 1) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads uid, retainStatus, roleid and fid from JSON; if parsing fails, the fields keep their
     * earlier values. When retainStatus is zero, the login is stored in the FirstLogin preferences
     * and the sign-in is reported to analytics. A LoginEvent is then posted, and the app restarts
     * at MainActivity while this activity finishes.
     */
    private void getLoginStatus(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            uid = jsonObject.optString("uid");
            retainStatus = jsonObject.optInt("retainStatus");
            roleid = jsonObject.optString("roleid");
            fid = jsonObject.optString("fid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (retainStatus == 0) {
            // Each edit is committed synchronously in turn. The Login flag written here is what
            // synCookies checks before it restores cookies.
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("FirstLogin",Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("Login",true).commit();
            sharedPreferences.edit().putString("uid",uid).commit();
            sharedPreferences.edit().putString("roleid",roleid).commit();
            sharedPreferences.edit().putString("fid",fid).commit();
            Log.e("LoginStatus","uid = " + sharedPreferences.getString("uid",""));
            Log.e("LoginStatus","roleid = " + sharedPreferences.getString("roleid",""));
            // Cookies for the sign-on login address are read from the WebView cookie store as one
            // semicolon-separated string, which synCookies later splits back apart.
            cookies = CookieManager.getInstance().getCookie("https://sso.example/uum/sso/login?app=1");
            if (cookies != null) {
                Log.e("LoginStatus","Cookies saved");
                sharedPreferences.edit().putString("cookies",cookies).commit();
            }

            //埋点上传
            MobclickAgent.onProfileSignIn(uid);
            EventBus.getDefault().post(new LoginEvent(true));
            goMainActivity();
            getActivity().finish();
        }
    }

    /**
     * NEW_TASK lets MainActivity start even though the current activity finishes right after.
     */
    public void goMainActivity() {
        Intent intent_to_login = new Intent(getActivity(), MainActivity.class);
        intent_to_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_to_login);
    }
    /**
     * Returns at once if the activity is already destroyed. Otherwise the finally block runs
     * onBackPressed even for empty or malformed JSON, so each CLIENT_EXIT_LEVEL call steps back
     * one level.
     */
    public void exit(String value) {
        if (getActivity().isDestroyed()) {
            return;
        }
        try {
            int level = 0;
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = new JSONObject(value);
                level = jsonObject.optInt("level", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            onBackPressed();
        }
    }
    /**
     * {"intercept":true,"data":...} replaces the hardware back handling with an interceptor that
     * echoes data to the page as CLIENT_ANDROID_BACK_INTERCEPT and consumes the press. An
     * intercept that is false or missing removes the interceptor. Only hosts that implement
     * AndroidBackInterceptable are affected, and blank values are ignored.
     */
    public void backInterceptor(String value) {
        try {
            if (Checkman.isBlank(value)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(value);
            boolean isIntercept = jsonObject.optBoolean("intercept");
            String data = jsonObject.optString("data");
            if (getActivity() instanceof AndroidBackInterceptable) {
                AndroidBackInterceptable backInterceptable = (AndroidBackInterceptable) getActivity();
                if (isIntercept) {
                    backInterceptable.setAndroidBackInterceptor(new AndroidBackInterceptor() {
                        @Override
                        public boolean onIntercept() {
                            postWebMessage(CLIENT_ANDROID_BACK_INTERCEPT, data);
                            return true;
                        }
                    });
                } else {
                    backInterceptable.setAndroidBackInterceptor(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without fine location permission, a request is made with LOCATION_PERMISSION_REQUEST_CODE,
     * and the location is read once the grant arrives. With permission already held, the location
     * is read now.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 如果没有权限，请求权限
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            // 如果已经有权限，可以获取位置信息
            startLocationUpdates();
        }
    }

    /**
     * The permission is checked again here because permission results also call this method. With
     * GPS on, a one-shot fix is posted as {latitude, longitude, result:1}. With only the network
     * provider on, its last known location is posted, or {result:0} when there is none. With both
     * off, the system location settings open and nothing is posted.
     */
    private void startLocationUpdates() {
        LocationManager locationManager = (LocationManager)
                getActivity().getSystemService(Context.LOCATION_SERVICE);
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    LocationUtils.getInstance(getActivity().getApplicationContext()).setLocatedListener(this, new LocationUtils.LocatedListener() {
                        @Override
                        public void onLocatedSuccess(BDLocation location) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            Log.d("Location", "GPS Latitude: " + latitude + ", Longitude: " + longitude);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("latitude", latitude);
                                jsonObject.put("longitude", longitude);
                                jsonObject.put("result", 1);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            postWebMessage(CLIENT_USER_LOCATION, jsonObject);
                        }

                        @Override
                        public void onLocatedFailed(BDLocation location) {
                            // Only a server-error location type shows a toast; any other failure
                            // posts nothing to the page.
                            if(location.getLocType() == BDLocation.TypeServerError) {
                                Toast.makeText(getContext(), "请打开智教甘肃设置页面，检查位置信息中精确位置权限是否开启",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Asks for a single fix, so the listener reports one location per request.
                        @Override
                        public boolean onlyLoadOnce() {
                            return true;
                        }
                    });
                    // The listener is registered before monitoring starts, so the first fix has
                    // somewhere to go.
                    LocationUtils.getInstance(getActivity().getApplicationContext()).startMonitor();
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // 尝试获取网络位置信息
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        Log.d("Location", "Network Latitude: " + latitude + ", Longitude: " + longitude);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("latitude", latitude);
                            jsonObject.put("longitude", longitude);
                            jsonObject.put("result", 1);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        postWebMessage(CLIENT_USER_LOCATION, jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 0);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        postWebMessage(CLIENT_USER_LOCATION, jsonObject);
                    }
                } else {
                    Log.d("Location", "Last known location is null");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", 0);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    postWebMessage(CLIENT_USER_LOCATION, jsonObject);
                }
            } else {
                // 提示用户开启定位服务
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            }

        }
    }

    /**
     * For the media code, the first denied entry opens this app's settings page, shows a toast and
     * returns; an empty grantResults passes straight through. For either location code, a first
     * entry that was granted reruns startLocationUpdates, while an empty or denied result shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (webClient != null) {
            webClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == WEBVIEW_MEDIA_PERMISSION_REQUEST_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(intent);
                    Toast.makeText(getContext(),"请在系统设置中授予相机/麦克风权限", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }else if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // 检查权限请求结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                // 权限被拒绝的处理
                Toast.makeText(getContext(), "前台位置权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE) {
            // 检查权限请求结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                // 权限被拒绝的处理
                Toast.makeText(getContext(), "后台位置权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Expects {"phoneNum":...}. A non-empty number opens AarLoginActivity with it, and an empty
     * one shows a toast. Malformed JSON is rethrown as a RuntimeException on the UI thread.
     */
    private void openOA(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            String phoneNum = jsonObject.optString("phoneNum");
            if (!TextUtils.isEmpty(phoneNum)) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AarLoginActivity.class);
                intent.putExtra("phoneNum", phoneNum);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "phoneNum为空", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Derives the MIME type from the URL's file extension, so ".../a.pdf" gives application/pdf.
     * It returns null when the extension is empty or unknown.
     */
    private String getMIMEType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Converts the bridge JSON into WebViewerParams through JsonParser. An empty value or a parse
     * result of null is ignored.
     */
    public void openUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        WebViewerParams webViewerParams = JsonParser.parseWebViewParams(value);
        if (webViewerParams == null) {
            return;
        }
        openUrl(webViewerParams);
    }

    /**
     * A null html loads an empty page. With no base URL, relative links and resources in the HTML
     * have nothing to resolve against.
     */
    public void loadHtml(String html) {
        if (html == null) {
            html = "";
        }
        webClient.getWebView().loadDataWithBaseURL(
                null, html, "text/html", "utf-8", null);
    }

    /**
     * The base URL gives relative references in the HTML a place to resolve and serves as the
     * page's origin.
     */
    public void loadHtmlWithBaseUrl(String baseUrl, String html) {
        if (html == null) {
            html = "";
        }
        webClient.getWebView().loadDataWithBaseURL(
                baseUrl, html, "text/html", "utf-8", null);
    }

    /**
     * An empty URL is ignored. Load type SELF loads in this WebView, NEW_PAGE opens another
     * activity and BROWSER hands the URL to an external viewer; any other type does nothing.
     */
    public void openUrl(WebViewerParams webViewerParams) {
        if (TextUtils.isEmpty(webViewerParams.getUrl())) {
            return;
        }
        // 打开方式，0 当前 webview 中 ，1 新的 webview 中，2 在浏览器中打开
        if (webViewerParams.getLoadType() == WebViewerParams.LOAD_TYPE_SELF) {
            openUrlSelf(webViewerParams.getUrl());
        } else if (webViewerParams.getLoadType() == WebViewerParams.LOAD_TYPE_NEW_PAGE) {
            openNewWebPage(webViewerParams.getUrl(), webViewerParams.getTitle());
        } else if (webViewerParams.getLoadType() == WebViewerParams.LOAD_TYPE_BROWSER) {
            openWebBrowser(webViewerParams.getUrl());
        }
    }

    /**
     * Loading through webClient rather than the WebView directly keeps the URL inside the
     * fragment's own WebClient.
     */
    public void openUrlSelf(String url) {
        webClient.loadUrl(url);
    }

    /**
     * Restores the cookies saved by getLoginStatus onto url, but only once a login flag is stored.
     * Each semicolon-separated piece becomes one setCookie call, so "a=1; b=2" sets "a=1" and "
     * b=2". The sync call pushes the changes to the cookie store.
     */
    public static void synCookies(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FirstLogin", Context.MODE_PRIVATE);
        String Cookies = sharedPreferences.getString("cookies","");
        if (sharedPreferences.getBoolean("Login", false)){
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            Log.e("synCookies","Cookies restored");
            String[] cookie = Cookies.split(";");
            for (String msg : cookie) {
                cookieManager.setCookie(url, msg);
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * If the current params carry a non-blank action, the new page launches through that action
     * with a fresh WebViewerParams. It inherits the favorites type and home actions but disables
     * client tools. Otherwise WebAppViewerActivity starts directly. Both paths also add url, title
     * and useClientTool extras and play the slide-in animation.
     */
    public void openNewWebPage(String url, String title) {
        Intent _intent = null;
        if (webViewerParams != null && webViewerParams.getAction() != null
                && webViewerParams.getAction().trim().length() > 0) {
            String action = webViewerParams.getAction();
            _intent = new Intent(action);
            WebViewerParams webViewerParamsTmp = new WebViewerParams();
            webViewerParamsTmp.setUrl(url);
            webViewerParamsTmp.setTitle(title);
            webViewerParamsTmp.setFavoritesType(webViewerParams.getFavoritesType());
            webViewerParamsTmp.setHomeAction(webViewerParams.getHomeAction());
            webViewerParamsTmp.setHomeBroadcastAction(webViewerParams.getHomeBroadcastAction());
            webViewerParamsTmp.setUseClientTool(WebViewerParams.STATE_UNUSE_CLIENT_TOOL);
            _intent.putExtra("webViewerParams", webViewerParamsTmp);
        } else {
            _intent = new Intent(getActivity(), WebAppViewerActivity.class);
        }
        _intent.putExtra("url", url);
        _intent.putExtra("title", title);
        _intent.putExtra("useClientTool", WebViewerParams.STATE_USE_CLIENT_TOOL);
        startActivity(_intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
    }

    /**
     * ACTION_VIEW lets the system choose a browser or other handler for the URL.
     */
    public void openWebBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call is placed and no
     * call permission is needed.
     */
    protected void startPhoneCall(String url) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        startActivity(intent);
    }

    public class WebAppClientCallback extends WebClientCallback {

        @Override
        public boolean onOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(JSBRIDGE_PROTOCOL)) {
                if (url.contains(JSBRIDGE_READY)) {
                    view.loadUrl("javascript:jsBridge.setDevice('android')");
                }
                return true;
            } else if (url.startsWith("tel:")) {
                startPhoneCall(url);
                return true;
            } else if (url.startsWith("mailto:")) {
                return false;
            } else if (url.indexOf("portal.example/engine2/mobile/index") != -1) {
                getActivity().onBackPressed();
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onPageLoadingFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
        }

        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
        }

        /**
         * Titles that occur inside the current URL are ignored. This skips the title a WebView
         * reports for a page without its own title, which is the URL itself.
         */
        public void onReceivedTitle(WebView view, String title) {
            if (title != null) {
                if (view.getUrl().contains(title)) {
                    return;
                }
                setTitle(title);
            }
        }

        /**
         * For example, with 2 titles stacked and a new index of 2, the current title is pushed,
         * giving 3. A jump to index 4 with 2 stacked repeats the top title for indexes 2 and 3,
         * then pushes the current one. A drop to index 0 with 3 stacked pops twice, leaving index
         * 0's title.
         */
        @Override
        public void onUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.onUpdateVisitedHistory(view, url, isReload);
            // The clear waits until the page from the params URL is recorded, so the history
            // before a POST reload is dropped and the reloaded page becomes the first entry.
            if (mNeedClearHistory && TextUtils.equals(view.getOriginalUrl(), webViewerParams.getUrl())) {
                view.clearHistory();
                mNeedClearHistory = false;
            }
            int currentIndex = view.copyBackForwardList().getCurrentIndex();
            if (currentIndex == mTitleStack.size()) {
                mTitleStack.push(webClient.getTitle());
            } else if (currentIndex > mTitleStack.size() && !mTitleStack.isEmpty()) {
                // 处理前进的情况
                String title = mTitleStack.peek();
                int size = mTitleStack.size();
                for (int i = size; i < currentIndex; i++) {
                    mTitleStack.push(title);
                }
                mTitleStack.push(webClient.getTitle());
            } else {
                // 处理返回的情况
                int size = mTitleStack.size() - 1;
                for (int i = size; i > currentIndex; i--) {
                    if (!mTitleStack.empty()) {
                        mTitleStack.pop();
                    }
                }
            }
        }

        /**
         * A back move of n steps pops n titles and shows the new top in the toolbar; an underflow
         * is caught and logged. Forward steps change nothing here.
         */
        public void onGoBackOrForward(int steps) {
            super.onGoBackOrForward(steps);

            if (steps < 0) { //返回操作
                try {
                    for (int i = 0; i < -steps; i++) { //去除无用的title
                        mTitleStack.pop();
                    }
                    if (!mTitleStack.empty()) {
                        webClient.setTitle(mTitleStack.peek());
                    }
                } catch (EmptyStackException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The buttons follow the page depth. Deeper pages may show home, while the front page may hide
     * back and home as the params ask. Close appears only beyond the first hierarchy page, and
     * only when the params enable it for forward pages.
     */
    public void onPageLoadingFinished(WebView view, String url) {
        if (webClient.canGoBack()) {
            if (webViewerParams.getShowWebHomeBtn() == WebViewerParams.STATE_SHOW_WEB_HOME_BTN) {
                showBtnHome(true);
            }
        } else {
            if (webViewerParams.getShowBackBtnOnFrontPage() == WebViewerParams.STATE_UNSHOW_BACK_BTN_ON_FRONT_PAGE) {
                showBtnBack(false);
            }
            if (webViewerParams.getShowWebHomeBtnOnFrontPage() == WebViewerParams.STATE_UNSHOW_WEB_HOME_BTN_ON_FRONT_PAGE) {
                showBtnHome(false);
            }
        }
        if (isVisiblebtnClose()) {
            if (webViewerParams.getShowCloseBtnOnForwardPage() == WebViewerParams.STATE_SHOW_CLOSE_BTN_ON_FORWARD_PAGE) {
                showBtnClose(true);
            }
        } else {
            showBtnClose(false);
        }
        // These scripts look for a first image and an article title and report them through
        // androidjsbridge. Errors are caught inside the script, so a page without those elements
        // reports nothing.
        view.loadUrl("javascript:" + getLoadFirstImgJs());
        view.loadUrl("javascript:" + getActivityNameJs());

        // A transparentWebView value of 1 makes the WebView background fully transparent, so the
        // layout behind it shows through.
        if (webViewerParams != null && webViewerParams.getTransparentWebView() == 1) {
            view.setBackgroundColor(Color.TRANSPARENT);
            if (view.getBackground() != null) {
                view.getBackground().setAlpha(0);
            }
        }
    }

    /**
     * Prefers the data-src of the first img inside the element with id js_content, and falls back
     * to the src of the first img in the document.
     */
    private String getLoadFirstImgJs() {
        return "(function(){ " +
                "var src;  " +
                "try{   " +
                "src = document.getElementById('js_content').getElementsByTagName('img')[0].getAttribute('data-src');" +
                " }catch(e){} " +
                "if(!src){     " +
                "try{ src = document.getElementsByTagName('img')[0].getAttribute('src'); }" +
                " catch(e){} " +
                " }  " +
                "if(src){ androidjsbridge.getFirstImage(src); }" +
                "})()";
    }

    /**
     * Reads the inner text of the element with id activity-name. The regex removes the first run
     * of leading or trailing whitespace it matches.
     */
    private String getActivityNameJs() {
        return "(function(){ var name; " +
                "try{ " +
                "name = document.getElementById('activity-name').innerText.replace(/(^\\s+)|(\\s+$)/, '');" +
                "}catch(e){} " +
                "if(name) { androidjsbridge.getTitle(name); } " +
                "})()";
    }

    /**
     * If the WebView has never loaded a URL, the params are opened again. For a page with POST
     * fields, mNeedClearHistory is set so history is cleared once that URL is recorded. A WebView
     * that has already loaded just reloads. Params without a URL reload their inline HTML.
     */
    public void reload() {
        if (webViewerParams != null && webViewerParams.getUrl() != null
                && !webViewerParams.getUrl().trim().equals("")) {
            if (webClient.getWebView().getUrl() == null) {
                if (webViewerParams.getPostFields() != null) {
                    mNeedClearHistory = true; // post 加载后清空历史记录
                }
                openUrl(webViewerParams);
            } else {
                webClient.getWebView().reload();
            }
        } else if (webViewerParams != null) {
            loadHtml(webViewerParams.getHtml());
        }
    }

    /**
     * With interception on, this returns true without checking the WebView. Otherwise it is true
     * only while the WebView has back history; with no webClient it also returns true.
     */
    public boolean hasPrevious() {
        if (!mInterceptSwipeBackGesture && webClient != null) {
            return webClient.canGoBack();
        }
        return true;
    }

}
