/*
 * Lets the user pick the vehicles available between a begin and end time, grouped by vehicle type,
 * and hands the picks back to the calling screen. It starts from the already chosen vehicles
 * passed in as JSON, fetches the type list, and builds one pager page and one navigation tab per
 * type. It then queries the cars of the current type and flags those already chosen. Changing tabs
 * or pages points the inherited list-view fields at that page and reloads it, while adapter
 * callbacks add to or remove from one selection list shared by all types. The save button returns
 * that list as JSON under the same key it was read from.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.notice.NoticeListActivity;
import com.bribetor.androidnma.adapter.SelectCarAdapter;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.navigation.NavigationHorizontalScrollView;
import com.bribetor.util.Constants;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.LogUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CarSelectActivity extends BaseActivity implements NavigationHorizontalScrollView.OnNavigationItemClickListener  {
    private CarsManageClient mClient = new CarsManageClient();
    /**
     * Rows of the page last loaded; replaced by each successful loadData, and each row gains a
     * "select" flag of "true" or "false".
     */
    private List<Map<String, String>> carList = new ArrayList<>();
    /**
     * One {id, name} map per vehicle type, in server order; index i matches page i in list and tab
     * i in the navigation strip.
     */
    private List<Map<String, String>> carTypeList = new ArrayList<>();
    /**
     * Vehicles chosen so far across every type; it survives page switches and is what forClick
     * returns.
     */
    private List<Map<String, String>> selectList = new ArrayList<>();
    private String mPullOrUp;
    private SelectCarAdapter adapter;
    /**
     * Inflated page views, one per vehicle type, kept for the activity's lifetime and served to
     * the ViewPager by DataPageAdapter.
     */
    private List<View> list = new ArrayList<>();
    private DataPageAdapter mPageAdapter;
    private NavigationAdapter mNavigationAdapter;
    private NavigationHorizontalScrollView mHorizontalScrollView;
    private static ViewPager mPager;
    /**
     * Type whose cars are shown; sent as the query filter and compared in loadData to drop
     * responses for a type no longer selected.
     */
    private String mTypeId = "";
    private String mCurrentTypeName = "";
    LayoutInflater inflater;
    /**
     * Time window sent with every car query, so only vehicles for that window are listed.
     */
    private String beginTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.car_select_list);
        activity = this;
        inflater = getLayoutInflater();
        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");
        // Selections made earlier arrive under the same "select" key that forClick writes, so
        // reopening this screen with the returned value restores the checks.
        selectList = JsonHelper.jsonToList(getIntent().getStringExtra("select"));
        init();
    }

    private void init() {
        this.initCommonTopOptBar(new String[]{""}, "", false, false);
        // The right-hand bar button opens AddCarActivity with request code 1.
        commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddCarActivity.class);
                CarSelectActivity.this.startActivityForResult(intent, 1);
            }
        });
        mHorizontalScrollView = (NavigationHorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        mHorizontalScrollView.setArrow((ImageView) findViewById(R.id.pre_arrow_iv), (ImageView) findViewById(R.id.next_arrow_iv));
        mHorizontalScrollView.setOnNavigationItemClickListener(this);

        mPager = (ViewPager) findViewById(R.id.kind_list_pager_vp);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept.
        mPager.setOffscreenPageLimit(0);
        mPageAdapter = new DataPageAdapter();
        mPager.setAdapter(mPageAdapter);
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(onPageChangeListener);
        // Pages and tabs exist only after the type list arrives; loadType builds them and then
        // triggers the first car query.
        loadType();
    }

    @Override
    public void forClick(View v) {
        // Only the save button is handled; it ends the screen with RESULT_OK and the current
        // selections.
        switch (v.getId()){
            case R.id.save:
                Intent intent = new Intent();
                intent.putExtra("select", JsonHelper.listToJson(selectList));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Callbacks the car adapter uses to report a check or uncheck, with the row's position in
     * carList.
     */
    public interface SelectI {
        public void selected(int position);

        public void remove(int position);
    }

    /**
     * 页面变化监听
     */
    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int currentPosition) {
            // The shared static position is written here and then used to move the tab highlight
            // at the end of this method.
            NoticeListActivity.mCurrentTypePos = currentPosition;
            mCurrentTypeName = carTypeList.get(currentPosition).get("name");
            mTypeId = carTypeList.get(currentPosition).get("id");
            // Repointing the inherited list and empty-view fields at the new page makes loadData
            // and its response fill this page rather than the previous one.
            mPullToRefreshListView = (PullToRefreshListView) list
                    .get(currentPosition).findViewById(
                            R.id.pull_to_refresh_listview);
            mListViewNoDataLL = (LinearLayout) list.get(currentPosition)
                    .findViewById(R.id.listview_nodata);

            try {
                if (null != mPullToRefreshListView && null != mListViewNoDataLL) {
                    mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The empty view is hidden while the request runs; the list view shows it again only
            // once an adapter with no rows is set.
            mListViewNoDataLL.setVisibility(View.GONE);
            // Pull gestures are switched off, so the labels below are only set, and reloading
            // happens only on page change.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            ILoadingLayout headProxy = mPullToRefreshListView
                    .getLoadingLayoutProxy(true, false);
            ILoadingLayout footerProxy = mPullToRefreshListView
                    .getLoadingLayoutProxy(false, true);
            footerProxy.setPullLabel("上拉加载更多...");
            headProxy.setPullLabel("下拉刷新...");
            loadData();

            // Keeps the tab strip in step when the page was changed by swiping rather than by
            // tapping a tab.
            mHorizontalScrollView.setSelection(NoticeListActivity.mCurrentTypePos);
        }
    };

    /**
     * 获取当前类型下可选的车辆列表
     */
    public void loadData() {
        // Captures the type this request is for, so its response can be checked against the type
        // selected when it arrives.
        final String requestTypeId = mTypeId;
        AsyncHttpclient.post(mClient.carSelectList(), mClient.carSelectListParams(beginTime, endTime, mTypeId), new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                // Any dialog still open from an earlier request is closed first, so only one is
                // ever shown.
                mListViewNoDataLL.setVisibility(View.GONE);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = CustomProgressDialog.show(activity, "", "正在获取数据,请稍候...", true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A response for a type that is no longer selected belongs to another page.
                if (requestTypeId == null ? mTypeId != null : !requestTypeId.equals(mTypeId)) {
                    // Example: the user is on type A, swipes to B, and A's reply arrives after B's
                    // request began; mTypeId is B, so A's rows are dropped. Returning skips the
                    // finally block, but B's own onStart already closed A's dialog and B's
                    // handlers close the new one.
                    return;
                }
                resInfo = null;
                try {
                    resInfo = getResult(responseString);
                    // A success value of 0 marks a good reply; any other value leaves the page as
                    // it was.
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        carList = (List<Map<String,String>>) resInfo.getData().get("LIST");
                        // Each row is flagged by whether its vehiclesId is already in selectList,
                        // so the adapter can show earlier picks as checked.
                        for (int i = 0; i < carList.size(); i++) {
                            String vehiclesId = carList.get(i).get("vehiclesId");
                            if(contans(vehiclesId)){
                                carList.get(i).put("select", "true");
                            }else {
                                carList.get(i).put("select", "false");
                            }
                        }
                        // A new adapter is built for every load, so each page shows rows from its
                        // own latest response.
                        adapter = new SelectCarAdapter(activity, carList,  new SelectI() {
                            @Override
                            public void selected(int position) {
                                // Copies nine fields of the car into a fresh map rather than
                                // storing the row itself, so a later reload that replaces carList
                                // leaves the selection intact. No duplicate check is made here.
                                Map<String, String> map = new HashMap<>();
                                map.put("vehiclesId",carList.get(position).get("vehiclesId"));
                                map.put("vehiclesName",carList.get(position).get("vehiclesName"));
                                map.put("plateNumber",carList.get(position).get("plateNumber"));

                                map.put("seatNum",carList.get(position).get("seatNum"));
                                map.put("remark",carList.get(position).get("remark"));
                                map.put("vehiclesIcon",carList.get(position).get("vehiclesIcon"));
                                map.put("driverName",carList.get(position).get("driverName"));
                                map.put("phoneNum",carList.get(position).get("phoneNum"));
                                map.put("displayState",carList.get(position).get("displayState"));
                                selectList.add(map);
                            }

                            @Override
                            public void remove(int position) {
                                // Removal goes by vehiclesId rather than by position, because
                                // positions in selectList do not match positions in carList.
                                removeItem(carList.get(position).get("vehiclesId"));
                            }
                        });
                        mPullToRefreshListView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "数据获取失败！");
                } finally {
                    // The dialog is closed and any refresh spinner stopped on every outcome,
                    // including a failed parse caught above.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (mPullToRefreshListView != null) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }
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

        }, false);
    }


    /**
     * Linear scan that returns true at the first entry with the same vehiclesId; with an empty
     * selectList every car is reported as not chosen.
     */
    private boolean contans(String vehiclesId) {
        boolean flag = false;
        for (int i = 0; i < selectList.size(); i++) {
            if(selectList.get(i).get("vehiclesId").equals(vehiclesId)){
                flag = true;
                break;
            }
        }
        return flag;

    }

    /**
     * 获取车辆类型
     */
    public void loadType() {
        AsyncHttpclient.post(mClient.vehiclesTypeListUrl(), mClient.vehiclesTypeListParams(), new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = CustomProgressDialog.show(activity, "", "正在获取数据,请稍候...", true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                resInfo = null;
                try {
                    resInfo = getResult(responseString);
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        // The reply data maps each type name to its id; LinkedHashMap iterates in
                        // insertion order, so the tabs keep the server's order.
                        LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) resInfo.getData();
                        // Cleared so a repeated fetch does not append a second copy of every type.
                        carTypeList.clear();
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            String carTypeName = entry.getKey();
                            String carTypeId = (String) entry.getValue();
                            Map<String, String> carTypeMap = new HashMap<String, String>();
                            carTypeMap.put("id", carTypeId);
                            carTypeMap.put("name", carTypeName);
                            carTypeList.add(carTypeMap);
                        }
                        // 加载列表
                        carKindList();
                        // The navigation adapter is set after the pages are built, so tab i and
                        // page i refer to the same type.
                        mNavigationAdapter = new NavigationAdapter();
                        mHorizontalScrollView.setAdapter(mNavigationAdapter);
                    }
                } catch (Exception e) {
                    // With no types at all, carKindList fails at carTypeList.get(0), and that is
                    // reported here as a failed fetch.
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity, "获取失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

        }, false);
    }

    /**
     * 为每个车辆类型添加列表页面
     */
    public void carKindList() {
        // One page view per type; the views are created once here and reused by DataPageAdapter.
        for (int i = 0; i < carTypeList.size(); i++) {
            View viewLayout = inflater.inflate(R.layout.notice_pulltorefresh_listview, null);
            list.add(viewLayout);
        }
        // Tells the pager its page count has changed from 0 to the number of types.
        mPageAdapter.notifyDataSetChanged();
        // 初始化viewPager的页面
        NoticeListActivity.mCurrentTypePos = 0;
        // The page listener fires only when the selection changes, so page 0 is set up here with
        // the same steps onPageSelected performs.
        mTypeId = carTypeList.get(0).get("id");
        mCurrentTypeName = carTypeList.get(0).get("name");
        mPullToRefreshListView = (PullToRefreshListView) list
                .get(0).findViewById(
                        R.id.pull_to_refresh_listview);
        mListViewNoDataLL = (LinearLayout) list.get(0)
                .findViewById(R.id.listview_nodata);
        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
        mListViewNoDataLL.setVisibility(View.GONE);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ILoadingLayout headProxy = mPullToRefreshListView
                .getLoadingLayoutProxy(true, false);
        ILoadingLayout footerProxy = mPullToRefreshListView
                .getLoadingLayoutProxy(false, true);
        footerProxy.setPullLabel("上拉加载更多...");
        headProxy.setPullLabel("下拉刷新...");
        // Loads the cars for the first type with the fields now pointing at page 0.
        loadData();
    }

    private void removeItem(String vehiclesId) {
        //删除对象用迭代器
        Iterator<Map<String, String>> iterator = selectList.iterator();
        while (iterator.hasNext()) {
            Map<String, String> map = iterator.next();
            if (map.get("vehiclesId").equals(vehiclesId)) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would throw during the loop; every entry with that id is dropped, so
                // repeated adds of one car are all undone at once.
                iterator.remove();
            }
        }

    }
    /**
     * Serves the views kept in list; each view itself is the page key, which isViewFromObject
     * checks by identity.
     */
    class DataPageAdapter extends PagerAdapter {

        public DataPageAdapter() {
        }

        public int getCount() {
            return list.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(View container, int position) {
            try {
                // A View can have only one parent, and addView on a view that already has one
                // throws, so a page still attached somewhere is detached before being added at
                // index 0.
                if (list.get(position).getParent() == null) {
                    ((ViewPager) container).addView(list.get(position), 0);
                } else {
                    // Because destroyItem removes nothing, a page the pager returns to is usually
                    // still attached to it, and this branch handles that case.
                    ViewGroup viewGroup = (ViewGroup) list.get(position).getParent();
                    viewGroup.removeView(list.get(position));
                    ((ViewPager) container).addView(list.get(position), 0);
                }
            } catch (Exception e) {
                LogUtils.d("parent=", ""+list.get(position).getParent());
                e.printStackTrace();
            }
            // The view is returned as the key even if adding it failed, so the pager and
            // isViewFromObject stay consistent.
            return list.get(position);
        }

        /**
         * Pages are left attached and never destroyed, since they stay in list for the activity's
         * lifetime.
         */
        public void destroyItem(View container, int position, Object object) {
        }
    }


    /**
     * Supplies one tab per vehicle type, labelled with the type name; getItemId is simply the
     * position.
     */
    class NavigationAdapter extends BaseAdapter {
        public int getCount() {
            return carTypeList.size();
        }

        public Object getItem(int position) {
            return carTypeList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView = inflater.inflate(R.layout.common_navigation_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.menu_title);
            ImageButton unreadCountIv = (ImageButton) convertView.findViewById(R.id.unread_message);
            // Only the tab at position 0 is given the highlight text colour here; the other tabs
            // keep the layout's colour.
            if (position == 0) {
                tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
            }
            tv.setText(carTypeList.get(position).get("name"));
            return convertView;
        }
    }
    //点击标签触发
    public void navItemClick(int position) {
        // Moving the pager fires onPageSelected, which loads that type's cars and syncs the tab
        // highlight; tapping the tab already shown does not reload.
        mPager.setCurrentItem(position);
    }
}
