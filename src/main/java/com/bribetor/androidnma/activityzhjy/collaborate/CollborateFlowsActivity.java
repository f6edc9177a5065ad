/*
 * Shows the routing history of a workflow instance, identified by the "workflowId" and
 * "documentState" intent extras. LoadDataTask fetches the "FLOWS" list through
 * CollborateClient.getFlowList off the UI thread. On the UI thread, getFlows then inflates one
 * item view per flow into layout_doc, in list order. Each item shows the flow's name, state and
 * split type, plus one HTML text block per handler entry. changeColor restyles the item according
 * to the state text.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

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
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 流转详情
 *
 */
public class CollborateFlowsActivity extends BaseActivity {
    private String mWorkflowId; // 流程实例ID
    /**
     * Passed to getFlowList together with the workflow id. It is not checked for null.
     */
    private String mDocumentState;

    private LinearLayout mDocLayout;
    /**
     * Replaced by the server's "FLOWS" list on success. onPostExecute then walks it to build the
     * views.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private String mTitle;

    private CollborateClient mClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.app_doc_flows);

        activity = this;
        mWorkflowId = getIntent().getStringExtra("workflowId");
        mDocumentState = getIntent().getStringExtra("documentState");
        if (mWorkflowId == null) {
            showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            finish();
        }

        initLayout();

        (new LoadDataTask()).execute(new String[]{""});
    }

    private void initLayout() {
        initCommonTopOptBar(new String[]{getResources().getString(R.string.app_doc_right_look)}, null, false, false);

        mDocLayout = (LinearLayout) findViewById(R.id.layout_doc);
    }

    /**
     * The network call happens in doInBackground and all view work in onPostExecute. The msg field
     * carries the error text from the background step to the UI step.
     */
    private class LoadDataTask extends AsyncTask<String, Integer, Boolean> {
        private String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mClient = new CollborateClient();
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                resInfo = mClient.getFlowList(mWorkflowId, mDocumentState);
                // Only success code 0 loads the list. Any other outcome leaves msg set for
                // onPostExecute's failure branch.
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    list = (List<Map<String, String>>) resInfo.getList("FLOWS");
                    return true;
                } else
                    msg = resInfo.getMsg();
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    for (Map<String, String> flowMap : list) {
                        getFlows(flowMap);
                    }

                } else {
                    // Falls back to a default message when the server gave none. The tips are
                    // shown and the activity then closes instead of leaving an empty page.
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
                // Dismissed on every path, including success, failure and exceptions while
                // building views.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }

    }

    /**
     * Holds the view references for a single inflated flow item. A new holder is made per flow and
     * never reused.
     */
    private class ViewHolder {
        public TextView name, branch, state;
        public LinearLayout dealInfo;
    }

    // 解析流转流程
    @SuppressWarnings("unchecked")
    private void getFlows(Map flow) {
        // Reads the flow map without type checks: FLOW_NAME, FLOW_STATE and FLOW_SPLIT_TYPE as
        // strings, and FLOW_VO as a list of handler maps. FLOW_VO must be a non-null list for the
        // loop below.
        LinearLayout res = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_doc_flows_item, null);
        ViewHolder h = new ViewHolder();
        h.name = (TextView) res.findViewById(R.id.tv_name);
        h.state = (TextView) res.findViewById(R.id.tv_state);
        h.branch = (TextView) res.findViewById(R.id.tv_branch);
        h.dealInfo = (LinearLayout) res.findViewById(R.id.layout_doc);

        h.name.setText((String) flow.get("FLOW_NAME"));
        h.state.setText((String) flow.get("FLOW_STATE"));
        h.branch.setText((String) flow.get("FLOW_SPLIT_TYPE"));
        List<Map<String, String>> deals = (List<Map<String, String>>) flow.get("FLOW_VO");
        for (int i = 0; i < deals.size(); i++) {
            Map<String, String> m = deals.get(i);
            // Each handler entry becomes its own TextView, with name, handle time and handle state
            // between horizontal rules, rendered via Html.fromHtml. For example, a FLOW_VO with
            // two entries adds two TextViews to dealInfo.
            StringBuffer html = new StringBuffer("<hr/>");
            html.append("&nbsp;&nbsp&nbsp;&nbsp;办理人： " + m.get("USER_NAME") + " <br>")
                    .append("办理时间：  " + m.get("DEAL_TIME") + " <br>").append("办理状态： " + m.get("DEAL_STATE") + " <br>")
                    .append("<hr/>");
            TextView item = new TextView(this);
            item.setText(Html.fromHtml(html.toString()));
            item.setTextColor(getResources().getColor(R.color.black));
            h.dealInfo.addView(item, LP_FW);

        }

        // FLOW_STATE must be non-null here, because changeColor calls equals on it.
        String state = (String) flow.get("FLOW_STATE");
        changeColor(res, state);
        mDocLayout.addView(res, LP_FW);

    }

    /**
     * "办理完" gives the blue icon, "办理中" the green icon plus a highlighted background and recoloured
     * labels, and "未办理" the red icon. Any other state leaves the layout's defaults.
     */
    private void changeColor(LinearLayout res, String state) {
        ImageView img = (ImageView) res.findViewById(R.id.ivround);
        LinearLayout layflow = (LinearLayout) res.findViewById(R.id.layflow);
        if (state.equals("办理完")) {
            img.setBackgroundResource(R.mipmap.app_doc_flow_blue);
        } else if (state.equals("办理中")) {
            img.setBackgroundResource(R.mipmap.app_doc_flow_green);
            layflow.setBackgroundColor(getResources().getColor(R.color.app_doc_flows_lay_bg));


            // Stops one before the last child, so that child is never recoloured. Each child is
            // expected to be a LinearLayout whose first two children are TextViews; a failing cast
            // is swallowed and that row keeps its colours. With four children, indices 0 to 2 are
            // processed.
            for (int i = 0; i < layflow.getChildCount() - 1; i++) {
                try {
                    LinearLayout linl = (LinearLayout) layflow.getChildAt(i);
                    TextView value = (TextView) linl.getChildAt(0);
                    TextView desc = (TextView) linl.getChildAt(1);
                    value.setTextColor(getResources().getColor(R.color.app_doc_flows_doing_edit_title));
                    desc.setTextColor(getResources().getColor(R.color.app_doc_flows_doing_edit_content));
                } catch (Exception e) {
                }
            }
        } else if (state.equals("未办理")) {
            img.setBackgroundResource(R.mipmap.app_doc_flow_red);
        }
    }

    /**
     * Maps each known state to a colour resource, returning transparent for any unrecognised
     * state. The state must be non-null.
     */
    private int getBgColor(String state) {
        if (state.equals("办理完")) {
            return getResources().getColor(R.color.green);
        } else if (state.equals("办理中")) {
            return getResources().getColor(R.color.orange);
        } else if (state.equals("未办理")) {
            return getResources().getColor(R.color.gray);
        } else {
            return getResources().getColor(R.color.transparent);
        }
    }


}
