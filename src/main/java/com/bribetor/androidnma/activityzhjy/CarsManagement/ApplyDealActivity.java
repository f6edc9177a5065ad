package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 用车申请处理：查看申请(type 00B 我的用车、00A 待审批、00C 已审批)；
 * 待审核的申请由审核人通过、不通过或转给下一审核人，待派车的申请由车管员派车(选择车辆和司机)；
 * 申请人可撤回未通过或待审核的申请，派车后确认用车结束。
 * 处理后以 RESULT_OK 返回，extra "type" 为列表应切换到的标签。
 */
public class ApplyDealActivity extends BaseActivity {

    private static final int REQUEST_DISPATCH = 1;// 派车
    private static final int REQUEST_NEXT_AUDITOR = 2;// 选择下一审核人

    /** applyState: 0 待审核, 1 待派车, 2 已派车(待确认), 3 已完成, 4 未通过, 5 已撤回 */
    private static final String STATE_AUDIT = "0";
    private static final String STATE_DISPATCH = "1";
    private static final String STATE_DISPATCHED = "2";
    private static final String STATE_NO_PASS = "4";

    private CarsManageClient mClient = new CarsManageClient();
    private LayoutInflater mInflater;
    private String mApplyInfoId;
    private String mApplyType;
    private Map<String, Object> mApply;

    private LinearLayout mFieldsLayout;
    private LinearLayout mOptionLayout;
    private EditText mOptionEt;
    private Button mDispatchBtn, mPassBtn, mNoPassBtn, mNextBtn, mWithdrawBtn, mConfirmBtn;

    private Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
    private Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cars_apply_deal);
        activity = this;
        mInflater = getLayoutInflater();
        mApplyInfoId = getIntent().getStringExtra("id");
        mApplyType = getIntent().getStringExtra("type");

        initCommonTopBar("用车详情");
        mFieldsLayout = (LinearLayout) findViewById(R.id.apply_deal_fields_ll);
        mOptionLayout = (LinearLayout) findViewById(R.id.apply_deal_option_ll);
        mOptionEt = (EditText) findViewById(R.id.apply_deal_option_et);
        mDispatchBtn = (Button) findViewById(R.id.apply_deal_dispatch_btn);
        mPassBtn = (Button) findViewById(R.id.apply_deal_pass_btn);
        mNoPassBtn = (Button) findViewById(R.id.apply_deal_nopass_btn);
        mNextBtn = (Button) findViewById(R.id.apply_deal_next_btn);
        mWithdrawBtn = (Button) findViewById(R.id.apply_deal_withdraw_btn);
        mConfirmBtn = (Button) findViewById(R.id.apply_deal_confirm_btn);

        mDispatchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectCarAndDirverActivity.class);
                intent.putExtra("applyInfoId", mApplyInfoId);
                intent.putExtra("beginTime", getValue("beginTime"));
                intent.putExtra("endTime", getValue("endTime"));
                intent.putExtra("auditOpnino", mOptionEt.getText().toString().trim());
                startActivityForResult(intent, REQUEST_DISPATCH);
            }
        });
        mPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deal(mClient.auditPass(), mClient.auditPassParams(mApplyInfoId, mOptionEt.getText().toString().trim()), "00C");
            }
        });
        mNoPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deal(mClient.auditNoPass(), mClient.auditNoPassParams(mApplyInfoId, mOptionEt.getText().toString().trim()), "00C");
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyMapData(conUnitSel, Cache.conUnitSel, false);
                copyMapData(conPerSel, Cache.conPersonSel, false);
                Intent intent = new Intent(activity, ConDeptSelActivity.class);
                intent.putExtra("maxSele", 1);
                startActivityForResult(intent, REQUEST_NEXT_AUDITOR);
            }
        });
        mWithdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deal(mClient.auditNoPass1(), mClient.auditNoPass1Params(mApplyInfoId), "00B");
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deal(mClient.confirm(), mClient.confirmParams(mApplyInfoId), "00B");
            }
        });

        loadData();
    }

    /**
     * 获取申请详情
     */
    private void loadData() {
        AsyncHttpclient.post(mClient.applyView(), mClient.applyViewParams(mApplyInfoId, mApplyType), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                requestFailTips(null, "获取数据失败！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    resInfo = getResult(responseString);
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        mApply = resInfo.getData();
                        updateUI();
                    } else {
                        requestFailTips(resInfo, "获取数据失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "获取数据失败！");
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, false);
    }

    private void updateUI() {
        mFieldsLayout.removeAllViews();
        addFiled("申请人", getValue("applyUserName"));
        addFiled("申请时间", getValue("applyTime"));
        addFiled("用车理由", getValue("applyReason"));
        addFiled("用车时间起", showTime(getValue("beginTime")));
        addFiled("用车时间止", showTime(getValue("endTime")));
        addFiled("乘车人数", getValue("personNum"));
        addFiled("目的地", getValue("desTinaTion"));
        addFiled("审核人", getValue("auditUserNames"));
        addFiled("状态", getValue("displayState"));
        if (StringHelper.isNotBlank(getValue("vehiclesNames"))) {
            addFiled("车辆", getValue("vehiclesNames"));
        }
        if (StringHelper.isNotBlank(getValue("auditOpnino"))) {
            addFiled("审核意见", getValue("auditOpnino"));
        }

        String state = getValue("applyState");
        boolean auditing = "00A".equals(mApplyType) && STATE_AUDIT.equals(state);
        boolean dispatching = "00A".equals(mApplyType) && STATE_DISPATCH.equals(state);
        boolean mine = "00B".equals(mApplyType);
        mOptionLayout.setVisibility(auditing || dispatching ? View.VISIBLE : View.GONE);
        mPassBtn.setVisibility(auditing ? View.VISIBLE : View.GONE);
        mNextBtn.setVisibility(auditing ? View.VISIBLE : View.GONE);
        mNoPassBtn.setVisibility(auditing || dispatching ? View.VISIBLE : View.GONE);
        mDispatchBtn.setVisibility(dispatching ? View.VISIBLE : View.GONE);
        mWithdrawBtn.setVisibility(mine && (STATE_AUDIT.equals(state) || STATE_NO_PASS.equals(state)) ? View.VISIBLE : View.GONE);
        mConfirmBtn.setVisibility(mine && STATE_DISPATCHED.equals(state) ? View.VISIBLE : View.GONE);
    }

    private void addFiled(String name, String value) {
        View row = mInflater.inflate(R.layout.carsmanage_name_value, null);
        TextView key = (TextView) row.findViewById(R.id.name);
        EditText text = (EditText) row.findViewById(R.id.value);
        key.setText(name);
        text.setEnabled(false);
        text.setGravity(Gravity.TOP);
        text.setText(value);
        mFieldsLayout.addView(row);
    }

    private String getValue(String key) {
        Object value = mApply == null ? null : mApply.get(key);
        return value == null || "null".equals(value) ? "" : value.toString();
    }

    /**
     * 申请保存的时间为 yyyyMMddHHmmss，显示为 yyyy-MM-dd HH:mm
     */
    private String showTime(String time) {
        if (time.length() < 12) {
            return time;
        }
        return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
                + time.substring(8, 10) + ":" + time.substring(10, 12);
    }

    /**
     * 提交处理结果，成功后返回列表并切换到 backType 标签
     */
    private void deal(String url, RequestParams params, final String backType) {
        AsyncHttpclient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = CustomProgressDialog.show(activity, "", "正在提交数据,请稍候...");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showToast(activity, "数据提交失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    resInfo = getResult(responseString);
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        showToast(activity, StringHelper.isBlank(resInfo.getMsg()) ? "提交成功!" : resInfo.getMsg(),
                                Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        back(backType);
                    } else {
                        requestFailTips(resInfo, "提交失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "提交失败！");
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, false);
    }

    private void back(String type) {
        Intent data = new Intent();
        data.putExtra("type", type);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_DISPATCH) {
            back("00C");
        } else if (requestCode == REQUEST_NEXT_AUDITOR) {
            copyMapData(Cache.conUnitSel, conUnitSel, true);
            copyMapData(Cache.conPersonSel, conPerSel, true);
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            StringBuilder phones = new StringBuilder();
            for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : conPerSel.entrySet()) {
                for (Contact contact : entry.getValue().values()) {
                    ids.append(ids.length() > 0 ? "," : "").append(contact.getDeptId());
                    names.append(names.length() > 0 ? "," : "").append(contact.getDeptName());
                    phones.append(phones.length() > 0 ? "," : "").append(contact.getPhone());
                }
            }
            if (ids.length() == 0) {
                showToast(activity, "请选择下一审核人!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                return;
            }
            deal(mClient.addAduit(), mClient.addAduitParams(ids.toString(), names.toString(), mApplyInfoId,
                    mOptionEt.getText().toString().trim(), phones.toString()), "00C");
        }
    }
}
