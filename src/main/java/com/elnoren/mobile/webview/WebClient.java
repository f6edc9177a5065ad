package com.elnoren.mobile.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.elnoren.mobile.util.UAUtil;
import com.elnoren.mobile.zhijiaogansu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the WebView of a web screen (view id wvContent, optional progress bar pbWebClientWait):
 * its settings, page events (handed to a WebClientCallback), history, the page's title, file
 * uploads (a chooser with a camera option, answered through the host's onActivityResult with
 * request 12) and the page's camera/microphone requests (permission request 2001).
 */
public class WebClient {
    public static final int FILE_CHOOSER_REQUEST_CODE = 12;
    public static final int MEDIA_PERMISSION_REQUEST_CODE = 2001;

    private final Activity mActivity;
    private final WebView mWebView;
    private final ProgressBar mProgressBar;
    private WebClientCallback mWebClientCallback;
    private String mTitle;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private String mCameraFilePath;
    private PermissionRequest mPendingPermissionRequest;
    private String[] mPendingResources;

    /**
     * For a screen whose content view holds the web views.
     */
    public WebClient(Activity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public WebClient(Activity activity, View parent) {
        mActivity = activity;
        mWebView = parent.findViewById(R.id.wvContent);
        mProgressBar = parent.findViewById(R.id.pbWebClientWait);
        initSettings();
        mWebView.setWebViewClient(new InnerWebViewClient());
        mWebView.setWebChromeClient(new InnerWebChromeClient());
    }

    private void initSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString((userAgent == null ? "" : userAgent) + UAUtil.getWebViewUserAgentSuffix());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebClientCallback(WebClientCallback webClientCallback) {
        mWebClientCallback = webClientCallback;
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void setScaleable(boolean scaleable) {
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(scaleable);
        settings.setBuiltInZoomControls(scaleable);
        settings.setDisplayZoomControls(false);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void reload() {
        mWebView.reload();
    }

    public void executeJavaScript(String javascript) {
        mWebView.evaluateJavascript(javascript, null);
    }

    public String getTitle() {
        return mTitle != null ? mTitle : mWebView.getTitle();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        goBackOrForward(-1);
    }

    /**
     * Moves steps entries through the history (negative: back) when the history has them, and
     * tells the callback.
     */
    public void goBackOrForward(int steps) {
        WebBackForwardList list = mWebView.copyBackForwardList();
        int target = list.getCurrentIndex() + steps;
        if (steps != 0 && target >= 0 && target < list.getSize()) {
            mWebView.goBackOrForward(steps);
            if (mWebClientCallback != null) {
                mWebClientCallback.onGoBackOrForward(steps);
            }
        }
    }

    /**
     * Back to the first page of the history.
     */
    public void goBackToHome() {
        WebBackForwardList list = mWebView.copyBackForwardList();
        int index = list != null ? list.getCurrentIndex() : 0;
        if (index > 0) {
            goBackOrForward(-index);
        }
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return mUploadMessageAboveL;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        mUploadMessageAboveL = uploadMessageAboveL;
    }

    /**
     * The file the camera was asked to write for the last chooser, or null.
     */
    public String getCameraFilePath() {
        return mCameraFilePath;
    }

    /**
     * Answers the page's pending camera/microphone request once the user has decided.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != MEDIA_PERMISSION_REQUEST_CODE || mPendingPermissionRequest == null) {
            return;
        }
        PermissionRequest request = mPendingPermissionRequest;
        String[] resources = mPendingResources;
        mPendingPermissionRequest = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            request.grant(resources);
        } else {
            request.deny();
        }
    }

    public void destroy() {
        mWebView.stopLoading();
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.destroy();
    }

    /**
     * Opens the system picker for the page's file input; images can also be taken with the
     * camera. The result comes back to the host activity with request 12.
     */
    private void showFileChooser(String[] acceptTypes, boolean multiple) {
        String mimeType = "*/*";
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                if (!TextUtils.isEmpty(type) && type.contains("/")) {
                    mimeType = type;
                    break;
                }
            }
        }
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType(mimeType);
        if (multiple) {
            contentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooser = Intent.createChooser(contentIntent, "选择文件");
        mCameraFilePath = null;
        if (mimeType.equals("*/*") || mimeType.startsWith("image/")) {
            Intent cameraIntent = createCameraIntent();
            if (cameraIntent != null) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            }
        }
        mActivity.startActivityForResult(chooser, FILE_CHOOSER_REQUEST_CODE);
    }

    private Intent createCameraIntent() {
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(mActivity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(mActivity, WebFileProvider.authority(mActivity), file);
        mCameraFilePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private class InnerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mWebClientCallback != null && mWebClientCallback.onOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (mWebClientCallback != null) {
                mWebClientCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            if (mWebClientCallback != null) {
                mWebClientCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mWebClientCallback != null) {
                mWebClientCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (mWebClientCallback != null) {
                mWebClientCallback.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (mWebClientCallback != null) {
                mWebClientCallback.onUpdateVisitedHistory(view, url, isReload);
            }
        }
    }

    private class InnerWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mTitle = title;
            if (mWebClientCallback != null) {
                mWebClientCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mUploadMessageAboveL != null) {
                mUploadMessageAboveL.onReceiveValue(null);
            }
            mUploadMessageAboveL = filePathCallback;
            showFileChooser(fileChooserParams.getAcceptTypes(),
                    fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
            return true;
        }

        /**
         * File input of older WebViews (single file).
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            showFileChooser(new String[]{acceptType}, false);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            List<String> resources = new ArrayList<>();
            List<String> permissions = new ArrayList<>();
            for (String resource : request.getResources()) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                    resources.add(resource);
                    permissions.add(Manifest.permission.CAMERA);
                } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                    resources.add(resource);
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (resources.isEmpty()) {
                request.deny();
            } else if (missing.isEmpty()) {
                request.grant(resources.toArray(new String[0]));
            } else if (mPendingPermissionRequest != null) {
                request.deny();
            } else {
                mPendingPermissionRequest = request;
                mPendingResources = resources.toArray(new String[0]);
                ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]),
                        MEDIA_PERMISSION_REQUEST_CODE);
            }
        }
    }
}
