package com.elnoren.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnoren.android.scan.CxScan;
import com.elnoren.android.scan.ScanResult;
import com.elnoren.mobile.ui.ServiceFragment;
import com.elnoren.mobile.ui.WorkServiceFragment;
import com.elnoren.mobile.ui.ResourceServiceFragment;
import com.elnoren.mobile.ui.TabButton;
import com.elnoren.mobile.ui.TabNumberView;
import com.elnoren.mobile.webview.AndroidBackInterceptable;
import com.elnoren.mobile.webview.AndroidBackInterceptor;
import com.elnoren.mobile.webview.WebAppViewerActivity;
import com.elnoren.mobile.webview.WebAppViewerFragment;
import com.elnoren.mobile.webview.WebViewerParams;
import com.elnoren.mobile.zhijiaogansu.R;

import java.util.List;

/**
 * Tab host: home (portal with unit switcher), work (applications) and resource tabs, each a web
 * page in its own fragment. Results of the scanner (991), of the web file chooser (12) and of
 * permission requests arrive here and are handed to the web page of the current tab.
 */
public class MainActivity extends AppCompatActivity implements AndroidBackInterceptable {
    public static final int REQUEST_SCAN = 991;
    public static final int REQUEST_FILE_CHOOSER = 12;
    private static final String STATE_CURRENT_TAB = "currentTab";

    private static final String[] TAB_TAGS = {"home", "work", "resource"};
    private static final int[] TAB_TEXTS = {R.string.tab_home, R.string.tab_work, R.string.tab_resource};
    private static final int[] TAB_ICONS = {R.drawable.tab_home, R.drawable.tab_work, R.drawable.tab_resource};

    /**
     * True from onCreate to onDestroy of the tab host, so the splash screen closes itself when the
     * app is already running.
     */
    private static boolean sStarted;

    private TabNumberView[] mTabViews = new TabNumberView[TAB_TAGS.length];
    private int mCurrentTab = -1;
    private AndroidBackInterceptor mAndroidBackInterceptor;
    private boolean mDelegatingBack;

    public static boolean isStarted() {
        return sStarted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sStarted = true;
        setContentView(R.layout.activity_main);
        initTabs();
        int tab = savedInstanceState != null ? savedInstanceState.getInt(STATE_CURRENT_TAB, 0) : 0;
        selectTab(tab);
    }

    private void initTabs() {
        LinearLayout tabBar = findViewById(R.id.ll_bottom);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < TAB_TAGS.length; i++) {
            TabNumberView tabView = (TabNumberView) inflater.inflate(R.layout.tab_main_bottom_button_view, tabBar, false);
            TabButton tabButton = tabView.getTabButton();
            tabButton.setText(TAB_TEXTS[i]);
            tabButton.setCompoundDrawablesWithIntrinsicBounds(0, TAB_ICONS[i], 0, 0);
            tabView.getTabButtonNoText().setVisibility(View.GONE);
            tabView.setNumText(null);
            final int index = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tabBar.addView(tabView, lp);
            mTabViews[i] = tabView;
        }
    }

    private Fragment newTabFragment(int index) {
        switch (index) {
            case 1:
                return new WorkServiceFragment();
            case 2:
                return new ResourceServiceFragment();
            default:
                return new ServiceFragment();
        }
    }

    /**
     * Tabs are shown and hidden, never detached, so each tab keeps its web page and history.
     */
    public void selectTab(int index) {
        if (index < 0 || index >= TAB_TAGS.length || index == mCurrentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.realtabcontent, newTabFragment(i), TAB_TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            mTabViews[i].setSelected(i == index);
        }
        transaction.commitAllowingStateLoss();
        mCurrentTab = index;
    }

    /**
     * The web page of the current tab, or null before it is added.
     */
    public WebAppViewerFragment getCurrentWebFragment() {
        if (mCurrentTab < 0) {
            return null;
        }
        Fragment tab = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[mCurrentTab]);
        if (tab == null || !tab.isAdded()) {
            return null;
        }
        WebAppViewerFragment webFragment = null;
        List<Fragment> children = tab.getChildFragmentManager().getFragments();
        for (Fragment child : children) {
            if (child instanceof WebAppViewerFragment && child.isAdded()) {
                webFragment = (WebAppViewerFragment) child;
            }
        }
        return webFragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_TAB, mCurrentTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void setAndroidBackInterceptor(AndroidBackInterceptor androidBackInterceptor) {
        mAndroidBackInterceptor = androidBackInterceptor;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mAndroidBackInterceptor != null) {
            return mAndroidBackInterceptor.onIntercept();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back walks the history of the current tab's page first. When the page has nothing to go back
     * to, it hands the press back here, and the default closes the screen.
     */
    @Override
    public void onBackPressed() {
        WebAppViewerFragment webFragment = getCurrentWebFragment();
        if (!mDelegatingBack && webFragment != null && webFragment.hasPrevious()) {
            mDelegatingBack = true;
            try {
                webFragment.onBackPressed();
            } finally {
                mDelegatingBack = false;
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            if (resultCode == RESULT_OK && data != null) {
                ScanResult scanResult = data.getParcelableExtra(CxScan.RESULT);
                onScanResult(scanResult);
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER) {
            WebAppViewerFragment webFragment = getCurrentWebFragment();
            if (webFragment != null) {
                webFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * A scanned web address opens in the in-app browser; any other code is shown as text.
     */
    private void onScanResult(ScanResult scanResult) {
        if (scanResult == null || scanResult.scans == null || scanResult.scans.length == 0) {
            return;
        }
        String content = scanResult.scans[0].content;
        if (TextUtils.isEmpty(content)) {
            return;
        }
        content = content.trim();
        if (URLUtil.isNetworkUrl(content)) {
            Intent intent = new Intent(this, WebAppViewerActivity.class);
            intent.putExtra("url", content);
            intent.putExtra("useClientTool", WebViewerParams.STATE_USE_CLIENT_TOOL);
            startActivity(intent);
        } else {
            Toast.makeText(this, content, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebAppViewerFragment webFragment = getCurrentWebFragment();
        if (webFragment != null && webFragment.isAdded()) {
            webFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        sStarted = false;
        super.onDestroy();
    }
}
