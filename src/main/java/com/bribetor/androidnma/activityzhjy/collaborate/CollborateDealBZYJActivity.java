/*
 * Lets the user write or edit a remark and hands it back to the calling screen. The text starts
 * from the "bzyj" intent extra; the save button returns it as the "bzyj" result extra and closes
 * the activity. Another button opens a dialog that lists common phrases fetched from the server by
 * an asynchronous POST. The list adapter receives the EditText and a listener that closes the
 * dialog. showDialog must run before getOption's response arrives, because the response handler
 * sets its adapter on the listView that showDialog stores.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.doc.DialogListItemClickListener;
import com.bribetor.androidnma.adapter.DialogListAdapter;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CollborateDealBZYJActivity extends BaseActivity {
    /**
     * Rows parsed from the "DOC_IDEAL_LIST" response. A successful load replaces this reference
     * rather than refilling it, so any adapter built on the old list no longer reflects it.
     */
    private List<Map<String, String>> cyyyList = new ArrayList<Map<String, String>>();
    private EditText singEt;
    private Dialog ccyjDialog;
    private DialogListAdapter cyyjAdapter;

    /**
     * Remark text. It is never null after onCreate, because a missing extra is turned into "".
     */
    private String bzyj = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_collborate_bzyj);
        activity = this;
        // Normalising a missing extra to "" keeps the length check in initLayout from failing on
        // null.
        bzyj = getIntent().getStringExtra("bzyj");
        if (bzyj == null) {
            bzyj = "";
        }
        initLayout();
    }

    private void initLayout() {
        // The title embeds the current user's name from Cache.USER_NAME.
        initCommonTopBar("请" + Cache.USER_NAME + "填写备注意见");
        singEt = (EditText) findViewById(R.id.et_sign);
        if (bzyj.length() > 0) {
            singEt.setText(bzyj);
        }
        TextView idea = (TextView) findViewById(R.id.btn_idea);
        idea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDialog();
            }
        });

        // Despite the variable name, this button saves: it calls saveSign, which returns the text
        // and closes the screen.
        Button clearSing = (Button) findViewById(R.id.btn_save);
        clearSing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveSign();
            }
        });


    }

    /**
     * Copies the EditText contents into bzyj and returns them under the "bzyj" key with RESULT_OK,
     * so the caller reads them in onActivityResult. finish() comes last, after the result is set.
     */
    private void saveSign() {
        bzyj = singEt.getText().toString();
        intent = new Intent();
        Bundle b = new Bundle();
        b.putString("bzyj", bzyj);
        intent.putExtras(b);
        setResult(RESULT_OK, intent);

        finish();
    }


    /**
     * Shared by every DialogListAdapter built here. The null check is needed because ccyjDialog
     * only exists once showDialog has run.
     */
    DialogListItemClickListener dialogListener = new DialogListItemClickListener() {

        @Override
        public void ChangeDialogState() {
            if (ccyjDialog != null) {
                ccyjDialog.dismiss();
            }
        }
    };

    /**
     * Builds a new dialog on every call and overwrites ccyjDialog, so dismiss calls always reach
     * the latest one. The add button is hidden, leaving only the choice of existing phrases. The
     * dialog is shown first and then the fetch starts, so the list fills in after it is already
     * visible.
     */
    private void showDialog() {
        ccyjDialog = new Dialog(CollborateDealBZYJActivity.this, R.style.dialog_bg_transparent);

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.app_sign_alert_dialog, null);

        ImageView dismiss = (ImageView) layout.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ccyjDialog.dismiss();
            }
        });
        View addBtn = layout.findViewById(R.id.btn_add);
        addBtn.setVisibility(View.GONE);
        // Stored in the activity-level listView field so that getOption's callback can attach the
        // adapter later.
        listView = (ListView) layout.findViewById(R.id.option_list);

        if (cyyyList.size() > 0) {
            cyyyList.clear();
        }
        if (cyyjAdapter != null) {
            cyyjAdapter = new DialogListAdapter(CollborateDealBZYJActivity.this, cyyyList, dialogListener, singEt);
            listView.setAdapter(cyyjAdapter);
        }

        ccyjDialog.setContentView(layout);
        ccyjDialog.show();
        getOption();
    }

    private void getOption() {
        CollborateClient client = new CollborateClient();
        // A relative service path. The request parameters come from client.getOptionParams, built
        // from the session id in Cache.SID.
        String strServiceURL = "/resources/collaborate/coll_common_ideal_list";
        try {
            AsyncHttpclient.post(strServiceURL, client.getOptionParams(Cache.SID),
                    new TextHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                resInfo = getResult(responseString);
                                // Only a success code of 0 counts as success. A null parse result
                                // or any other code shows failure tips, using the default message
                                // only when msg is empty.
                                if (resInfo == null || resInfo.getSuccess() != 0) {
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "数据获取失败！";
                                    }
                                    requestFailTips(resInfo, msg);
                                } else {
                                    cyyyList.clear();
                                    // The old rows are cleared before the reference is swapped for
                                    // the server's list. The adapter is then rebuilt, since the
                                    // previous one was bound to the previous list object.
                                    cyyyList = (List<Map<String, String>>) resInfo.getList("DOC_IDEAL_LIST");
                                    cyyjAdapter = new DialogListAdapter(CollborateDealBZYJActivity.this, cyyyList,
                                            dialogListener, singEt);
                                    listView.setAdapter(cyyjAdapter);
                                    cyyjAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                requestFailTips(null, "数据获取失败！");
                            } finally {
                                // Runs whether parsing succeeds or throws, so the progress dialog
                                // never stays on screen after a response.
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                            e.printStackTrace();
                            requestFailTips(null, "数据获取失败！");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        }

                    }, true);
        } catch (Exception e) {
            // Covers exceptions thrown synchronously while building the parameters or starting the
            // POST, before any callback runs.
            e.printStackTrace();
            requestFailTips(null, "数据获取失败！");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }


    }
}
