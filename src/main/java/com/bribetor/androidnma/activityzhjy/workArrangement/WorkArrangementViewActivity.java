/*
 * Shows one work-arrangement record passed in by the caller and lets an admin delete it. initView
 * reads the intent extras (a SerializableMap under "map" and the "isAdmin" flag), binds the text
 * views and wires the top-bar right button, then calls setDate to copy the map's string values
 * into the views. The delete button opens a confirmation dialog. Its confirm path runs the
 * deleteWork task, which calls WorkArrangementClient.deleteWork off the UI thread and, on success,
 * sets RESULT_OK and closes the screen. workId, read from the map in initView, is the only value
 * the task sends.
 */
package com.bribetor.androidnma.activityzhjy.workArrangement;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.WorkArrangementClient;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.util.Map;

/**
 *
 * 功能：查看工作安排内容
 */
public class WorkArrangementViewActivity extends BaseActivity {
    private TextView tvTitle, tvTime, tvPeople, tvType, tvAddress, tvUnit, tvJoinUnit, tvContent, tvBz;

    private WorkArrangementClient client;

    private Button betDelete;

    private String workId;

    /**
     * Raw map of the record's fields, taken from the SerializableMap extra; each value is cast to
     * String when it is read.
     */
    private Map map;

    private String isAdmin;  // 为 "1" 时显示删除按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_arrangement_view);
        client = new WorkArrangementClient();
        activity = this;
        initView();
    }

    public void initView() {
        // The right-side text of the shared top bar is the delete trigger; the lines below show or
        // hide it based on isAdmin.
        initCommonTopOptBar(new String[]{"", "工作安排查看", ""}, "删除", true, false);
        Bundle bundle = getIntent().getExtras();
        SerializableMap serializableMap = (SerializableMap) bundle.get("map");
        isAdmin = bundle.getString("isAdmin");
        // Only the exact string "1" shows the delete text; any other value hides it, so the
        // confirmation dialog cannot be opened.
        if(isAdmin.equals("1")){
            commonTopOptRightTv.setVisibility(View.VISIBLE);
        } else {
            commonTopOptRightTv.setVisibility(View.GONE);
        }

        map = serializableMap.getMap();
        tvTitle = findViewById(R.id.work_list_meet_title);
        tvTime = findViewById(R.id.work_list_meet_time);
        tvPeople = findViewById(R.id.work_list_meet_people);
        tvType = findViewById(R.id.work_list_meet_type);
        tvAddress = findViewById(R.id.work_list_meet_address);
        tvUnit = findViewById(R.id.work_list_meet_unit);
        tvJoinUnit = findViewById(R.id.work_list_meet_join_unit);
        tvContent = findViewById(R.id.work_list_meet_content);
        tvBz = findViewById(R.id.work_list_meet_bz);

        // workId is read here, before any click can happen; a blank id makes the confirm button
        // toast and close the screen instead of calling the server.
        workId = (String) map.get("workId");

        commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog(WorkArrangementViewActivity.this);
                dialog.setTitle("提示")
                        .setIcon(R.drawable.common_tips)
                        .setMsg("您确定要删除此工作安排吗?")
                        .setLeftBtnText("确定")
                        .setRightBtnText("取消")
                        .setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                                // With a blank id no request is sent, and the screen finishes
                                // without setResult, so the caller gets the default
                                // RESULT_CANCELED.
                                if (StringHelper.isNotBlank(workId)) {
                                    new deleteWork().execute();
                                } else {
                                    showToast(activity, "删除失败，请稍后重试!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                                    finish();
                                }
                            }
                        })
                        .setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        setDate();
    }

    /**
     * Fills each view from a fixed map key. The time is shown as start + "至" + end, e.g.
     * "09:00至11:00"; a workType of "1" shows "外出" and every other value shows "其他".
     */
    public void setDate() {
        String workTitle = (String) map.get("workTitle");
        tvTitle.setText(workTitle);
        String workStartTime = (String) map.get("workStartTime");
        String workEndTime = (String) map.get("workEndTime");
        tvTime.setText(workStartTime + "至" + workEndTime);
        String workLeaderNames = (String) map.get("leaderNames");
        tvPeople.setText(workLeaderNames);
        String workType = (String) map.get("workType");
        tvType.setText(workType.equals("1") ? "外出" : "其他");
        String workPlace = (String) map.get("workPlace");
        tvAddress.setText(workPlace);
        String workMainOrg = (String) map.get("workMainOrg");
        tvUnit.setText(workMainOrg);
        String workInOrg = (String) map.get("workInOrg");
        tvJoinUnit.setText(workInOrg);
        String workContent = (String) map.get("workContent");
        tvContent.setText(workContent);
        String workDes = (String) map.get("workDes");
        tvBz.setText(workDes);

    }

    /**
     * The deletion is split into three steps: the progress dialog is shown on the UI thread, the
     * network call runs in the background, and the result is handled back on the UI thread.
     */
    private class deleteWork extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "正在删除工作安排,请稍候...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Success means a non-null response whose getSuccess() is 0; any other code, or an
                // exception, yields false. resInfo is stored on the activity so onPostExecute can
                // read its message.
                resInfo = client.deleteWork(workId);
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    showToast(activity, "删除成功", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                    // RESULT_OK is set before finish so the launching screen learns the record was
                    // removed.
                    WorkArrangementViewActivity.this.setResult(RESULT_OK);
                    finish();
                } else {
                    // The server's message is used first; if there is none, an existing non-blank
                    // msg is kept; otherwise the generic retry text is used.
                    if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg()))
                        msg = resInfo.getMsg();
                    else if (StringHelper.isBlank(msg)) msg = "删除失败，请稍后重试!";
                    showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "删除失败，请稍后重试!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                // The finally block dismisses the progress dialog on every path, including an
                // exception thrown while showing a toast.
                if (progressDialog != null) progressDialog.dismiss();
            }
        }
    }
}
