/*
 * Shows a paged list of reports, filtered by a sub-type chosen from the bottom bar and a report
 * type chosen from a row of PagerSlide titles, and opens screens for creating, searching and
 * viewing reports. onCreate builds the lookup maps and views, then waits 300 ms before it selects
 * the starting sub-type and calls refreshListView. Data arrives through the PagerSlide listener:
 * refreshListData stores the chosen report type and calls getData, which posts the four filters
 * plus the search word and the page number. The fields listType, subType and reportType are shared
 * by every request and every launched screen. onActivityResult uses the values a child screen
 * returns to decide whether to reload page one, select another title, or switch sub-type.
 */
package com.bribetor.androidnma.activityzhjy.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.client.ReportClient;
import com.bribetor.androidnma.domain.ReportListInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.pageSlide.PagerSlide;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ReportListActivity1 extends BaseActivity {

    /**
     * Set in initView and used by every other method, so initView must run before iniEvent and
     * before any load.
     */
    private PagerSlide ps;

    /**
     * Derived from subType in onBottomClick and also overwritten by the add screen's result; it is
     * sent with every list request.
     */
    private String listType;
    /**
     * One of the four keys of subType2TitleMap; forClick compares it with a clicked view's tag to
     * skip repeated clicks.
     */
    private String subType;
    /**
     * Holds the id of the selected entry in pageTitles, so valid values are "0" to "6".
     */
    private String reportType;
    /**
     * Stays empty in the shown code; clearnSearch resets it before each refresh, so list requests
     * go out with a blank search word.
     */
    private String searchWord = "";

    //汇报数据请求
    private ReportClient reportClient = new ReportClient();

    // 汇报列表
    private List<ReportListInfo> dataList = new ArrayList<>();

    //汇报模块操作码
    private int REPORT_VIEW = 1008;
    private int REPORT_ADD = 1009;

    private EditText searchEdit;

    private ArrayList<Map<String, String>> pageTitles = new ArrayList<>();
    /**
     * Maps each sub-type code to the title shown in the top bar; a code outside these four yields
     * a null title.
     */
    private Map<String, String> subType2TitleMap=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list1);
        // Keeps the keyboard closed on entry, because the search field only acts as a button that
        // opens another screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The activity and progressDialog fields are used by the request callbacks in getData, so
        // they are set before any request can start.
        activity = this;
        progressDialog = null;
        // Starting filters: sub-type "00A" with listType "00A", and report type "0", which is the
        // id of the second entry in pageTitles.
        listType = "00A";
        subType = "00A";
        reportType = "0";
        initData();
        initView();
        iniEvent();
        // The 300 ms delay defers the first tab selection and refresh until after onCreate
        // returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onBottomClick(subType,subType2TitleMap.get(subType));
                refreshListView();
            }
        },300);
    }

    /**
     * Each pageTitles entry pairs a title with the id used as reportType; the first entry has id
     * "6" and the others run "0" to "5" in order.
     */
    private void initData() {
        subType2TitleMap.put("00A","已发送");
        subType2TitleMap.put("00B","草稿箱");
        subType2TitleMap.put("00C","未审阅");
        subType2TitleMap.put("00D","已审阅");

        Map<String, String> map0 = new HashMap<String, String>();
        map0.put("title", "全部类型");
        map0.put("id", "6");

        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("title", "日汇报");
        map1.put("id", "0");

        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("title", "周汇报");
        map2.put("id", "1");

        Map<String, String> map3 = new HashMap<String, String>();
        map3.put("title", "月汇报");
        map3.put("id", "2");

        Map<String, String> map4 = new HashMap<String, String>();
        map4.put("title", "季汇报");
        map4.put("id", "3");

        Map<String, String> map5 = new HashMap<String, String>();
        map5.put("title", "年汇报");
        map5.put("id", "4");

        Map<String, String> map6= new HashMap<String, String>();
        map6.put("title", "其他汇报");
        map6.put("id", "5");

        pageTitles.add(map0);
        pageTitles.add(map1);
        pageTitles.add(map2);
        pageTitles.add(map3);
        pageTitles.add(map4);
        pageTitles.add(map5);
        pageTitles.add(map6);

    }

    private void initView(){
        initCommonTopOptBar(new String[]{"已发送"}, "新建", true, false);
        ps = (PagerSlide) findViewById(R.id.pagerSlide);
        // Passes the title maps with the value 80 and the screen width taken from BaseActivity.
        ps.setTitles(pageTitles, 80, screenWidth);
        searchEdit = (EditText) findViewById(R.id.common_search_et);
    }

    private void iniEvent() {
        // The "新建" button opens the add screen with an empty report id and the current report
        // type; its result comes back as REPORT_ADD.
        commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ReportListActivity1.this,
                        ReportAddActivity.class);
                intent.putExtra("reportId", "");
                intent.putExtra("reportType", reportType);
                startActivityForResult(intent, REPORT_ADD);
            }
        });
        // Tapping the search field hides the keyboard and opens SearchActivity with the current
        // filters. It uses the REPORT_VIEW code, so a search result is handled like a return from
        // the view screen.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intent = new Intent(ReportListActivity1.this, SearchActivity.class);
                intent.putExtra("module", "report");
                intent.putExtra("listType", listType);
                intent.putExtra("subType", subType);
                intent.putExtra("reportType", reportType);
                activity.startActivityForResult(intent, REPORT_VIEW);
            }
        });
        ps.setPagerSlideListener(new PagerSlide.PagerSlideListener() {
            @Override
            public void refreshListData(int pageNo, String id, String reportTypeId) {
                reportType = reportTypeId;
                getData("" + pageNo);
            }

            @Override
            public void itemClick(int index) {
                // The index is shifted down by one, so index 1 reads dataList[0].
                String reportId = dataList.get(index - 1).getReportId();
                getReportView(reportId);
            }
        });
    }

    /**
     * Clears both the visible text and the stored search word so the next request is not filtered.
     */
    public void clearnSearch() {
        searchEdit.setText("");
        searchWord = "";
    }


    /**
     * 汇报明细点击事件
     */
    private void getReportView(String reportId){
        // Blank or null ids are ignored, so no view screen opens for them.
        if (reportId != null && !reportId.equals("")) {
            intent = new Intent(ReportListActivity1.this, ReportViewActivity.class);
            bundle = new Bundle();
            bundle.putString("reportId", reportId);
            bundle.putString("listType", listType);
            bundle.putString("subType", subType);
            bundle.putString("reportType", reportType);
            intent.putExtras(bundle);
            startActivityForResult(intent, REPORT_VIEW);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshListView(){
        // The search is cleared first, so any load that follows runs without a search word.
        clearnSearch();
        ps.setCurrentItemByID(reportType, true);
    }

    /**
     * 获取汇报列表
     */
    public void getData(final String pageNo) {
        // The trailing true is passed through to AsyncHttpclient.post.
        AsyncHttpclient.post("/resources/report/report_list",
                reportClient.getReportListParams(listType, subType, reportType, searchWord, pageNo),
                new TextHttpResponseHandler(){
                    @Override
                    public void onStart() {
                        // Any dialog left from an earlier request is dismissed first, so only one
                        // is shown.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        progressDialog = CustomProgressDialog.show(activity,
                                "", "正在获取数据,请稍候...", true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        try {
                            LogUtils.e("网络状态：" + statusCode
                                    + "|||响应：" + responseString
                                    + "|||错误：" + throwable.getMessage());
                            showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                            // Rolls the page number back after a failed load, e.g. a failed page 3
                            // resets it to 2; page 1 is left as it is.
                            if(Integer.valueOf(pageNo)>1) {
                                ps.setPageNo(Integer.valueOf(pageNo) - 1);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        } finally{
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Runs on every failure, even if logging or the toast throws, so the
                            // refresh state is always ended with false.
                            ps.refreshFinish(false);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            //解析JSON
                            resInfo = getResult(responseString);
                            //读取返回数据
                            if (resInfo != null
                                    && resInfo.getSuccess() == 0) {
                                //发送广播
                                Intent intent = new Intent(
                                        "com.bribetor.REFRESH_APP_VIEW");
                                sendBroadcast(intent);
                                // Page "1" replaces the list and any later page appends to it, so
                                // a reload with "1" drops rows from earlier pages.
                                if (pageNo.equals("1")) {
                                    dataList.clear();
                                }
                                List<Map<String, String>> receMsgList = resInfo
                                        .getList("REPORT_LIST");
                                pageNextNum = resInfo.getString("NEXT_PAGE");

                                // A missing REPORT_LIST is treated as an empty page, so the list
                                // is still passed on.
                                if (null == receMsgList) {
                                    receMsgList = new ArrayList<>();
                                }
                                for (Map<String, String> vo : receMsgList) {
                                    ReportListInfo info = new ReportListInfo();
                                    info.setReportId(vo.get("REPORT_ID"));
                                    info.setReportTitle(vo
                                            .get("REPORT_TITLE"));
                                    info.setReportType(vo
                                            .get("REPORT_TYPE"));
                                    info.setCreaterName(vo
                                            .get("CREATER_NAME"));
                                    info.setDeadLine(vo
                                            .get("DEAD_LINE"));
                                    info.setNotSubCount(vo
                                            .get("NOT_SUB_COUNT"));
                                    info.setPyCount(String.valueOf(vo
                                            .get("PY_COUNT")));
                                    info.setPyReadCount(String.valueOf(vo
                                            .get("PY_READ_COUNT")));
                                    info.setSubTime(vo.get("SUB_TIME"));
                                    info.setSubCount(vo
                                            .get("SUB_COUNT"));
                                    // Each row is stamped with the sub-type in effect when the
                                    // response arrives, not one sent by the server.
                                    info.setSubType(subType);
                                    info.setmReportHeadImg(vo.get("CREATER_USER_ID"));
                                    dataList.add(info);
                                }
                                // The second argument is true while NEXT_PAGE is non-empty, e.g.
                                // "" gives false and "2" gives true.
                                ps.setReportListData(dataList, !pageNextNum.equals(""));
                            } else {
                                if(Integer.valueOf(pageNo)>1) {
                                    ps.setPageNo(Integer.valueOf(pageNo) - 1);
                                }
                                // The server message is shown when present; a blank or missing one
                                // is replaced by the fixed text.
                                msg = resInfo != null ? resInfo.getMsg() : null;
                                if(StringHelper.isBlank(msg)){
                                    msg="数据获取失败！";
                                }
                                showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or building rows is logged and shown as
                            // a toast, and the finally block still closes the dialog.
                            e.printStackTrace();
                            showToast(activity, "获取数据失败！逻辑错误", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        } finally{
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
        },true);
    }


    @Override
    public void forClick(View v) {
        // Clicking the current sub-type does nothing, and so does any click while a request's
        // dialog is showing, so a running load is not mixed with a tab switch.
        if(v.getTag().toString().equals(subType)){
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // The list is emptied before switching, so rows from the old sub-type never stay on
        // screen.
        ps.clearListView();
        onBottomClick(v.getTag().toString(),subType2TitleMap.get(v.getTag().toString()));
        refreshListView();
    }

    /**
     * 导航栏点击事件
     */
    private void onBottomClick(String subType,String title) {
        this.subType = subType;
        // Sub-types "00A" and "00B" map to listType "00A", and "00C" and "00D" map to "00B". Any
        // other code leaves listType unchanged. Index 0 is hidden for the first pair and shown for
        // the second.
        if (this.subType.equals("00A")|| this.subType.equals("00B")) {
            listType = "00A";
            ps.setHidePageIndex(0);

        } else if (this.subType.equals("00C")|| this.subType.equals("00D")) {
            listType = "00B";
            ps.setShowPageIndex(0);
        }
        // The top bar is rebuilt with the sub-type's title in place of the one set in initView.
        initCommonTopOptBar(new String[]{title}, "新建", true, false);
    }

    // 从较低层返回到该Activity时自动执行
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REPORT_VIEW) {
            // 更新某些部分内容
            data.getStringExtra("listType");
            String curSubType = data.getStringExtra("subType");
            String curReportType = data.getStringExtra("reportType");
            // Same sub-type and report type reloads page one. A new report type under the same
            // sub-type selects that title. A new sub-type switches tabs and then refreshes with
            // the returned report type.
            if(curSubType.equals(subType)){
                if(curReportType.equals(reportType)){
                    getData("1");
                }else{
                    ps.setCurrentItemByID(curReportType,true);
                }
            }else {
                onBottomClick(curSubType,subType2TitleMap.get(curSubType));
                reportType = curReportType;
                refreshListView();
            }
        } else if (requestCode == REPORT_ADD) {
            listType = data.getStringExtra("listType");
            String curReportType = data.getStringExtra("reportType");

            // The add screen returns a save state, not a sub-type; "0" maps to "00A" and any other
            // value to "00B", e.g. "1" gives "00B".
            String curSubType = data.getStringExtra("saveState");
            if(curSubType.equals("0")){
                curSubType = "00A";
            }else{
                curSubType = "00B";
            }
            // Same three cases as the REPORT_VIEW branch, using the sub-type derived from the save
            // state.
            if(curSubType.equals(subType)){
                if(curReportType.equals(reportType)){
                    getData("1");
                }else{
                    ps.setCurrentItemByID(curReportType,true);
                }
            }else {
                onBottomClick(curSubType,subType2TitleMap.get(curSubType));
                reportType = curReportType;
                refreshListView();
            }
        }
    }
}
