/*
 * Shows a login screen that sets a title bar and, when any network reports connected, hosts a web
 * viewer fragment loading the SSO login page in the container; otherwise it shows a short toast.
 * The fragment is held in a field, reused from the fragment manager after recreation, or created
 * once with the client tool turned off.
 */
package com.elnoren.mobile.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.mobile.webview.WebAppViewerFragment;
import com.elnoren.mobile.webview.WebViewerParams;
import com.elnoren.mobile.zhijiaogansu.R;

public class LoginActivity extends DefaultFragmentActivity {

    private TextView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 23 through 25 does the keyboard start hidden and the window pan rather than
        // resize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // The layout must contain topBar and flContainer, which initView looks up.
        setContentView(R.layout.fragment_service);
        initView();
    }

    private void initView() {
        topBar = (TextView) findViewById(R.id.topBar);
        topBar.setText("登录");
        if (isNetworkAvailable(this)) {
            // On first create the field is still null, so this removal only runs if initView is
            // called again while a fragment is attached.
            if (mWebFragment != null && mWebFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(mWebFragment).commitAllowingStateLoss();
                mWebFragment = null;
            }

            if (this.mWebFragment == null) {
                // After recreation the fragment manager restores the earlier fragment into
                // flContainer, so reusing it avoids adding a second viewer.
                Object restored = getSupportFragmentManager().findFragmentById(R.id.flContainer);
                if (restored instanceof WebAppViewerFragment) {
                    mWebFragment = (WebAppViewerFragment) restored;
                }
            }

            if (this.mWebFragment == null) {
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(WebViewerParams.STATE_UNUSE_CLIENT_TOOL);

                params.setUrl("https://sso-portal.example/uum/sso/login?app=1");
                mWebFragment = WebAppViewerFragment.newInstance(params);
                getSupportFragmentManager().beginTransaction().add(R.id.flContainer, mWebFragment).commit();
            }
        } else {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true at the first CONNECTED entry; a null manager, a null or empty list, or no
     * connected entry gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] netInfos = cm.getAllNetworkInfo();
            if (netInfos != null && netInfos.length > 0) {
                for (int i = 0; i < netInfos.length; i++) {
                    if (netInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private WebAppViewerFragment mWebFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Supplies no view; the content comes from setContentView in onCreate.
        return null;
    }
}
