/*
 * Hosts a web page inside an activity: onCreate builds WebViewerParams from the launching intent,
 * places the fragment from getWebAppViewerFragment into R.id.container, and registers a local
 * refresh receiver and an orientation listener. Back key, swipe-back, volume keys, file-chooser
 * results and permission results go to that fragment or its WebClient before falling back to
 * default activity behaviour. mOrientation is written by the orientation listener and sent to the
 * page as JSON. mDelayBackHelper is checked on back, swipe and finish so it can take over closing.
 * Many handlers null-check mWebAppViewerFragment because it stays null when the intent carries
 * neither params nor a URL.
 */
package com.elnoren.mobile.webview;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnoren.library.app.ApplicationDelegate;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.library.app.swipeback.SwipeBackHelper;
import com.elnoren.library.app.swipeback.SwipeBackInterceptor;
import com.elnoren.mobile.zhijiaogansu.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 网页查看器
 */
public class WebAppViewerActivity extends BaseActivity implements AndroidBackInterceptable {
    /**
     * Action string of the local broadcast that OnRefreshReceiver listens for; receiving it
     * reloads the current page.
     */
    public static final String TAG_RECEIVER_WEB = "com.elnoren.mobile.webapp.ui.MapWebAppViewerActivity";
    private WebAppViewerFragment mWebAppViewerFragment;
    protected WebViewerParams mWebViewerParams;
    private WebActivityDelayFinishHelper mDelayBackHelper;
    private Timer mTimer = new Timer();
    private OnRefreshReceiver receiver;
    /**
     * Back presses counted by doubleBackExit; a timer task puts it back to 0 two seconds after the
     * latest first press.
     */
    private int mCloseCount;//退出计数
    private AndroidBackInterceptor mAndroidBackInterceptor;
    private WebOrientationListener mWebOrientationListener;
    private Handler mHandler = new Handler();
    /**
     * 网页可后退或网页要求拦截时，阻止侧滑关闭
     */
    private SwipeBackInterceptor mSwipeBackInterceptor = new SwipeBackInterceptor() {
        @Override
        public boolean onInterceptSwipe() {
            // Returning true stops the swipe from closing the activity, so the user first walks
            // back through web history; with no fragment the swipe is allowed.
            return mWebAppViewerFragment != null &&
                    (mWebAppViewerFragment.hasPrevious() ||
                            mWebAppViewerFragment.interceptSwipeBackGesture());
        }
    };
    /**
     * Last detected rotation bucket: 0 upright, 1 and 3 the two landscape sides, 2 upside down;
     * these are the codes setScreenOrientation maps and the page receives.
     */
    private int mOrientation = 0;
    /**
     * Read once in onCreate from the system auto-rotate setting; later changes to that setting are
     * not picked up while this activity lives.
     */
    private boolean isAutoRotate = false;
    /**
     * Set by onPause and onResume so the delayed top-resumed check can skip its work while paused.
     */
    private boolean onPause = false;
    private long lastTopResumeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_app_viewer);
        SwipeBackHelper.getCurrentPage(this).setInterceptor(mSwipeBackInterceptor);
        mDelayBackHelper = new WebActivityDelayFinishHelper(this);
        receiver = new OnRefreshReceiver();
        isAutoRotate = getAutoRotate();//判断是否开启自动旋转
        registerOrientationListener();
        // A parcelable params object is preferred; only when it is absent are the loose url, title
        // and useClientTool extras used, and an empty url leaves params null so no fragment is
        // shown.
        mWebViewerParams = getIntent().getParcelableExtra("webViewerParams");
        if (mWebViewerParams == null) {
            String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                getIntent().getStringExtra("extras");
                String title = getIntent().getStringExtra("title");
                mWebViewerParams = new WebViewerParams();
                mWebViewerParams.setUrl(url);
                mWebViewerParams.setTitle(title);
                // Falls back to STATE_UNUSE_CLIENT_TOOL when the extra is missing.
                mWebViewerParams.setUseClientTool(getIntent().getIntExtra("useClientTool", WebViewerParams.STATE_UNUSE_CLIENT_TOOL));
            }
        }

        if (mWebViewerParams != null) {
            mWebAppViewerFragment = getWebAppViewerFragment();
            // replace keeps a single fragment in the container, removing any fragment already
            // attached to that container id.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mWebAppViewerFragment).commit();
        }
        // Paired with the unregister call in onDestroy.
        registReceiver();
    }

    /**
     * Returns null until the fragment exists, e.g. when no params could be built.
     */
    public WebClient getWebClient() {
        if (mWebAppViewerFragment != null) {
            return mWebAppViewerFragment.getWebClient();
        }
        return null;
    }

    private void registerOrientationListener() {
        // Enabled only when the device can report orientation; otherwise it stays disabled and
        // mOrientation keeps its initial 0.
        mWebOrientationListener = new WebOrientationListener(this);
        if (mWebOrientationListener.canDetectOrientation()) {
            mWebOrientationListener.enable();
        } else {
            mWebOrientationListener.disable();
        }
    }

    @Override
    public void onSwipeToCloseBefore() {
        // Swipe-to-close gives the delay helper the same chance as the back-press paths.
        if (mDelayBackHelper.hasHandler()) {
            mDelayBackHelper.delayFinish();
        }
    }

    private void sendOrientationMessage() {
        // Messages go out only when system auto-rotate was on at creation; the payload is e.g.
        // {"orientation":3} after a clockwise turn.
        if (isAutoRotate) {
            if (mWebAppViewerFragment != null) {
                mWebAppViewerFragment.postWebMessage("CLIENT_ORIENTATION_EVENT", getOrientationJson(mOrientation));
            }
        }
    }

    /**
     * Maps mOrientation codes to requested orientations: 0 portrait, 1 landscape, 2 reverse
     * portrait, 3 reverse landscape; any other value leaves the request unchanged.
     */
    private void setScreenOrientation() {
        switch (mOrientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a one-key payload such as {"orientation":2}; if put fails, the empty object {} is
     * returned.
     */
    private String getOrientationJson(int orientation) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("orientation", orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jb.toString();
    }

    /**
     * 1 in ACCELEROMETER_ROTATION means auto-rotate is on; any other value, or an exception such
     * as a missing setting, yields false.
     */
    private boolean getAutoRotate() {
        boolean autoRotate = false;
        try {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                autoRotate = true;
            } else {
                autoRotate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoRotate;
    }

    /**
     * Overridable factory so subclasses can host a different fragment built from the same params;
     * only called after mWebViewerParams is non-null.
     */
    protected WebAppViewerFragment getWebAppViewerFragment() {
        return WebAppViewerFragment.newInstance(mWebViewerParams);
    }


    /**
     * 处理安卓返回键逻辑
     */
    public void backPressed() {
        View focusView = getCurrentFocus();//当前有焦点的View
        if (focusView == null) {
            focusView = new View(this);
        }
        // Same order as onBackPressed without the web-history step: double-press exit when params
        // ask for it, then the delay helper, then the default back handling.
        if (mWebViewerParams != null && mWebViewerParams.getSystemBtnCanBack() == 1) {//是否双击
            doubleBackExit();
            return;
        }
        if (mDelayBackHelper.hasHandler()) {
            mDelayBackHelper.delayFinish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        View focusView = getCurrentFocus();//当前有焦点的View
        if (focusView == null) {
            focusView = new View(this);
        }
        // Web history comes first: while the page can go back, back navigates the WebView and the
        // activity stays open.
        if (mWebAppViewerFragment != null && mWebAppViewerFragment.isAdded()
                && mWebAppViewerFragment.hasPrevious()) {
            mWebAppViewerFragment.onBackPressed();
            return;
        }
        // With getSystemBtnCanBack() == 1, back never closes only this activity; each press just
        // counts toward the double-press app exit.
        if (mWebViewerParams != null && mWebViewerParams.getSystemBtnCanBack() == 1) {//是否双击
            doubleBackExit();
            return;
        }
        // A registered delay handler takes over closing; otherwise the default back behaviour
        // runs.
        if (mDelayBackHelper.hasHandler()) {
            mDelayBackHelper.delayFinish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 双击退出
     */
    private void doubleBackExit() {
        // Example: the first press sets the count to 1, shows the toast and schedules a reset at
        // +2000 ms; a second press before then reaches 2 and exits, while one after the reset
        // starts over at 1.
        mCloseCount++;
        if (mCloseCount >= 2) {//双击系统返回键关闭应用
            ApplicationDelegate.get().exit();
            mCloseCount = 0;
        } else {
            Toast.makeText(WebAppViewerActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // A cancelled java.util.Timer cannot schedule again, so a fresh one replaces it;
            // cancelling also drops the reset pending from an earlier press.
            mTimer.cancel();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mCloseCount = 0;
                }
            }, 2000);
        }
    }

    @Override
    public void finish() {
        // The delay helper is told first, but super.finish() still runs in every case.
        if (mDelayBackHelper != null && mDelayBackHelper.hasHandler()) {
            mDelayBackHelper.delayFinish();
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Delivers the chooser result to whichever WebView callback is pending, the single-Uri one
        // or the Uri-array one, with the single one taking precedence when both are set; each is
        // cleared after use so a later result cannot reach it again.
        if (requestCode == WebClient.FILE_CHOOSER_REQUEST_CODE) {//文件选择返回
            WebClient webClient = mWebAppViewerFragment.getWebClient();
            if (webClient == null) return;
            ValueCallback<Uri> uploadMsg = webClient.getUploadMessage();
            ValueCallback<Uri[]> uploadMessageAboveL = webClient.getUploadMessageAboveL();
            // Nothing is pending, e.g. the request was already answered.
            if (uploadMsg == null && uploadMessageAboveL == null) {
                return;
            }

            if (uploadMsg != null) {
                // A cancelled or failed result gives null, meaning nothing was picked.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                // 拍照返回时没有 intent，取拍照文件
                if (result == null && intent == null && resultCode == RESULT_OK) {
                    // A null camera path becomes an empty path whose File does not exist, so
                    // result stays null.
                    File cameraFile = new File(webClient.getCameraFilePath() != null ? webClient.getCameraFilePath() : "");
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        // 更新相册
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                uploadMsg.onReceiveValue(result);
                webClient.setUploadMessage(null);
            } else if (uploadMessageAboveL != null) {
                // Starts null so a cancel, or an intent with neither clip data nor a data string,
                // delivers null.
                Uri[] result = null;
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        // Multiple selection arrives as clip data with one Uri per item; e.g.
                        // three picked files give a three-element array.
                        if (clipData != null) {
                            result = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                Uri uri = item.getUri();
                                result[i] = uri;
                            }
                        } else {
                            result = null;
                        }
                        // A data string, when present, replaces any clip-data array with a single
                        // Uri.
                        if (dataString != null) {
                            result = new Uri[]{Uri.parse(dataString)};
                        }
                    } else {
                        // Success with no intent means the camera wrote to the path saved in the
                        // WebClient; that file, if it exists, is the single result.
                        File cameraFile = new File(webClient.getCameraFilePath() != null ? webClient.getCameraFilePath() : "");
                        if (cameraFile.exists()) {
                            Uri fromFile = Uri.fromFile(cameraFile);
                            result = new Uri[]{fromFile};
                            // 更新相册
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fromFile));
                        }
                    }
                }
                // Called even when result is null, then the callback is cleared.
                uploadMessageAboveL.onReceiveValue(result);
                webClient.setUploadMessageAboveL(null);
            }
        }
    }

    @Override
    public void setAndroidBackInterceptor(AndroidBackInterceptor androidBackInterceptor) {
        // While non-null, this interceptor takes over the back key in onKeyDown.
        mAndroidBackInterceptor = androidBackInterceptor;
    }

    public void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TAG_RECEIVER_WEB);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Undoes registReceiver, and disables the orientation listener so its callbacks stop with
        // the activity.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        if (mWebOrientationListener != null) {
            mWebOrientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With an interceptor set, its return value decides whether the back key is consumed,
            // and super.onKeyDown is skipped for this press.
            if (mAndroidBackInterceptor != null) {
                return mAndroidBackInterceptor.onIntercept();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys go to the page only when params enable them; returning true consumes the
            // key so the system volume is not changed by it.
            if (mWebAppViewerFragment != null && mWebViewerParams != null
                    && mWebViewerParams.getVolumeEnable() == 1) {
                mWebAppViewerFragment.postWebMessage("CLIENT_VOLUME_CONTROL", getVolumeJson(keyCode));
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mWebAppViewerFragment != null && mWebViewerParams != null
                    && mWebViewerParams.getVolumeEnable() == 1) {
                mWebAppViewerFragment.postWebMessage("CLIENT_VOLUME_CONTROL", getVolumeJson(keyCode));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPause = false;
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // Clearing the handler first means rapid top-resumed changes collapse into one check, run
        // 1000 ms after the last change and skipped if the activity is paused by then.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onPause) return;
                if (isNotify(isTopResumedActivity)) {
                    lastTopResumeTime = System.currentTimeMillis();
                }
            }
        }, 1000);
    }

    private boolean isNotify(boolean topResumedActivity) {
        return false;
    }

    /**
     * Gives {"status":1} for volume up and {"status":2} for volume down; any other key code leaves
     * the object empty, {}.
     */
    private String getVolumeJson(int volume) {
        JSONObject jb = new JSONObject();
        try {
            if (volume == KeyEvent.KEYCODE_VOLUME_UP) {
                jb.put("status", 1);
            } else if (volume == KeyEvent.KEYCODE_VOLUME_DOWN) {
                jb.put("status", 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jb.toString();
    }

    /*
     * 申请权限的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only while the fragment is attached.
        if (mWebAppViewerFragment != null && mWebAppViewerFragment.isAdded()) {
            mWebAppViewerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reloads the current page through the fragment's WebClient and then calls notifyWebRefresh(1)
     * on the fragment; does nothing when no WebClient exists yet.
     */
    class OnRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mWebAppViewerFragment != null && mWebAppViewerFragment.getWebClient() != null) {
                mWebAppViewerFragment.getWebClient().reload();
                mWebAppViewerFragment.notifyWebRefresh(1);
            }
        }
    }

    /**
     * 获取屏幕方向的监听器
     */
    private class WebOrientationListener extends OrientationEventListener {
        WebOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            // Buckets the 0–359 degree reading with gaps between the ranges (e.g. 30° or 130°)
            // that leave mOrientation unchanged, so wobbles near a boundary do not flip it; the
            // early returns send a message only on a real change. ORIENTATION_UNKNOWN (-1) is
            // below 20 and falls into the upright bucket.
            if (rotation > 350 || rotation < 20) {//手机直立（正方向）
                if (mOrientation == 0) return;
                mOrientation = 0;
                sendOrientationMessage();
            } else if ((rotation > 70 && rotation < 110)) {// 手机屏幕顺时针旋转90°
                if (mOrientation == 3) return;
                mOrientation = 3;
                sendOrientationMessage();
            } else if ((rotation > 160 && rotation < 200)) {// 手机屏幕旋转180°（反方向）
                if (mOrientation == 2) return;
                mOrientation = 2;
                sendOrientationMessage();
            } else if ((rotation > 250 && rotation < 290)) {// 手机屏幕逆时针旋转90°
                if (mOrientation == 1) return;
                mOrientation = 1;
                sendOrientationMessage();
            }
        }
    }
}
