/*
 * Lets the user fill in and submit a new work schedule entry. onCreate builds the client and calls
 * initView, which wires the type spinner, two date-time pickers and a participant selector opened
 * for a result. onActivityResult fills the shared names and ids strings with the chosen people.
 * save copies every field into member fields, validates them in order, and only then runs the
 * saveWork task. That task calls the client off the UI thread and, on success, returns RESULT_OK
 * and closes the screen.
 */
package com.bribetor.androidnma.activityzhjy.workArrangement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.WorkArrangementClient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.components.timepicker.DateTimePickerDialog;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布行程
 */
public class WorkArrangementAddActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_arrangement_add);
        client = new WorkArrangementClient();
        // Assigned before initView because initView passes activity to the ArrayAdapter, and later
        // croutons and toasts also use it.
        activity = this;
        initView();
    }

    /**
     * Created in onCreate and used only from saveWork.doInBackground.
     */
    private WorkArrangementClient client;
    private Spinner mSelImport;
    private EditText mImportEt;
    private EditText startDateBtn;
    private ImageView startDateIv;
    private EditText endDateBtn;
    private ImageView endDateIv;
    private EditText organizer;//组织者
    private EditText joinUnit;//参与单位
    private EditText workAddCount;//工作内容
    /**
     * The current time rounded up to a 5-minute step. It is the initial text of both date fields
     * and is also sent as the last argument of client.saveWork.
     */
    private String defaultTime;//默认时间
    private EditText workTitle;//主题
    private EditText note;//备注
    private EditText workArrEt;//内部选择人相关工作
    /**
     * Pattern without seconds. It gives the picker its default when nothing has been picked, and
     * changeTime uses it to parse and format the hour rollover.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Read from the launching intent and passed on unchanged to the selection screen.
     */
    private List<SerializableMap> worManList = new ArrayList<SerializableMap>();//内部选择人list

    private TextView tvTitle;
    private TextView saveButton;
    private EditText addressEt;
    private int isImport;
    private String title;//主题
    /**
     * The picker's date string as returned. It stays blank until the first pick and becomes the
     * picker default on later openings.
     */
    private String startTime;//开始时间
    private String endTime;//结束时间
    /**
     * The text read from the field at save time, which may carry the ":00" suffix added after a
     * pick.
     */
    private String startDateText;//创建开始时间
    private String endDateText;//创建结束时间
    private String type;//类型
    private String address;//地点
    private String organizers;//组织者
    private String joinUnits;//参与单位
    private String content;//工作内容
    private String notes;//备注

    public void initView() {
        intent = getIntent();
        // The launching intent must carry a Bundle under "bundle", otherwise this chained call
        // throws.
        worManList = (List<SerializableMap>) intent.getBundleExtra("bundle").getSerializable("workManList");
        initCommonTopOptBar(new String[]{"发布行程"},null ,false,false);

        mImportEt = (EditText) findViewById(R.id.et_import);
        workArrEt = (EditText) findViewById(R.id.work_arr_Et);// 内部选择参与人
        // Read-only, so only importSelectedListener changes its text.
        AndroidHelper.setEditTextReadOnly(mImportEt);
        mSelImport = (Spinner) findViewById(R.id.sel_import);
        // Position order matters only through the label: save sends type "1" when the field reads
        // "外出" and "0" otherwise.
        String[] list = {"其他", "外出"};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list) ;
        mSelImport.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSelImport.setOnItemSelectedListener(importSelectedListener);

        // 开始时间
        startDateBtn = (EditText) findViewById(R.id.btn_start_date);
        startDateIv = (ImageView) findViewById(R.id.calendar_date_start_btn);
        startDateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon forwards its click so that it opens the same picker as the field.
                startDateBtn.performClick();
            }
        });
        startDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimePickerDialog picker = new DateTimePickerDialog(WorkArrangementAddActivity.this,
                        5, new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateSet(String date, int year, int month, int day, int hour, int minute) {
                        startTime = date;
                        // The field shows the picked value with ":00" appended, while startTime
                        // keeps the value without it.
                        startDateBtn.setText(startTime + ":00");
                    }
                });
                // The first opening defaults to the current time, and later openings default to
                // the last pick.
                picker.setDefaultValue(StringHelper.isBlank(startTime) ? df.format(new Date()) : startTime + ":00");
                picker.show();
            }
        });

        // 结束时间
        endDateBtn = (EditText) findViewById(R.id.btn_end_date);
        endDateIv = (ImageView) findViewById(R.id.calendar_date_end_btn);
        endDateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDateBtn.performClick();
            }
        });
        endDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimePickerDialog picker = new DateTimePickerDialog(WorkArrangementAddActivity.this,
                        5, new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateSet(String date, int year, int month, int day, int hour, int minute) {
                        endTime = date;
                        endDateBtn.setText(endTime + ":00");

                    }
                });

                picker.setDefaultValue(StringHelper.isBlank(endTime) ? df.format(new Date()) : endTime + ":00");
                picker.show();
            }
        });

        // With the current time at minute 07, for example, both fields show the same hour at
        // minute 10 with seconds 00.
        defaultTime = changeTime(TimeHelper.getCurrentTime());//默认时间
        startDateBtn.setText(defaultTime);
        endDateBtn.setText(defaultTime);
        workTitle = ((EditText)findViewById(R.id.work_add_title));
        addressEt = (EditText) findViewById(R.id.work_address);
        organizer = (EditText) findViewById(R.id.organizer);//组织者
        joinUnit = (EditText) findViewById(R.id.join_unit);//参与单位
        workAddCount = (EditText) findViewById(R.id.work_add_content);//工作内容
        note = (EditText) findViewById(R.id.note);//备注

        // The send button only calls save, which validates before any network call.
        findViewById(R.id.mail_add_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        AndroidHelper.setEditTextReadOnly(workArrEt);//内部选择参与人
        workArrEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous selection and its display before opening the selector, so
                // onActivityResult appends to empty strings instead of adding to earlier picks.
                names = "";
                ids = "";
                workArrEt.setText("");
                intent = new Intent(WorkArrangementAddActivity.this,WorkArrangementSelectUserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("workManList", (Serializable) worManList);
                intent.putExtra("bundle",bundle);
                startActivityForResult(intent, REQUEST_CODE_GROUP_ALL);
            }
        });
    }

    /**
     *  设置创建时间（分钟向上取整到5分钟）
     */
    private String changeTime(String time) {
        // Expects the "yyyy-MM-dd HH:mm:ss" layout: characters 14–16 are the minutes and 0–14 are
        // the date plus the hour and colon.
        String t = time.substring(14,16);
        if(t.startsWith("0")){
            t = t.substring(1, t.length());
        }
        String s = time.substring(0, 14);
        int start = Integer.parseInt(t);
        // Minute 0 keeps the exact hour, and the seconds are always replaced with 00. Minutes 1–5
        // become 05, 6–10 become 10, and so on up to 51–55, which become 55.
        if(start==0){
            s += "00:00";
        }else if(start>0&&start<6){
            s += "05:00";
        }else if(start>5&&start<11){
            s += "10:00";
        }else if(start>10&&start<16){
            s += "15:00";
        }else if(start>15&&start<21){
            s += "20:00";
        }else if(start>20&&start<26){
            s += "25:00";
        }else if(start>25&&start<31){
            s += "30:00";
        }else if(start>30&&start<36){
            s += "35:00";
        }else if(start>35&&start<41){
            s += "40:00";
        }else if(start>40&&start<46){
            s += "45:00";
        }else if(start>45&&start<51){
            s += "50:00";
        }else if(start>50&&start<56){
            s += "55:00";
        }else{
            // Minutes 56–59 roll to the next hour. For example, 13:58 parses as 13:00, gains 3 600
            // 000 ms and becomes "14:00:00". Date arithmetic carries the change over a day or
            // month boundary.
            try {
                Date d = df.parse(time.substring(0, 14) + "00");
                s = df.format(new Date(d.getTime() + 60 * 60 * 1000L)) + ":00";
            } catch (ParseException e) {
                // If parsing fails, the time falls back to minute 55 of the same hour.
                s += "55:00";
            }
        }
        return s;

    }

    /**
     *  选择是否外出
     */
    public void important(View v) {
        // Has the View-parameter signature of an XML onClick handler and just opens the spinner.
        mSelImport.performClick();
    }

    /**
     *  选择工作安排
     */
    public void worrkArr(View v) {
        workArrEt.performClick();
    }

    /**
     *  判断是否选择外出
     */
    private AdapterView.OnItemSelectedListener importSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Copies the chosen label into the read-only field, which save later reads to decide
            // the type.
            mImportEt.setText((String) parent.getItemAtPosition(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Field values go into member fields because the background task reads them after this method
     * returns. Checks run in order (title, start, end, time order, selected people), and the first
     * failure focuses its field, shows a crouton and stops.
     */
    public void save() {
        title = workTitle.getText().toString().trim();

        startDateText = startDateBtn.getText().toString().trim();
        endDateText = endDateBtn.getText().toString().trim();
        type = mImportEt.getText().toString().trim().equals("外出") ? "1" : "0";//判断是否是外出
        address = addressEt.getText().toString().trim();
        organizers = organizer.getText().toString().trim();
        joinUnits = joinUnit.getText().toString().trim();
        content = workAddCount.getText().toString().trim();
        notes = note.getText().toString().trim();

        try {
            if (StringHelper.isBlank(title)) {
                workTitle.requestFocus();
                showCrouton(createCrouton(activity, "主题不能为空哦!", Style.ALERT, R.id.fl_title),1000);
                return;
            }
            if (StringHelper.isBlank(startDateText)) {
                startDateBtn.requestFocus();
                showCrouton(createCrouton(activity, "开始时间不能为空哦!", Style.ALERT, R.id.calendar_start_text_fl), 1000);
                return;
            }
            if (StringHelper.isBlank(endDateText)) {
                endDateBtn.requestFocus();
                showCrouton(createCrouton(activity, "结束时间不能为空哦!", Style.ALERT, R.id.calendar_end_text_fl), 1000);
                return;
            }
            if (!StringHelper.isBlank(startDateText) && !StringHelper.isBlank(endDateText)) {
                // A result of zero or more means the start is not before the end, so equal times
                // are rejected too.
                if (TimeHelper.compareToDate(startDateText, endDateText, "yyyy-MM-dd HH:mm") >= 0) {
                    endDateBtn.requestFocus();
                    showCrouton(createCrouton(activity, "结束时间不能早于或等于开始时间！", Style.ALERT, R.id.calendar_end_text_fl), 1000);
                    return;
                }
            }
            // ids is only filled by onActivityResult, so at least one person must be selected.
            if (StringHelper.isBlank(ids)) {
                showCrouton(createCrouton(activity, "您还没有选择领导哦!", Style.ALERT, R.id.fl_leader), 1000);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, e.getMessage(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }
        // A new task instance per save, since an AsyncTask can execute only once.
        saveWork saveWork = new saveWork();
        saveWork.execute();
    }

    //新建工作安排用的特权人员名称和id
    private String names = "";
    private String ids = "";

    private class saveWork extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // progressDialog is dismissed in the finally block of onPostExecute, whatever the
            // outcome.
            progressDialog = CustomProgressDialog.show(activity,"","正在保存工作安排,请稍候...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // resInfo is shared with onPostExecute. A success code of 0 is the only value
                // treated as success.
                resInfo = client.saveWork("", title, content, type, "0", startDateText, endDateText, address, organizers, joinUnits, names, ids, notes,defaultTime);
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    return true;
                }
            } catch (Exception e) {
                // An exception makes the task return false, so onPostExecute shows the failure
                // path.
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean succ) {
            try {
                if (succ) {
                    showToast(activity, "提交成功", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The message comes from the server's msg if present; otherwise an earlier
                    // nonblank msg is kept, and only then is the fixed "提交失败!" used.
                    if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                        msg = resInfo.getMsg();
                    } else if(StringHelper.isBlank(msg)){
                        msg = "提交失败!";
                    }
                    showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);

                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "提交失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored. Because the click already cleared
        // names and ids, a cancelled selection leaves them empty and save will refuse to submit.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GROUP_ALL) {
            Bundle bundle = data.getBundleExtra("bundle");
            List<SerializableMap> selList = (List<SerializableMap>)bundle.getSerializable("selList");
            if(selList.size()>0){
                // The last entry gets no trailing comma. With two picks A and B, for example,
                // names becomes "A,B", and ids follows in the same order.
                for(int i = 0;i<selList.size();i++){
                    if(i==selList.size()-1){
                        names += selList.get(i).getMap().get("M_LEADER_NAME");// name 领导名称
                        ids += selList.get(i).getMap().get("M_LEADER_USER_ID");// id 特权人员id
                    }else{
                        names += selList.get(i).getMap().get("M_LEADER_NAME") + ",";// name 领导名称
                        ids += selList.get(i).getMap().get("M_LEADER_USER_ID") + ",";// id 特权人员id
                    }
                }
                workArrEt.setText(names);
            }else{
                // An empty selection leaves ids empty, so save blocks submission until people are
                // chosen.
                workArrEt.setText("");
            }
        }
    }

    /**
     * Ties startActivityForResult in initView to the check in onActivityResult. As a field
     * initializer it is set before onCreate runs.
     */
    private final int REQUEST_CODE_GROUP_ALL = 1007;
}
