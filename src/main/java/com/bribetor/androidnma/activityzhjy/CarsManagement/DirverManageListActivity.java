/*
 * Shows the list of drivers fetched from the server and lets the user open one driver or add a new
 * one. init sets up the top bar, whose right-hand text starts the add screen, then getListView
 * wires the list and calls loadData, which posts the request and fills driverList in its response
 * handler. Both the add screen and the detail screen are started with request code 1, and
 * onActivityResult reloads the list when either returns RESULT_OK, so changes made there show up
 * on return.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.DriverAdapter;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 司机管理列表
 */
public class DirverManageListActivity extends BaseActivity {

    /**
     * Supplies both the URL and the parameters for the list request in loadData.
     */
    private CarsManageClient mClient = new CarsManageClient();

    private DriverAdapter adapter;

    /**
     * Backing list shared with the adapter; loadData clears and refills it in place rather than
     * replacing it, so the adapter built on the first load keeps seeing the current rows.
     */
    private List<Map<String, String>> driverList = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> selectList = new ArrayList<Map<String, String>>();

    private String beginTime;
    private String endTime;

    private String mPullOrUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dirvermanage_list);
        // Set before init because the click listeners and the HTTP handler use it as their
        // Context.
        activity = this;

        init();
    }

    private void init() {
        initCommonTopOptBar(new String[]{""}, "添加司机", true, false);
        // Opens the add screen with "editor" set to "0" and request code 1; a RESULT_OK return
        // reloads the list through onActivityResult.
        commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,AddDirverActivity.class);
                intent.putExtra("editor","0");
                startActivityForResult(intent,1);
            }
        });

        getListView();
    }

    private void getListView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
        // The no-data layout starts hidden and is registered as the list's empty view; onStart
        // hides it again at each request.
        mListViewNoDataLL.setVisibility(View.GONE);
        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);

        // Pull gestures are off, so the labels set below only appear if the mode is changed later.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);// 顶部标签视图
        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);// 尾部标签视图
        endLabels.setPullLabel("上拉加载更多...");
        startLabels.setPullLabel("下拉刷新...");

        loadData();

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, DirverViewActivity.class);
                // The position counts the header row the pull-to-refresh list adds above the
                // items, so position 1 maps to driverList index 0; that row's driverId is passed
                // to the detail screen.
                intent.putExtra("id",driverList.get(position-1).get("driverId"));
                startActivityForResult(intent,1);
            }
        });


    }

    public void loadData() {
        TextHttpResponseHandler res = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                resInfo = null;
                try {
                    resInfo = getResult(responseString);
                    // Only a parsed result with success code 0 changes the list; any other code
                    // leaves the old rows in place and shows no message.
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        driverList.clear();
                        // The cast expects the data map to hold a list of string maps under LIST;
                        // a missing key or a different type throws here and lands in the catch,
                        // which shows the failure tip.
                        driverList.addAll((List<Map<String, String>>) resInfo.getData().get("LIST"));
                        // The adapter is built on the first successful load; later loads only
                        // notify it, which works because driverList is the same object.
                        if (adapter==null){
                            adapter = new DriverAdapter(activity, driverList);
                            mPullToRefreshListView.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "数据获取失败！");
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (mPullToRefreshListView != null) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onStart() {
                mListViewNoDataLL.setVisibility(View.GONE);
                // Any dialog still open from an earlier request is dismissed first, since the
                // field can hold only one reference.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = CustomProgressDialog.show(activity, "", "正在获取数据,请稍候...", true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        };

        AsyncHttpclient.post(mClient.driverManageList(), mClient.driverManageListParams(), res, false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only request code 1 with RESULT_OK reloads; a cancelled add or detail screen leaves the
        // list as it is.
        if (resultCode== RESULT_OK&&requestCode==1){
            loadData();
        }
    }
}
