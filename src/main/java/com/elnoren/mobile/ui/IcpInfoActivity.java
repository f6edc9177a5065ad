/*
 * Screen showing the app's filing information, with a back action that finishes it and a search
 * view that opens the public registry site in WebAppViewerActivity with client tools enabled.
 */
package com.elnoren.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.webview.WebAppViewerActivity;
import com.elnoren.mobile.webview.WebViewerParams;
import com.elnoren.mobile.zhijiaogansu.R;

public class IcpInfoActivity extends DefaultFragmentActivity {
    private CToolbar toolBar;
    private View tvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icp_info);
        toolBar = findViewById(R.id.toolBar);
        toolBar.getTitleView().setText("备案信息");
        // Only the left action is handled; any other action click is ignored.
        toolBar.setOnActionClickListener((toolbar, v) -> {
            if (v == toolbar.getLeftAction()) {
                finish();
            }
        });
        tvSearch = findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(v -> {
                    Intent intent = new Intent(this, WebAppViewerActivity.class);
                    WebViewerParams params = new WebViewerParams();
                    params.setUseClientTool(WebViewerParams.STATE_USE_CLIENT_TOOL);
                    params.setUrl("https://beian.miit.gov.cn");
                    // The viewer reads its settings from the "webViewerParams" extra, so this key
                    // must match.
                    intent.putExtra("webViewerParams", params);
                    startActivity(intent);
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null here, so this activity supplies no view through this hook.
        return null;
    }
}
