/*
 * Shows one fixed web page inside a child WebAppViewerFragment placed in flContainer. onCreateView
 * inflates the layout and hands it to initView, which either adopts a child already in the
 * container or builds a new one from WebViewerParams.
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

/**
 * Hosts one fixed search page. A child web fragment is added to flContainer on onCreateView
 * unless one is already there.
 */
public class ResourceServiceFragment extends DefaultFragment {
    private WebAppViewerFragment mWebFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service2, container, false);
        initView(view);
        return view;
    }



    private void initView(View view) {
        // When the child fragment manager has restored a WebAppViewerFragment into flContainer,
        // the field is only pointed at it, so no second copy is stacked in the same container.
        if (getChildFragmentManager().findFragmentById(R.id.flContainer) instanceof WebAppViewerFragment) {
            mWebFragment = (WebAppViewerFragment) getChildFragmentManager().findFragmentById(R.id.flContainer);
            return;
        }
        // 创建 WebAppViewerFragment 实例
        WebViewerParams params = new WebViewerParams();
        params.setUrl("https://szjz.gsedu.cn/studyzyk/bank/searchHeaderGs?staid=28119&typeid=11612");
        // The back button is not shown on the first page of the web view.
        params.setShowBackBtnOnFrontPage(WebViewerParams.STATE_UNSHOW_BACK_BTN_ON_FRONT_PAGE);
        mWebFragment = WebAppViewerFragment.newInstance(params);
        // 添加 Fragment
        getChildFragmentManager().beginTransaction().add(R.id.flContainer, mWebFragment).commitAllowingStateLoss();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
