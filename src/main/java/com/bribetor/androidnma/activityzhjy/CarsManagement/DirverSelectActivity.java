/*
 * Lets the user tick drivers from a server list for a time range and returns the chosen ones to
 * the caller. onCreate reads beginTime, endTime and the earlier choices (a JSON list under
 * "select") from the Intent. loadData sends the range to the server and, on success, gives each
 * returned driver a "select" flag of "true" or "false" depending on whether its driverId is among
 * the earlier choices. The adapter changes that flag through the SelectI callbacks, and the save
 * button gathers the flagged rows back into JSON under "select" with RESULT_OK before finishing.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.SelectDriverAdapter;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.LogUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 司机选择列表
 */
public class DirverSelectActivity extends BaseActivity {

    private CarsManageClient mClient = new CarsManageClient();

    private SelectDriverAdapter adapter;

    /**
     * Rows from the server; each map also carries the string flag "select", added in loadData and
     * read by forClick.
     */
    private List<Map<String, String>> driverList = new ArrayList<Map<String, String>>();
    /**
     * Drivers chosen before this screen opened; contans reads it while rows are marked, and
     * forClick rebuilds it from the flags on save.
     */
    private List<Map<String, String>> selectList = new ArrayList<Map<String, String>>();

    private String beginTime;
    private String endTime;

    private String mPullOrUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dirver_select_list);
        activity = this;

        // Both range values are passed unchanged to driverSelectListParams in loadData.
        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");

        // Each parsed entry must carry a driverId, because contans compares against it.
        selectList = JsonHelper.jsonToList(getIntent().getStringExtra("select"));

        init();
    }

    private void init() {
        // The top bar gets no right-hand action; saving goes through forClick.
        initCommonTopOptBar(new String[]{""}, "", false, false);

        getListView();
    }

    @Override
    public void forClick(View v) {
        int id = v.getId();
        // Rebuilds selectList from scratch: with three loaded rows flagged true, false, true, the
        // result holds the first and third drivers with only driverId, driverName and phoneNum. If
        // save is pressed before any load succeeds, driverList is empty and an empty list is
        // returned.
        if (id==R.id.save){
            selectList.clear();
            for (int i = 0;i<driverList.size();i++){
                // Every row needs the "select" key, which loadData sets on each row; the flag is a
                // string, so it is compared with equals.
                if (driverList.get(i).get("select").equals("true")){
                    Map<String, String> item = new HashMap<>();
                    item.put("driverId", driverList.get(i).get("driverId"));//司机id
                    item.put("driverName", driverList.get(i).get("driverName"));//司机姓名
                    item.put("phoneNum", driverList.get(i).get("phoneNum"));//司机电话
                    selectList.add(item);
                }
            }
            Intent intent = new Intent();
            // The result goes back under the same "select" extra that onCreate reads, so a caller
            // that passes it in again on the next open sees those drivers ticked.
            intent.putExtra("select", JsonHelper.listToJson(selectList));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void getListView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
        mListViewNoDataLL.setVisibility(View.GONE);
        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);

        // Pull gestures are off, so the labels below only appear if the mode is changed later.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);// 顶部标签视图
        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);// 尾部标签视图
        endLabels.setPullLabel("上拉加载更多...");
        startLabels.setPullLabel("下拉刷新...");

        loadData();


    }

    public void loadData() {
        TextHttpResponseHandler res = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                resInfo = null;
                try {
                    resInfo = getResult(responseString);
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        // The field now points at the list from the response instead of being
                        // refilled; the SelectI callbacks read the field on each call, so they
                        // update these rows.
                        driverList = (List<Map<String, String>>) resInfo.getData().get("LIST");
                        // Example: if the earlier choices hold driverId 7 and the response has
                        // rows with ids 5 and 7, row 5 gets "false" and row 7 gets "true".
                        for (int i = 0; i < driverList.size(); i++) {
                            String id = driverList.get(i).get("driverId");
                            if (contans(id)){
                                driverList.get(i).put("select","true");
                            }else {
                                driverList.get(i).put("select","false");
                            }
                        }


                        if (adapter==null){
                            // The adapter reports ticks and unticks by row position; each callback
                            // only sets that row's flag, and the choice leaves this screen only
                            // when save is pressed.
                            adapter = new SelectDriverAdapter(activity, driverList, new SelectI() {
                                @Override
                                public void selected(int position) {
                                    driverList.get(position).put("select","true");
                                }

                                @Override
                                public void remove(int position) {
                                    driverList.get(position).put("select","false");
                                }
                            });
                            mPullToRefreshListView.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "数据获取失败！");
                } finally {
                    // Runs whether or not parsing worked, so the dialog from onStart is dismissed
                    // and the refresh state is ended.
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

        // The list is filtered on the server by the range read in onCreate.
        AsyncHttpclient.post(mClient.driverSelectList(), mClient.driverSelectListParams(beginTime,endTime), res, false);

    }

    /**
     * Linear scan of selectList comparing each driverId with equals, called once per returned row;
     * an entry without driverId throws a NullPointerException, while a null item simply matches
     * nothing.
     */
    private boolean contans(String item){
        for (int i = 0;i<selectList.size();i++){
            if (selectList.get(i).get("driverId").equals(item)){
                return true;
            }
        }
        return false;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Contract the adapter uses to report a row being ticked (selected) or unticked (remove) by
     * its position in driverList.
     */
    public interface SelectI {
        void selected(int position);

        void remove(int position);
    }

}
