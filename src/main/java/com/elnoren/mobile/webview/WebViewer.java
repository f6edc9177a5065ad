/*
 * Base activity that shows a page through a WebClient, taking its address from the "url" intent
 * extra. onCreate runs a fixed sequence of overridable hooks: layout, view injection, client
 * creation, client setup, then URL loading. Page loads and script runs are posted to a Handler
 * instead of being called directly, so they run later on the handler's thread. Back presses walk
 * the web history before finishing, and the client is destroyed along with the activity.
 */
package com.elnoren.mobile.webview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.mobile.util.Res;

public class WebViewer extends AppCompatActivity {
    private final String TAG = "WebViewer";

    protected WebClient webClient;
    protected GestureDetector gestureDetector;

    protected final static int ACTIVITY_PATH_REQUEST = 1026561;
    protected static final int LOAD_URL = 0x1;
    protected static final int EXECUTE_JS = 0x2;

    // 文件选择返回code
    public final static int FILECHOOSER_RESULTCODE = 12;
    protected String url;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity; the URL
     * or script travels in msg.obj, and unknown what codes are ignored.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_URL:
                    webClient.loadUrl((String) msg.obj);
                    break;
                case EXECUTE_JS:
                    webClient.executeJavaScript((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before injectViews looks up views, and webClient
        // must be built before setWebClient runs and before the queued LOAD_URL message is
        // handled.
        setContentLayout();
        injectViews();
        webClient = new WebClient(this);
        setWebClient();
        getUrl();
    }

    protected void setContentLayout() {
        // Subclasses can override to supply their own layout; the base looks it up by the type
        // "layout" and the name "webviewer".
        setContentView(Res.getResourceId(this, "layout", "webviewer"));
    }

    protected void getUrl() {
        // With no extra, url is null and that null is still posted on to webClient.loadUrl.
        url = getIntent().getStringExtra("url");
        loadUrl(url);
    }

    /**
     * Empty hook for subclasses to bind views once the layout is set.
     */
    protected void injectViews() {
    }

    /**
     * Empty hook for subclasses to configure webClient, which already exists when this is called.
     */
    public void setWebClient() {
    }

    protected void loadUrl(String url) {
        // Posting rather than calling lets the load run on the handler's thread whatever the
        // caller's thread, after the current callback returns.
        handler.obtainMessage(LOAD_URL, url).sendToTarget();
    }

    protected void executeJavaScript(String javascript) {
        handler.obtainMessage(EXECUTE_JS, javascript).sendToTarget();
    }

    protected void onBackBtnPressed() {
        // Back first steps through the page history; the activity only closes once there is
        // nothing left to go back to.
        if (webClient.canGoBack()) {
            webClient.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Subclasses must assign gestureDetector before the first touch, since it is used
        // unguarded here; an event it consumes never reaches the views.
        if (gestureDetector.onTouchEvent(ev))
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the overridable onBackBtnPressed.
        onBackBtnPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web client after the activity's own teardown.
        webClient.destroy();
    }

}
