/*
 * Shows a read-only detail screen for one driver, loaded from the server using the id passed in
 * the launching Intent. onCreate reads that id and binds the row container, then loadData posts a
 * request; on success the response's data map is kept in filedsMap and updateOrderUI rebuilds the
 * rows from a fixed list of keys. The title's right action copies filedsMap into extras and opens
 * AddDirverActivity with request code 1. When that screen returns RESULT_OK, onActivityResult
 * takes the id it sends back and reloads. The back key and the title back view both set RESULT_OK
 * before finishing.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

public class DirverViewActivity extends BaseActivity {
    private CarsManageClient mClient;
    private String mDriverId;
    /**
     * Data map from the last successful load; it stays null until then, so the edit action does
     * nothing before data arrives, and getValue assumes it is set.
     */
    private Map<String, Object> filedsMap;
    private LinearLayout filedsLayout;
    private LayoutInflater mInflater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_view);
        this.activity = this;
        mClient = new CarsManageClient();
        mDriverId = getIntent().getStringExtra("id");
        mInflater = getLayoutInflater();
        init();
        //请求数据
        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key that reaches the activity, not only back, so any key press reports
        // RESULT_OK to the caller and closes the screen.
        setResult(RESULT_OK);
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the edit screen started from the title bar; its reply carries an id
        // that replaces mDriverId before the data is loaded again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mDriverId = data.getStringExtra("id");
            loadData();
        }
    }

    private void init() {
        initTitle();
        filedsLayout = (LinearLayout) findViewById(R.id.ll);
    }

    private void initTitle() {
        initCommonTopOptBar(new String[0], "编辑", true, false);
        //返回键
        commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                DirverViewActivity.this.finish();
            }
        });

        commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filedsMap == null) {
                    return;
                }
                Intent intent = new Intent(activity, AddDirverActivity.class);
                for (Map.Entry<String, Object> entry : filedsMap.entrySet()) {
                    // Null values and the literal text "null" both become empty strings, so the
                    // form does not show "null"; every other value is passed as its toString under
                    // the same key.
                    intent.putExtra(entry.getKey(), entry.getValue() == null || entry.getValue().equals("null") ? "" : entry.getValue().toString());
                    intent.putExtra("driverId", mDriverId);
                }
                // Extra "editor" is set to "1" for this launch; request code 1 is what
                // onActivityResult matches on return.
                intent.putExtra("editor", "1");
                startActivityForResult(intent, 1);
            }
        });
    }


    private void loadData() {
        try {
            AsyncHttpclient.post(mClient.driverManageView(), mClient.driverManageViewParams(mDriverId), new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    // The shared progressDialog field holds only one dialog, so any dialog left
                    // from an earlier request is closed before a new one opens.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        resInfo = getResult(responseString);
                        // A success code of 0 counts as success. Otherwise, if msg contains a
                        // colon, only the text after the first colon is shown and the screen
                        // closes; for example "E01:not found" toasts "not found". A blank msg
                        // falls back to the default failure text.
                        if (resInfo != null && resInfo.getSuccess() == 0) {
                            filedsMap = resInfo.getData();
                            updateOrderUI();
                        } else if (msg.contains(":")) {
                            msg = msg.substring(msg.indexOf(":") + 1, msg.length());
                            showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            if (StringHelper.isBlank(msg)) {
                                msg = "获取数据失败！";
                            }
                            requestFailTips(resInfo, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestFailTips(null, "获取数据失败！");
                    } finally {
                        // The finally block closes the dialog on the success path and on the error
                        // path.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    throwable.printStackTrace();
                    requestFailTips(null, "获取数据失败！");
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
            requestFailTips(null, "获取数据失败！");
        }
    }

    private void updateOrderUI() {
        // Old rows are cleared first so a reload after editing does not duplicate them; rows
        // appear in the order of the calls below.
        filedsLayout.removeAllViews();
        addImage("司机照片", "driverIcon");
        addFiled("司机姓名", "driverName");
        addFiled("性别", "displaySex");
        addFiled("年龄", "driverAge");
        addFiled("驾照类型", "drivingLicenseType");
        addFiled("驾龄", "drivingYears");
        addFiled("电话", "phoneNum");
        addFiled("是否可用", "displayState");
    }

    /**
     * 添加一行图片+文字
     */
    private void addImage(String name, String fildName) {
        // Sets the default driver image first; the photo value is passed only as the view's tag,
        // so ImageHelper.displayImage gets it through the view.
        View ll = mInflater.inflate(R.layout.carsmanage_name_imageview, null);
        TextView text = (TextView) ll.findViewById(R.id.name);
        ImageView img = (ImageView) ll.findViewById(R.id.img);
        img.setImageDrawable(getResources().getDrawable(R.mipmap.default_driver));
        text.setText(name);
        img.setTag(getValue(fildName));
        ImageHelper.displayImage(img);
        filedsLayout.addView(ll);
    }

    /**
     * 添加一行文字+输入框
     */
    private void addFiled(String name, String fildName) {
        View ll = mInflater.inflate(R.layout.carsmanage_name_value, null);
        TextView text = (TextView) ll.findViewById(R.id.name);
        EditText value = (EditText) ll.findViewById(R.id.value);
        // Disabled so the row is display-only even though it uses an EditText.
        value.setEnabled(false);
        text.setText(name);
        value.setMinLines(1);
        value.setText(getValue(fildName));
        filedsLayout.addView(ll);
    }

    /**
     * 根据字段名获取字段值
     */
    private String getValue(String fildName) {
        // Scans the entries in order; a missing key, a null value or the text "null" all give an
        // empty string, so every row gets some text. Requires filedsMap to be non-null.
        for (Map.Entry<String, Object> entry : filedsMap.entrySet()) {
            if (entry.getKey().equals(fildName)) {
                if (entry.getValue() == null || entry.getValue().equals("null")) {
                    return "";
                }
                return entry.getValue().toString();
            }
        }
        return "";
    }
}
