/*
 * Shows one fixed application page in a child WebAppViewerFragment inside flContainer. Each
 * onCreateView drops any existing child, whether kept in the field or restored by the system, and
 * adds a new one, so the page starts fresh whenever the view is rebuilt.
 */
package com.elnoren.mobile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elnoren.mobile.webview.WebAppViewerFragment;
import com.elnoren.mobile.webview.WebViewerParams;
import com.elnoren.mobile.zhijiaogansu.R;

public class WorkServiceFragment extends DefaultFragment {
    private WebAppViewerFragment mWebFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        if (mWebFragment == null && getChildFragmentManager().findFragmentById(R.id.flContainer) instanceof WebAppViewerFragment) {
            mWebFragment = (WebAppViewerFragment) getChildFragmentManager().findFragmentById(R.id.flContainer);
        }
        // The old child is removed in its own transaction before the add, so the container ends up
        // with only the new one.
        if (mWebFragment != null && mWebFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(mWebFragment).commitAllowingStateLoss();
            mWebFragment = null;
        }

        // 创建新的 WebAppViewerFragment 实例
        WebViewerParams params = new WebViewerParams();
        params.setUrl("https://basic.smartedu.gsedu.cn/engine2/mobile/application");
        // The client tool is switched off for this page; the other fragments here leave that
        // setting untouched.
        params.setUseClientTool(WebViewerParams.STATE_UNUSE_CLIENT_TOOL);
        mWebFragment = WebAppViewerFragment.newInstance(params);

        // 重新添加 Fragment
        getChildFragmentManager().beginTransaction().add(R.id.flContainer, mWebFragment).commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
