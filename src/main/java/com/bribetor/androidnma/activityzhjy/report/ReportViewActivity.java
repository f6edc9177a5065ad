/*
 * Shows one report fetched from the server and offers the actions its subType allows. onCreate
 * checks the launch extras and ends the screen early when reportId or subType is missing. It then
 * binds views in init and starts getReportView, whose success path runs updateViews to fill the
 * header, reviewers, HTML body and attachment rows. updateViews also calls getData to build the
 * action menu, and OptAnimation.toActivity dispatches those menu entries to edit, delete,
 * mark-read or the audit dialog. Requests share the inherited resInfo, progressDialog, intent and
 * msg fields, so each callback resets or overwrites them.
 */
package com.bribetor.androidnma.activityzhjy.report;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.ReportClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.bribetor.util.UserPhotoDisplayHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * <p>
 * 描述：汇报详细信息
 */
public class ReportViewActivity extends BaseActivity {
    /**
     * Sent with every request; onCreate finishes the screen when it is null or empty.
     */
    private String reportId;
    /**
     * Selects which panels and menu entries appear. It becomes "00D" after a successful check or
     * not-pass, and "00A" or "00B" when an edit returns.
     */
    private String subType;
    private String reportType;
    /**
     * Only forwarded to the comment list screen in OptAnimation.
     */
    private String listType;
    private WebView reportContent;
    private TextView reportTitle;
    private TextView createInfo;
    private TextView displayTime;
    private TextView pyUser;
    private TextView copyUser;
    private LinearLayout layoutFile;
    private LinearLayout filesLayout;
    /**
     * Attachments rebuilt from REPORT_FILE_LIST on each load. It is cleared together with its rows
     * first, so a reload does not show duplicate rows.
     */
    private List<FileInfo> fileList = new ArrayList<FileInfo>();
    /**
     * When true, the delete path returns no list extras, and the check paths replace their result
     * with the integer parsed from "1900".
     */
    private boolean bIfFromHome;

    private ReportClient reportClient = new ReportClient();
    /**
     * Request code for the edit screen, matched again in onActivityResult.
     */
    private int REPORT_ADD = 1010;

    private LinearLayout otherLL;
    private TextView mAuditedTV;
    private TextView mUnAuditedTV;
    private LinearLayout mAuditedLL;
    private LinearLayout mUnAuditedLL;
    private LinearLayout mAuditsLL;
    private TextView mAuditsTV;
    /**
     * Starts empty so getData has a string to wrap in commas even before the detail arrives.
     */
    private String mPyUserId = "";

    /**
     * Opinion text from the audit dialog, read by both the check and not-pass parameter builders.
     * It stays empty when the report is only marked read.
     */
    private String auditContent = "";

    /**
     * The default is replaced by the extra's value in onCreate; the catch there restores "00A"
     * only when the cast throws.
     */
    private String inType = "00A";
    private String reportPyState;

    /**
     * Overlay hidden after any menu action runs.
     */
    private FrameLayout mCanversLayout;

    /**
     * Menu entries, each a map with a "type" key that toActivity switches on and a "name" label,
     * handed to initAnimation.
     */
    private List<Map<String, String>> mReportViewList = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.report_view);
        activity = this;
        bundle = getIntent().getExtras();
        bIfFromHome = getIntent().getBooleanExtra("bIfFromHome", false);
        if (bundle == null) {
            showToast(activity, "未获取到汇报信息!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            finish();
            return;
        } else {
            // The contact database must be open because updateViews looks up the creator's avatar
            // URL through ContactDbHelper.getImageUrl.
            ContactDbHelper dbHelper = new ContactDbHelper(this);
            if (!dbHelper.bIfDBOpen())
                ContactDbHelper.open();
            reportId = (String) bundle.get("reportId");
            listType = (String) bundle.get("listType");
            subType = (String) bundle.get("subType");
            reportType = (String) bundle.get("reportType");
            bIfFromHome = getIntent().getBooleanExtra("bIfFromHome", false);
            try {
                inType = (String) bundle.get("inType");
            } catch (Exception e) {
                inType = "00A";
            }
            // Both checks finish before init, so later code can call subType.equals and send
            // reportId without null checks.
            if (reportId == null || reportId.equals("")) {
                showToast(activity, "未获取到汇报详细信息!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                finish();
                return;
            } else if (subType == null || subType.equals("")) {
                showToast(activity, "未获取到汇报详细信息!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                finish();
                return;
            }
        }
        // init has to run first, because the getReportView callback writes into the views that
        // init looks up.
        init();
        getReportView();
    }

    private void init() {
        // The back text goes through back(), the same path as the hardware back key.
        this.initCommonTopOptBar(new String[]{"汇报详情"}, "", false, true);
        commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        reportTitle = (TextView) findViewById(R.id.report_title);
        createInfo = (TextView) findViewById(R.id.create_info);
        displayTime = (TextView) findViewById(R.id.display_time);
        pyUser = (TextView) findViewById(R.id.py_user);
        copyUser = (TextView) findViewById(R.id.copy_user);
        reportContent = (WebView) findViewById(R.id.report_content);
        layoutFile = (LinearLayout) findViewById(R.id.layout_file);
        filesLayout = (LinearLayout) findViewById(R.id.layout_file_list);
        otherLL = (LinearLayout) findViewById(R.id.report_view_other_ll);
        mAuditedTV = (TextView) findViewById(R.id.report_view_audited);
        mUnAuditedTV = (TextView) findViewById(R.id.report_view_unaudited);
        mAuditedLL = (LinearLayout) findViewById(R.id.report_view_audited_ll);
        mUnAuditedLL = (LinearLayout) findViewById(R.id.report_view_unaudited_ll);
        mAuditsLL = (LinearLayout) findViewById(R.id.report_view_audit_things_ll);
        mAuditsTV = (TextView) findViewById(R.id.report_view_audit_things);
        mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);
    }

    private void getData() {
        // Cleared so a second call does not append duplicate entries.
        mReportViewList.clear();
        // This first map is reused for the single "00C" entry when subType is not "00B".
        Map<String, String> map = new HashMap<String, String>();
        // "00B" gets edit and delete, and "00C" gets one entry. "00A" and "00D" get none, so
        // updateViews hides the right button for them.
        if ("00B".equals(subType)) {
            map.put("type", "mReportEdit");
            map.put("name", "编辑");
            mReportViewList.add(map);
            map = new HashMap<String, String>();
            map.put("type", "mReportDel");
            map.put("name", "删除");
            mReportViewList.add(map);
        } else if ("00C".equals(subType) || "00D".equals(subType) || "00A".equals(subType)) {
            if ("00C".equals(subType)) {
                // mPyUserId is the reviewer id string from the detail response. If the current
                // user's Cache.SID is not one of its entries, the only action is marking the report
                // read. Otherwise the action opens the approve or reject dialog. getData must
                // therefore run after updateViews has set mPyUserId, because before that it is
                // empty and every 00C report would get the read action.
                if (("," + mPyUserId + ",").indexOf("," + Cache.SID + ",") == -1) {
                    map.put("type", "mReportRead");
                    map.put("name", "置为已阅");
                } else {
                    map.put("name", "审核");
                    map.put("type", "mReportExamine");
                }
                mReportViewList.add(map);
            }
        }
    }

    /**
     * Confirm handler of the delete TipDialog. It dismisses the tip before the request so that
     * only the progress dialog remains.
     */
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mTipDialog) {
                mTipDialog.dismiss();
            }
            reportDelData();
        }
    };

    /**
     * 删除汇报
     */
    public void reportDelData() {
        // Posts reportId to the delete endpoint. On success the screen reports back and closes; on
        // a network failure it only shows a toast and stays open.
        AsyncHttpclient.post("/resources/report/report_del", reportClient.delReportParams(reportId), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // Stored in the shared field; each callback dismisses it in its finally block.
                progressDialog = CustomProgressDialog.show(activity, "", "正在删除汇报,请稍候...", true);
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity, "汇报删除失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    if (null != progressDialog)
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, String responseString) {
                resInfo = null;
                try {
                    resInfo = getResult(responseString);
                    // A success code of 0 means the server accepted the request. Any other value,
                    // or a null parse result, goes to the failure tips.
                    if (null != resInfo && resInfo.getSuccess() == 0) {
                        showToast(activity, "汇报删除成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        // A list caller gets listType "00A" plus the current subType and
                        // reportType so it can reload. A home caller relies only on the broadcast
                        // below.
                        if (!bIfFromHome) {
                            intent = new Intent();
                            intent.putExtra("listType", "00A");
                            intent.putExtra("subType", subType);
                            intent.putExtra("reportType", reportType);
                            setResult(RESULT_OK, intent);
                        }
                        // Lets other screens listening for this action reload their data.
                        sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
                        finish();
                    } else {
                        if (StringHelper.isBlank(msg))
                            msg = "汇报删除失败!";
                        requestFailTips(resInfo, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "汇报删除失败!");
                    finish();
                } finally {
                    if (null != progressDialog)
                        progressDialog.dismiss();
                }
            }
        }, true);
    }

    /**
     * 汇报审阅
     */
    public void reportExamineData(final String inType) {
        // Pass from the audit dialog sends "00B", and mark-read sends "00A". The parameter shadows
        // the inType field, so the field's value is not used for this request.
        AsyncHttpclient.post("/resources/report/report_check", reportClient.getExamineParams(reportId, auditContent, inType), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = CustomProgressDialog.show(activity, "", "正在加载数据,请稍候...", true);
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity, "汇报审核失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    if (null != progressDialog)
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, String responseString) {
                resInfo = null;
                try {
                    resInfo = getResult(responseString);
                    if (null != resInfo && resInfo.getSuccess() == 0) {
                        showToast(activity, "汇报审阅成功!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                        // Updated before it is put into the result, so the caller's list receives
                        // "00D" with listType "00B".
                        subType = "00D";
                        intent = new Intent();
                        intent.putExtra("listType", "00B");
                        intent.putExtra("subType", subType);
                        intent.putExtra("reportType", reportType);
                        setResult(RESULT_OK, intent);
                        refreshUnread("1900", -1);
                        sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
                        // Recorded locally; the finally block below closes the screen whether or
                        // not this ran.
                        reportPyState = "1";
                    } else {
                        if (StringHelper.isBlank(msg))
                            msg = "汇报审阅失败!";
                        requestFailTips(resInfo, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "汇报审阅失败!");
                    finish();
                } finally {
                    // finish runs here after success, server rejection and exception alike. For a
                    // home caller, setResult with only a code replaces the RESULT_OK intent set
                    // above.
                    if (null != progressDialog)
                        progressDialog.dismiss();
                    if (bIfFromHome)
                        setResult(StringHelper.stringToInt("1900"));
                    finish();
                }
            }
        }, true);
    }

    /**
     * 不通过
     */
    public void reportNotExamineData() {
        // Same flow as reportExamineData, but it calls the not-pass endpoint with only reportId
        // and auditContent and sends no type.
        AsyncHttpclient.post("/resources/report/report_not_pass", reportClient.notPassParams(reportId, auditContent), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = CustomProgressDialog.show(activity, "", "正在加载数据,请稍候...", true);
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity, "汇报审核失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    if (null != progressDialog)
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, String responseString) {
                resInfo = null;
                try {
                    resInfo = getResult(responseString);
                    if (null != resInfo && resInfo.getSuccess() == 0) {
                        showToast(activity, "汇报审阅成功!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                        subType = "00D";
                        intent = new Intent();
                        intent.putExtra("listType", "00B");
                        intent.putExtra("subType", subType);
                        intent.putExtra("reportType", reportType);
                        setResult(RESULT_OK, intent);
                        refreshUnread("1900", -1);
                        sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
                        reportPyState = "1";
                    } else {
                        if (StringHelper.isBlank(msg))
                            msg = "汇报审阅失败!";
                        requestFailTips(resInfo, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "汇报审阅失败!");
                    finish();
                } finally {
                    if (null != progressDialog)
                        progressDialog.dismiss();
                    if (bIfFromHome)
                        setResult(StringHelper.stringToInt("1900"));
                    finish();
                }
            }
        }, true);
    }

    /**
     * 获取汇报详细信息
     */
    public void getReportView() {
        // Sends reportId and inType; every later view update depends on this response.
        AsyncHttpclient.post("/resources/report/report_view", reportClient.getReportViewParams(reportId, inType), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = CustomProgressDialog.show(activity, "", "正在加载数据,请稍候...", true);
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    if (null != progressDialog)
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, String responseString) {
                resInfo = null;
                try {
                    resInfo = getResult(responseString);
                    if (null != resInfo && resInfo.getSuccess() == 0) {
                        // updateViews reads the shared resInfo directly, so it has to run here,
                        // before any other request resets that field.
                        updateViews();
                    } else {
                        // When getResult returns null this line throws, and the catch below shows
                        // the generic text and closes the screen.
                        msg = resInfo.getMsg();
                        if (StringHelper.isBlank(msg))
                            msg = "汇报详细信息获取失败!";
                        requestFailTips(resInfo, msg);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "汇报详细信息获取失败!");
                    finish();
                } finally {
                    if (null != progressDialog)
                        progressDialog.dismiss();
                }
            }
        }, true);
    }

    private void updateViews() {
        try {
            // Set before getData runs at the end of this method, because the 00C menu choice
            // depends on it.
            mPyUserId = resInfo.getString("PY_USER_ID").toString();
            otherLL.setVisibility(View.VISIBLE);
            reportTitle.setText(resInfo.getString("REPORT_TITLE"));
            createInfo.setText(resInfo.getString("CREATER_NAME") + "  " + resInfo.getString("SUB_TIME"));

            // Avatar display: if the lookup or display throws, the fallback shows a random
            // background with a short name built by StringHelper.getName.
            try {
                String url = ContactDbHelper.getImageUrl(resInfo.getString("CREATER_ID").toString());
                LinearLayout userPhoto = (LinearLayout) findViewById(R.id.user_photo);
                UserPhotoDisplayHelper.getInstance()
                        .setImageViewUI(activity, userPhoto, url, StringHelper.getName(resInfo.getString("CREATER_NAME").toString()))
                        .displayImageUI();
            } catch (Exception e) {
                e.printStackTrace();
                ImageView personalView = (ImageView) findViewById(R.id.mail_view_listitem_pic);
                TextView personalTextView = (TextView) findViewById(R.id.mail_view_person_name_short);
                personalView.setBackgroundResource(ImageHelper.getPersonHeadRandom());
                personalTextView.setVisibility(View.VISIBLE);
                personalTextView.setText(StringHelper.getName(resInfo.getString("CREATER_NAME")));
            }

            displayTime.setText(resInfo.getString("DISPLAY_TIME"));
            pyUser.setText(resInfo.getString("PY_USER"));
            copyUser.setText(resInfo.getString("COPY_USER"));
            reportPyState = resInfo.getString("REPORT_PY_STATE");

            // "00A", "00C" and "00D" show the audit panel. Only "00A" also shows the audited and
            // unaudited user lists.
            if (subType.equals("00A") || subType.equals("00C") || subType.equals("00D")) {
                mAuditsLL.setVisibility(View.VISIBLE);
            }
            if (subType.equals("00A")) {
                mAuditedLL.setVisibility(View.VISIBLE);
                mUnAuditedLL.setVisibility(View.VISIBLE);
                mAuditedTV.setText(resInfo.getString("AUDITED_USER"));
                mUnAuditedTV.setText(resInfo.getString("UNAUDITED_USER"));
            }


            String htmlBody = resInfo.getString("REPORT_CONTENT");
            if (StringHelper.isBlank(htmlBody)) {
                reportContent.setVisibility(View.GONE);
            } else {
                // Prepends table border CSS and strips links whose href starts with ../meeting or
                // ../task, removing their text too. It also makes "../../" paths absolute; for
                // example, src='../../f/a.png' becomes getOaUrl() followed by "/../../f/a.png".
                htmlBody = "<style type=text/css> table{ border-collapse:collapse;}   th, td{   border: 2px solid ;} </style>" + htmlBody.replaceAll("<a href='../meeting.*?'>.*?</a>", "").replaceAll("<a href='../task.*?'>.*?</a>", "").replaceAll("\\.\\./\\.\\./", getOaUrl() + "/\\.\\./\\.\\./");
                // With a null base URL, relative paths would not resolve against the server, so
                // the rewrite above is what lets such resources load.
                reportContent.loadDataWithBaseURL(null, htmlBody, "text/html", "UTF-8", null);
            }

            getData();

            // An empty menu, as for subType "00A" or "00D", hides the right button entirely.
            if (mReportViewList.size() < 1) {
                commonTopOptRightBtn.setVisibility(View.GONE);
            }

            // The menu list and the OptAnimation handler are passed together, so each tapped entry
            // reaches toActivity with its type string.
            this.initAnimation(new OptAnimation(), mReportViewList, "mission");

            if (fileList.size() > 0) {
                fileList.clear();
                filesLayout.removeAllViews();
            }

            // Each map's REPORT_FILE_ID, TITLE, TYPE, SIZE and URL values are copied into a
            // FileInfo; a null or empty list leaves the file section as the layout defines it.
            List<Map<String, String>> filesList = resInfo.getList("REPORT_FILE_LIST");

            if (null != filesList && filesList.size() > 0) {
                layoutFile.setVisibility(View.VISIBLE);
                for (int i = 0; i < filesList.size(); i++) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setFileId(filesList.get(i).get("REPORT_FILE_ID"));
                    fileInfo.setFileName(filesList.get(i).get("REPORT_FILE_TITLE"));
                    fileInfo.setFileType(filesList.get(i).get("REPORT_FILE_TYPE"));
                    fileInfo.setFileSize(filesList.get(i).get("REPORT_FILE_SIZE"));
                    fileInfo.setaUrl(filesList.get(i).get("REPORT_FILE_URL"));
                    fileList.add(fileInfo);
                }
            }

            if (null != fileList && fileList.size() > 0) {
                this.setFileRowView(filesLayout, activity, fileList, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 将错误信息写入外部存储中的文本文件
            try {
                // Writes the current time and the message to a text file at the external storage
                // root. Without append mode, each write replaces the previous content.
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/");
                FileOutputStream fos = new FileOutputStream(file.getPath() + "/消息推送.txt");
                fos.write((TimeHelper.getCurrentTime() + "                   " + e.getMessage()).getBytes());
                fos.close();
            } catch (IOException f) {
                f.printStackTrace();
            }

            showToast(activity, "加载汇报详细信息失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the edit screen's result; other request codes and cancelled results are
        // ignored.
        if (RESULT_OK == resultCode && requestCode == REPORT_ADD) {
            if (!bIfFromHome) {
                reportType = data.getStringExtra("reportType").toString();
                // A saveState of "0" maps to subType "00A", and any other value maps to "00B".
                if (data.getStringExtra("saveState").toString().equals("0")) {
                    subType = "00A";
                } else {
                    subType = "00B";
                }
                // intent is the field last assigned in toActivity to launch the edit screen; the
                // extras are added to that object before it is returned.
                intent.putExtra("listType", "00A");
                intent.putExtra("reportType", reportType);
                intent.putExtra("subType", subType);
                setResult(RESULT_OK, intent);
            }
            // Closes the screen after any successful edit, so the caller reloads instead of this
            // view showing stale data.
            finish();
        }
    }

    /**
     * Builds and shows the approve or reject dialog. It is sized to 90% of the display width and
     * 60% of its height, so a 1080x1920 display gives 972x1152.
     */
    public Dialog audit() {
        Display dm = getWindowManager().getDefaultDisplay();
        int width = (int) (dm.getWidth() * 0.9); // 宽度
        int height = (int) (dm.getHeight() * 0.6);// 高度

        // 自定义的dialog
        final Dialog dialog = new Dialog(this, R.style.dialog_bg_transparent);
        View view = View.inflate(this, R.layout.common_pop_input_dialog, null);
        view.findViewById(R.id.common_pop_input_dialog_cancel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvTitle = (TextView) view.findViewById(R.id.common_pop_input_dialog_title_tv);
        TextView tvAudit = (TextView) view.findViewById(R.id.common_pop_input_dialog_left_tv);
        TextView tvNotAudit = (TextView) view.findViewById(R.id.common_pop_input_dialog_right_tv);
        view.findViewById(R.id.common_pop_input_dialog_divide_view);
        final EditText mEditText = (EditText) view.findViewById(R.id.common_pop_input_dialog_input_et);

        tvTitle.setText("审核意见");
        tvAudit.setText("通过");
        tvAudit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is read when the button is pressed and copied into the field, because
                // getExamineParams reads the field and not a parameter.
                String auditContent = mEditText.getText().toString();
                ReportViewActivity.this.auditContent = auditContent;
                // "00B" marks approval, as opposed to the "00A" that mark-read sends through the
                // same endpoint.
                reportExamineData("00B");
                dialog.dismiss();
            }
        });
        tvNotAudit.setText("不通过");
        tvNotAudit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same copy into the field as for pass, since notPassParams also reads
                // auditContent.
                String auditContent = mEditText.getText().toString();
                ReportViewActivity.this.auditContent = auditContent;
                reportNotExamineData();
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(width, height); // 宽度、高度
        dialog.show();
        // toActivity ignores the returned dialog; it stays on screen until a button or the cancel
        // icon dismisses it.
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first back event of a press, so holding the key does not post
        // repeated back() calls. Returning true stops the default handling from also closing the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回上一级
     */
    private void back() {
        // Runs on the posted handler after the current event has been handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When no other activity of the task lies below this one, it opens MainActivity so
                // that closing this screen does not leave the app.
                if (isTaskRoot()) {
                    intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                } else {
                    // A home caller receives the integer parsed from "1900" as its result code.
                    if (bIfFromHome)
                        setResult(StringHelper.stringToInt("1900"));
                }
                finish();
            }
        });
    }

    /**
     * Maps each menu type string to its action, then always plays the close animation and hides
     * the overlay.
     */
    private class OptAnimation implements IOptAnimation {

        @Override
        public void toActivity(String type) {
            if (type.equals("mReportAduit")) {
                intent = new Intent(activity, ReportCommentListActivity.class);
                bundle = new Bundle();
                bundle.putString("reportId", reportId);
                bundle.putString("listType", listType);
                bundle.putString("subType", subType);
                bundle.putString("reportType", reportType);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (type.equals("mReportExamine")) {
                audit();
            } else if (type.equals("mReportRead")) {
                // Marks the report read through the check endpoint with "00A" and the current
                // auditContent, which is empty unless the dialog was used.
                reportExamineData("00A");
            } else if (type.equals("mReportEdit")) {
                intent = new Intent(ReportViewActivity.this, ReportAddActivity.class);
                intent.putExtra("reportId", reportId);
                intent.putExtra("reportType", reportType);
                // The result comes back in onActivityResult under REPORT_ADD.
                startActivityForResult(intent, REPORT_ADD);
            } else if (type.equals("mReportDel")) {
                // Only asks for confirmation; the delete request starts from leftClickListener
                // when the user confirms.
                mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.3, "确定要删除当前的汇报吗?", null, null, leftClickListener).getInstance();
            }
            // Runs after every branch, including audit, whose dialog stays open over the closed
            // menu.
            commonTopOptRightBtn.startAnimation(antiopenwiseAm);
            mCanversLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void disApear(String type) {

        }
    }

}
