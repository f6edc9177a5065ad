/*
 * Shows the handling flow of one document. onCreate reads docId, docKind and docType from the
 * intent, and loadFlowsData posts them to the flow_list endpoint. For each returned flow, getFlows
 * inflates a card with its name, state, split type and one HTML block per handling record, and
 * changeColor then styles the card by its state string. The progress dialog is shown in onStart
 * and dismissed in each callback's finally block. LoadDataTask is a second loader that fetches the
 * same list through DocClient on a background thread; both loaders write the shared mList, resInfo
 * and progressDialog fields.
 */
package com.bribetor.androidnma.activityzhjy.doc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.DocClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 公文办理流程页面
 *
 */
public class DocFlowsActivity extends BaseActivity {

    /**
     * Builds the request parameters for loadFlowsData, and does the blocking fetch in
     * LoadDataTask, which replaces it in onPreExecute.
     */
    private DocClient mClient;

    /**
     * Every flow card is appended here and the container is never cleared, so loading twice would
     * show each flow twice.
     */
    private LinearLayout mDocLayout;

    /**
     * Holds the flows from the last successful response; getFlows reads the FLOW_NAME, FLOW_STATE,
     * FLOW_SPLIT_TYPE and FLOW_VO keys of each map.
     */
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
    private String mDocId;
    private String mDocKind;
    private String mDocType;
    private String mTitle;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_doc_flows);
        activity = this;
        // Only docId is validated; docKind and docType may be null and are passed to the request
        // as they are.
        mDocId = getIntent().getStringExtra("docId");
        mDocKind = getIntent().getStringExtra("docKind");
        mDocType = getIntent().getStringExtra("docType");
        mClient = new DocClient();
        // A null or empty docId closes the screen before any layout is built or request is sent.
        if (null == mDocId || mDocId.equals("")) {
            showToast(activity, "参数传递错误！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            finish();
        } else {
            initLayout();
            loadFlowsData();
        }
    }

    private void initLayout() {
        String[] btns = {getResources().getString(R.string.app_doc_right_look)};
        initCommonTopOptBar(btns, null, false, false);
        mDocLayout = (LinearLayout) findViewById(R.id.layout_doc);
    }

    /**
     * Builds one card from a flow map and appends it to mDocLayout. Values are cast to String, so
     * a value of another type throws ClassCastException, which the loaders' catch blocks turn into
     * a failure tip and finish().
     */
    private void getFlows(Map map) {
        LinearLayout layoutFlow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_doc_flows_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.name = (TextView) layoutFlow.findViewById(R.id.tv_name);
        viewHolder.state = (TextView) layoutFlow.findViewById(R.id.tv_state);
        viewHolder.branch = (TextView) layoutFlow.findViewById(R.id.tv_branch);
        viewHolder.dealInfo = (LinearLayout) layoutFlow.findViewById(R.id.layout_doc);
        viewHolder.name.setText((String) map.get("FLOW_NAME"));
        viewHolder.state.setText((String) map.get("FLOW_STATE"));
        viewHolder.branch.setText((String) map.get("FLOW_SPLIT_TYPE"));
        // FLOW_VO must be a list; if it is absent, size() throws a NullPointerException, which the
        // caller handles the same way.
        List<Map> flowVoList = (List<Map>) map.get("FLOW_VO");//取办理明细
        for (int i = 0; i < flowVoList.size(); i++) {
            Map flowMap = flowVoList.get(i);
            // Each handling record becomes one TextView with name, time and state on separate
            // lines between rules; for example, USER_NAME "X" gives the line "办理人  X".
            StringBuffer sb = new StringBuffer("<hr/>");
            sb.append("&nbsp;&nbsp&nbsp;&nbsp;办理人  " + flowMap.get("USER_NAME") + " <br>");
            sb.append("办理时间  " + flowMap.get("DEAL_TIME") + " <br>");
            sb.append("办理状态  " + flowMap.get("DEAL_STATE") + " <br>");
            sb.append("<hr/>");
            TextView nTextView = new TextView(this);
            nTextView.setText(Html.fromHtml(sb.toString()));
            nTextView.setTextColor(getResources().getColor(R.color.black));
            viewHolder.dealInfo.addView(nTextView, LP_FW);
        }
        // A null FLOW_STATE makes changeColor throw, which aborts the load through the caller's
        // catch block.
        changeColor(layoutFlow, (String) map.get("FLOW_STATE"));
        mDocLayout.addView(layoutFlow, LP_FW);
    }

    /**
     * 加载流程数据
     */
    public void loadFlowsData() {
        AsyncHttpclient.post("/resources/doc/flow_list", mClient.getFlowsParams(mDocId, mDocKind, mDocType), new TextHttpResponseHandler() {
            /**
             * 开始连接（回调前调）
             */
            @Override
            public void onStart() {
                // This dialog is stored in the shared progressDialog field so that either callback
                // can dismiss it.
                progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            }

            /**
             * 失败后回调
             * @param statusCode 网络状态码
             * @param headers 网络协议头部
             * @param response 网络响应：如果是json数据，可配合getResult(response)
             * @param throwable 错误信息
             */
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + response + "|||错误：" + throwable.getMessage());
                    showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    // Dismissing in finally closes the dialog even if logging or the toast throws.
                    if (null != progressDialog)
                        progressDialog.dismiss();
                }
            }

            /**
             * 成功后回调
             * @param statusCode 网络状态码
             * @param headers 网络协议头部
             * @param response 网络响应：如果是json数据，可配合getResult(response)
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    resInfo = getResult(response);
                    // A null result or a success code other than 0 counts as failure. If msg is
                    // blank, it falls back to a generic text, then the tip is shown and the
                    // activity closes.
                    if (null == resInfo || resInfo.getSuccess() != 0) {
                        if (StringHelper.isBlank(msg))
                            msg = "数据获取失败！";
                        requestFailTips(resInfo, msg);
                        finish();
                        return;
                    }
                    // Replaces mList with the FLOWS list and builds the cards in list order.
                    mList = resInfo.getList("FLOWS");
                    for (Map map : mList) {
                        getFlows(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or building views ends with a generic tip and
                    // closes the screen.
                    requestFailTips(null, "数据获取失败！");
                    finish();
                } finally {
                    // The finally block also runs after the early return above, so the dialog is
                    // dismissed on every path.
                    if (null != progressDialog)
                        progressDialog.dismiss();
                }
            }
        }, true);
    }

    /**
     * Runs getFlowList on a background thread and builds the views in onPostExecute on the UI
     * thread. It shares mList, resInfo and progressDialog with loadFlowsData.
     */
    private class LoadDataTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Carries an exception message from doInBackground to onPostExecute; if it is blank, a
         * generic text is used instead.
         */
        private String msg = "";

        //表示任务执行之前的操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mClient = new DocClient();
            progressDialog = CustomProgressDialog.show(DocFlowsActivity.this, "", "数据加载中,请稍候...", true);
        }

        //在onPreExecute方法执行后执行，后台获取流程数据
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Only success code 0 returns true. A null or non-zero result falls through to
                // false without setting msg.
                resInfo = mClient.getFlowList(mDocId, mDocKind, mDocType);
                if (null != resInfo && resInfo.getSuccess() == 0) {
                    mList = resInfo.getList("FLOWS");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
            }
            return false;
        }

        //后台操作完成后调用，参数为doInBackground的返回值
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // Cards are built here rather than in doInBackground because Android views may
                    // only be changed on the UI thread.
                    for (Map map : mList) {
                        getFlows(map);
                    }
                } else {
                    if (StringHelper.isBlank(msg))
                        msg = "数据获取失败！";
                    requestFailTips(resInfo, msg);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                requestFailTips(null, "数据获取失败！");
                finish();
            } finally {
                if (null != progressDialog)
                    progressDialog.dismiss();
            }
        }

    }

    /**
     * Holds the four views of one card, and only while getFlows fills it in.
     */
    private class ViewHolder {
        public TextView name;
        public TextView state;
        public TextView branch;
        public LinearLayout dealInfo;
    }

    /**
     * Sets the status icon from the state text. The only extra restyling is for "办理中"; any other
     * text leaves the inflated defaults.
     */
    private void changeColor(LinearLayout layoutFlow, String state) {
        ImageView ivflow = (ImageView) layoutFlow.findViewById(R.id.ivround);//状态图标
        LinearLayout layFlow = (LinearLayout) layoutFlow.findViewById(R.id.layflow);
        if (state.equals("办理完")) {
            ivflow.setBackgroundResource(R.mipmap.app_doc_flow_blue);
        } else if (state.equals("办理中")) {
            ivflow.setBackgroundResource(R.mipmap.app_doc_flow_green);
            layFlow.setBackgroundColor(getResources().getColor(R.color.white));
            /*改字体颜色*/
            for (int i = 0; i < layFlow.getChildCount() - 1; i++) {
                try {
                    LinearLayout linearLayout = (LinearLayout) layFlow.getChildAt(i);
                    TextView username = (TextView) linearLayout.getChildAt(0);
                    TextView result = (TextView) linearLayout.getChildAt(1);
                    username.setTextColor(getResources().getColor(R.color.black));
                    result.setTextColor(getResources().getColor(R.color.app_doc_flows_doing_edit_content));
                } catch (Exception e) {
                    continue;
                }

            }
        } else if (state.equals("未办理")) {
            ivflow.setBackgroundResource(R.mipmap.app_doc_flow_red);
        }
    }

    /**
     * Maps a state to a colour, with transparent for any other text; a null state throws a
     * NullPointerException.
     */
    private int getBgColor(String state) {
        if (state.equals("办理完"))
            return getResources().getColor(R.color.green);
        else if (state.equals("办理中"))
            return getResources().getColor(R.color.orange);
        else if (state.equals("未办理"))
            return getResources().getColor(R.color.gray);
        return getResources().getColor(R.color.transparent);
    }
}
