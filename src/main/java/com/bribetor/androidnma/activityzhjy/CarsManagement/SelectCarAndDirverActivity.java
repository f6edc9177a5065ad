/*
 * Lets the user pick drivers and vehicles for an application and submit the assignment. onCreate
 * reads beginTime, endTime, applyInfoId and auditOpnino from the Intent. The two select buttons
 * start DirverSelectActivity (request 1) and CarSelectActivity (request 2), passing the current
 * selection as JSON together with the time range. onActivityResult replaces the matching list with
 * the returned JSON and rebuilds its rows, each with its own remove control. save joins the
 * selected ids and names into comma-separated strings and posts them with the application id and
 * audit text; on success it returns RESULT_OK and closes.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.CollabrateUtil;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SelectCarAndDirverActivity extends BaseActivity {
    private LinearLayout dirverLL, carLL;
    /**
     * Values read from the launching Intent in onCreate; the two times go to both pickers, and the
     * id and audit text go to the submit request.
     */
    private String beginTime, endTime, applyInfoId, auditOpnino;
    /**
     * Current selections as key/value maps. Row i in dirverLL or carLL is kept in step with entry
     * i here, and the remove handlers rely on that to remove a row by index.
     */
    private List<Map<String, String>> selectDirverList = new ArrayList<>();
    private List<Map<String, String>> selectCarList = new ArrayList<>();
    private CarsManageClient client = new CarsManageClient();
    private Button submitBtn;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_car_dirver);
        this.activity = this;
        mInflater = getLayoutInflater();
        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");
        applyInfoId = getIntent().getStringExtra("applyInfoId");
        auditOpnino = getIntent().getStringExtra("auditOpnino");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void init() {
        initTiele();
        submitBtn = (Button) findViewById(R.id.save);
        carLL = (LinearLayout) findViewById(R.id.carlist);
        dirverLL = (LinearLayout) findViewById(R.id.dirverlist);
        findViewById(R.id.selectcar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CarSelectActivity.class);
                // Sends the current vehicle selection as JSON along with the time range; request
                // code 2 routes the reply to the vehicle branch of onActivityResult.
                intent.putExtra("select", JsonHelper.listToJson(selectCarList));
                intent.putExtra("beginTime", beginTime);
                intent.putExtra("endTime", endTime);
                startActivityForResult(intent, 2);
            }
        });
        findViewById(R.id.selextdirver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DirverSelectActivity.class);
                // Same pattern for drivers; request code 1 routes the reply to the driver branch.
                intent.putExtra("select", JsonHelper.listToJson(selectDirverList));
                intent.putExtra("beginTime", beginTime);
                intent.putExtra("endTime", endTime);
                startActivityForResult(intent, 1);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void initTiele() {
        initCommonTopBar("派车");
        commonTopBackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies change anything; if the picker returns any other result, the
        // current selection and rows stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The list and its rows are cleared and then replaced by the picker's JSON, so
                    // the reply is treated as the complete new selection, not an addition to the
                    // old one.
                    selectDirverList.clear();
                    dirverLL.removeAllViews();
                    //获取选择的司机列表
                    selectDirverList = JsonHelper.jsonToList(data.getStringExtra("select"));
                    for (int i = 0; i < selectDirverList.size(); i++) {
                        Map<String, String> item = selectDirverList.get(i);
                        View ll = mInflater.inflate(R.layout.key_vlue_line, null);
                        TextView name = (TextView) ll.findViewById(R.id.name);
                        TextView value = (TextView) ll.findViewById(R.id.value);
                        ImageView icon = (ImageView) ll.findViewById(R.id.icon);

                        name.setText(item.get("driverName"));
                        value.setText(item.get("phoneNum"));
                        // The driver id is stored as the icon's tag so the click handler knows
                        // which entry this row belongs to.
                        icon.setTag(item.get("driverId"));
                        icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String driverID = view.getTag().toString();
                                // Finds the first entry with this id; its index is also the index
                                // of its row in dirverLL, so that view is removed. For example,
                                // with selection [A, B, C], tapping B's icon removes view 1.
                                for (int i = 0; i < selectDirverList.size(); i++) {
                                    if (driverID.equals(selectDirverList.get(i).get("driverId"))) {
                                        dirverLL.removeViewAt(i);
                                        break;
                                    }
                                }
                                // Then removes the same first matching entry from the list, so
                                // later indices shift along with the views and save no longer
                                // includes this driver.
                                for (Iterator<Map<String, String>> iterator = selectDirverList.iterator(); iterator.hasNext(); ) {
                                    String driverid = iterator.next().get("driverId");
                                    if (driverid.equals(driverID)) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                        });
                        dirverLL.addView(ll);
                    }
                    break;
                case 2:
                    selectCarList.clear();
                    carLL.removeAllViews();
                    selectCarList = JsonHelper.jsonToList(data.getStringExtra("select"));

                    for (int i = 0; i < selectCarList.size(); i++) {
                        Map<String, String> item = selectCarList.get(i);
                        View ll = mInflater.inflate(R.layout.car_select_item, null);
                        TextView title = (TextView) ll.findViewById(R.id.title);
                        TextView sex = (TextView) ll.findViewById(R.id.sex);
                        TextView year = (TextView) ll.findViewById(R.id.year);
                        TextView type = (TextView) ll.findViewById(R.id.phone);
                        TextView age = (TextView) ll.findViewById(R.id.type);
                        ImageView photo = (ImageView) ll.findViewById(R.id.photo);
                        ImageView del = (ImageView) ll.findViewById(R.id.del);

                        TextView drive_name = (TextView) ll.findViewById(R.id.drive_name);
                        TextView drive_phone = (TextView) ll.findViewById(R.id.drive_phone);
                        TextView state = (TextView) ll.findViewById(R.id.state);

                        // Vehicle fields are read through CollabrateUtil.getString; stateStr is
                        // compared with equals below, so that call must not return null for
                        // displayState.
                        String titleName = CollabrateUtil.getString(item,"vehiclesName");
                        String numberPlate = CollabrateUtil.getString(item,"plateNumber");
                        String numberOfSeats = CollabrateUtil.getString(item,"seatNum");
                        String vehicleModel = CollabrateUtil.getString(item,"remark");
                        String vehicleIcon = CollabrateUtil.getString(item,"vehiclesIcon");
                        String drive_nameString = CollabrateUtil.getString(item,"driverName");
                        String drive_phoneString = CollabrateUtil.getString(item,"phoneNum");
                        String stateStr = CollabrateUtil.getString(item,"displayState");

                        title.setText(titleName);
                        // The local names do not match the view ids: the view with id type shows
                        // the seat count, and the view with id phone shows the vehicle type, taken
                        // from the remark field.
                        age.setText("座位: "+numberOfSeats);
                        type.setText("类型: "+vehicleModel);
                        sex.setText("车牌: "+numberPlate);

                        drive_name.setText("司机: "+drive_nameString);
                        drive_phone.setText("手机号: "+drive_phoneString);
                        state.setText(stateStr);
                        // The state label picks the background colour; each of the four known
                        // labels has its own colour, and any other label keeps the layout's
                        // default background.
                        if (stateStr.equals("报废")) {
                            state.setBackgroundColor(activity.getResources().getColor(R.color.carMg_r));
                        } else if (stateStr.equals("可用")) {
                            state.setBackgroundColor(activity.getResources().getColor(R.color.carMg_g));
                        } else if (stateStr.equals("正在使用")) {
                            state.setBackgroundColor(activity.getResources().getColor(R.color.carMg_b));
                        } else if (stateStr.equals("维修")) {
                            state.setBackgroundColor(activity.getResources().getColor(R.color.carMg_y));
                        }
                        // The year view in this row layout is not used for vehicles, so it is
                        // hidden.
                        year.setVisibility(View.GONE);
                        // The delete icon carries the vehicle id for its click handler, and the
                        // photo view carries the icon value that ImageHelper.displayImage receives
                        // through the view.
                        del.setTag(item.get("vehiclesId"));
                        photo.setTag(vehicleIcon);
                        ImageHelper.displayImage(photo);
                        del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String vehicleID = view.getTag().toString();
                                // Same index-based removal as for drivers: the first entry with
                                // this id gives the row index to remove from carLL, and the same
                                // entry is then dropped from selectCarList.
                                for (int i = 0; i < selectCarList.size(); i++) {
                                    if (vehicleID.equals(selectCarList.get(i).get("vehiclesId"))) {
                                        carLL.removeViewAt(i);
                                        break;
                                    }
                                }
                                for (Iterator<Map<String, String>> iterator = selectCarList.iterator(); iterator.hasNext(); ) {
                                    String vehicleid = iterator.next().get("vehiclesId");
                                    if (vehicleid.equals(vehicleID)) {
                                        iterator.remove();
                                        break;
                                    }
                                }

                            }
                        });
                        carLL.addView(ll);
                    }
                    break;
            }
        }
    }

    private void save() {
        // Joins driver ids and names with a comma after every entry except the last; for example
        // ids [7, 9] give "7,9". An empty driver selection gives empty strings, and these are
        // still sent.
        StringBuilder strBuilder = new StringBuilder();
        StringBuilder nameBuilder = new StringBuilder();
        for (int i = 0; i < selectDirverList.size(); i++) {
            if (i < selectDirverList.size() - 1) {
                strBuilder.append(selectDirverList.get(i).get("driverId") + ",");
                nameBuilder.append(selectDirverList.get(i).get("driverName") + ",");
            } else {
                strBuilder.append(selectDirverList.get(i).get("driverId"));
                nameBuilder.append(selectDirverList.get(i).get("driverName"));
            }
        }
        String driverIds = strBuilder.toString();
        String driverNames = nameBuilder.toString();
        // New builders are used for the vehicle pass, which follows the same joining rule with
        // vehiclesId and vehiclesName.
        strBuilder = new StringBuilder();
        nameBuilder = new StringBuilder();
        for (int i = 0; i < selectCarList.size(); i++) {
            if (i < selectCarList.size() - 1) {
                strBuilder.append(selectCarList.get(i).get("vehiclesId") + ",");
                nameBuilder.append(selectCarList.get(i).get("vehiclesName") + ",");
            } else {
                strBuilder.append(selectCarList.get(i).get("vehiclesId"));
                nameBuilder.append(selectCarList.get(i).get("vehiclesName"));
            }
        }
        String carIds = strBuilder.toString();
        String carNames = nameBuilder.toString();
        // At least one vehicle is required, and no request is sent without one; having no driver
        // does not block submission.
        if (StringHelper.isBlank(carIds)) {
            showToast(activity, "请选择车辆", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }
        // Posts the application id, the joined driver and vehicle ids and names, and the audit
        // text passed in when the screen was opened.
        AsyncHttpclient.post(client.submitVeh(), client.submitVehParams(applyInfoId, driverIds, driverNames, carIds, carNames, auditOpnino), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = CustomProgressDialog.show(activity, "", "正在提交数据,请稍候...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    resInfo = getResult(responseString);
                    // A success code of 0 shows the server's message and returns RESULT_OK to the
                    // caller. Otherwise msg, or the default failure text if msg is blank, goes to
                    // requestFailTips.
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        showToast(activity,resInfo.getMsg(),Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (StringHelper.isBlank(msg)) {
                            msg = "提交失败！";
                        }
                        requestFailTips(resInfo, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the dialog whether the reply was handled or threw.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    // Logs the status, the response body and the error message before showing a
                    // long alert toast; the finally block then closes the dialog.
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity, "数据提交失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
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
}
