/*
 * Runs a form screen that creates a driver record, or edits one whose values arrive as intent
 * extras when the editor extra is "1". Rows are inflated from the field list in filedsJson into
 * filedsLayout, prefilled in edit mode, and read back by child position when submit is pressed. A
 * photo can be taken or picked, passed through the system crop screen and written to a local PNG.
 * If that file exists at submit time, it is uploaded first and the returned id and address go into
 * the save request. The driver name is either typed or chosen through a contact picker whose
 * selection is exchanged with shared Cache maps.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.mine.NewsPicSubmit;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.multiPic.HttpMultipartPost;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Uses state and helpers reached through BaseActivity, among them activity, progressDialog, msg,
 * resInfo, mPopupWindow, intent, showToast, getResult, requestFailTips and copyMapData; the
 * callbacks below share these fields.
 */
public class AddDirverActivity extends BaseActivity {

    /**
     * Request code for the contact picker; it must differ from the three photo codes because
     * onActivityResult dispatches on the value alone.
     */
    private static final int REQUEST_CODE_RECORD_USER = 4;

    private Button submitBtn;

    private LayoutInflater mInflater;
    private ImageView image;//图片

    // 拍照上传相关
    private final int REQUEST_CODE_CAMERA = 1, REQUEST_CODE_ALBUM = 2, REQUEST_CODE_CROP_PHOTO = 3;
    private String fileBasePath;// 文件目录
    private String fileName;// 文件名称

    /**
     * Defines the form, one entry per field in this order. addfiledView adds no row for the image
     * entry, so the first layout child is the name row and the rest are shifted by one.
     * editorinitValue and save address rows by those shifted positions, so reordering this list
     * must be matched there.
     */
    private String filedsJson = "[{\"value\":\"\",\"key\":\"司机照片\",\"type\":\"image\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"司机姓名\",\"type\":\"input\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"性别\",\"type\":\"checkbox\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"年龄\",\"type\":\"input\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"驾照类型\",\"type\":\"input\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"驾龄\",\"type\":\"input\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"电话\",\"type\":\"input\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"是否可用\",\"type\":\"checkbox\",\"right\":\"modify\"}]";
    private List<Map<String, String>> typeList;

    private String editor;// 传递过来的标识 1 为编辑

    private LinearLayout filedsLayout;

    private CarsManageClient mClient = new CarsManageClient();

    /**
     * Paths handed to HttpMultipartPost; save clears it and adds only imagePath, so it holds at
     * most one entry per upload.
     */
    ArrayList<String> compressArrayList = new ArrayList<String>();

    private List<Map<String, String>> filedsList = new ArrayList<Map<String, String>>();

    private String driverName;//司机姓名
    /**
     * In edit mode driverSex and state start as display labels from the intent and are matched
     * against radio button text; save overwrites them with the codes sent to the server.
     */
    private String driverSex;//性别
    private String drivingLicenseType;//驾照类型
    private String drivingYears;//驾龄
    private String phoneNum;//电话
    private String driverAge;//年龄
    private String state;//是否可用
    /**
     * Stays empty when adding; it is sent with the save request and returned to the caller as the
     * id extra.
     */
    private String driverId = "";//司机ID
    /**
     * Set only from the contact picker, and cleared when the typed name stops matching the picked
     * one.
     */
    private String userId = "";//用户ID
    private String mPersonalUserPhoto;
    /**
     * Set only after a cropped photo has been written to disk; a non-blank value makes save upload
     * the photo before saving.
     */
    private String imagePath;
    private String driverIcon = "";
    /**
     * Filled, together with driverIcon, by the upload callback and then sent with the save
     * request.
     */
    private String objectId = "";  //服务器返回的ID

    // 选人结果
    private Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
    /**
     * Local copy of the picker's unit and person selections, copied into Cache before the picker
     * opens and refreshed from Cache when it returns.
     */
    private Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();

    /**
     * Name box from the picker row, kept so onActivityResult can write the chosen name into it.
     */
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_car);
        activity = this;
        mInflater = getLayoutInflater();

        filedsList = JsonHelper.jsonToList(filedsJson);
        Intent intent = getIntent();
        editor = intent.getStringExtra("editor");
        // Edit mode: displaySex and displayState carry the labels shown on the radio buttons, not
        // the codes the server receives.
        if (editor.equals("1")) {
            driverName = intent.getStringExtra("driverName");
            driverId = intent.getStringExtra("driverId");
            userId = intent.getStringExtra("userId");
            driverId = intent.getStringExtra("driverId");
            driverIcon = intent.getStringExtra("driverIcon");
            driverSex = intent.getStringExtra("displaySex");
            drivingLicenseType = intent.getStringExtra("drivingLicenseType");
            drivingYears = intent.getStringExtra("drivingYears");
            phoneNum = intent.getStringExtra("phoneNum");  //获取传递的电话号码
            driverAge = intent.getStringExtra("driverAge");
            state = intent.getStringExtra("displayState");
        }

        // init has to run first because it finds filedsLayout and builds the rows that
        // editorinitValue fills; initImg only sets the photo path, which is first needed when a
        // menu item is tapped.
        init();
        initImg();
    }

    /**
     * 初始化图片所需值
     */
    private void initImg() {
        // 图像路径
        fileBasePath = FileHelper.FILE_DIR + File.separator;
        // One file per session id; every capture and crop result overwrites it, so only the last
        // photo is kept.
        fileName = "driverimg" + Cache.SID + ".png";
        File f = new File(fileBasePath);
        if (!f.exists()) {
            // 创建路径目录
            f.mkdirs();
        }
    }

    // 动态添加字段视图控件
    //通过判断field的值 判断是什么类型的控件 checkbox 单选框 textarea 输入框
    private void addfiledView() {
        // Builds one row per field entry, choosing the layout by type and, for checkbox and input,
        // also by key. An entry that matches no branch, such as the image entry, adds nothing to
        // filedsLayout.
        for (int i = 0; i < filedsList.size(); i++) {
            Map<String, String> filedMap = filedsList.get(i);
            View view = mInflater.inflate(R.layout.carsmanage_name_value, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            EditText value = (EditText) view.findViewById(R.id.value);

            name.setText(filedMap.get("key"));
            value.setText(filedMap.get("value"));
            if (filedMap.get("type").equals("textarea")) {// 多行文本框
                value.setMinLines(5);
                value.setSingleLine(false);
                value.setGravity(Gravity.TOP);
                filedsLayout.addView(view);
            } else if (filedMap.get("type").equals("checkbox") && filedMap.get("key").equals("是否可用")) {// 表格的单选框
                View checkboxView = mInflater.inflate(R.layout.carsmanage_driver_radiogroup, null);
                filedsLayout.addView(checkboxView);
            } else if (filedMap.get("type").equals("checkbox") && filedMap.get("key").equals("性别")) {// 表格的单选框
                // The sex field uses a separate radio group layout whose group id is radioGroup1.
                View checkboxView = mInflater.inflate(R.layout.carsmanage_name_sex_radiogroup, null);
                filedsLayout.addView(checkboxView);
            } else if (filedMap.get("type").equals("input") && !filedMap.get("key").equals("司机姓名")) { // 驾照类型、驾龄、电话、年龄
                value.setLines(1);
                value.setSingleLine(true);
                filedsLayout.addView(view);
            } else if (filedMap.get("type").equals("input") && filedMap.get("key").equals("司机姓名")) { //司机姓名
                // The name row is replaced by a layout with a pick button beside the text box;
                // selOrInputDName wires both.
                view = mInflater.inflate(R.layout.carsmanage_sel_name_value, null);
                ImageButton imageButton = (ImageButton) view.findViewById(R.id.sel);
                input = (EditText) view.findViewById(R.id.input);

                input.setSingleLine(true);
                selOrInputDName(imageButton, input);
                filedsLayout.addView(view);
            }
        }
        //是否为编辑页面 如果是编辑则为EditText赋值
        if (editor.equals("1")) {
            editorinitValue();
        }
    }

    public void init() {

        if (editor.equals("1")) { //如果是编辑页面  顶部的标题为编辑
            initCommonTopOptBar(new String[]{"编辑"}, "", false, false);
        } else {
            initCommonTopOptBar(new String[]{"添加司机"}, "", false, false);
        }

        // The top back control sets RESULT_CANCELED explicitly, so the caller can tell a cancel
        // from a successful save.
        commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        filedsLayout = (LinearLayout) findViewById(R.id.filed_ll);

        submitBtn = (Button) findViewById(R.id.save);
        submitBtn.setText("提交");

        //添加照片
        image = (ImageView) findViewById(R.id.img);
        // Default picture shown until a photo is cropped or, in edit mode, the stored icon is
        // loaded by editorinitValue.
        image.setImageDrawable(getResources().getDrawable(R.mipmap.default_driver));
        TextView imgTv = (TextView) findViewById(R.id.name);
        imgTv.setText("添加照片");
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the upload menu; clickListener resolves the tapped item by its position in
                // the same Constants.UPLOAD_MENU_LIST.
                mPopupWindow = new PopupWindows(activity, filedsLayout, Constants.UPLOAD_MENU_LIST, clickListener);
            }
        });


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Called last because the row builder needs filedsLayout found and editor already read.
        addfiledView();
    }

    /**
     * Turns a tapped menu position into its id and starts the camera or the gallery; both results
     * come back through onActivityResult.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> ad, View view, int position, long id) {
            String menuId = Constants.UPLOAD_MENU_LIST.get(position).get("id");
            switch (menuId) {
                case "ACTION_TAKE_PHOTO":
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String model = AndroidHelper.getModel();// 该机型拍照不支持传URI
                    // On one device model no output URI is passed, so the camera returns a small
                    // bitmap in the data extra instead of writing the file; onActivityResult makes
                    // the same model check to pick the matching path.
                    if (!model.equals("Coolpad 5891")) {
                        File file = new File(fileBasePath, fileName);
                        // Deleting first lets onActivityResult treat the file's existence as a
                        // sign that this capture wrote it.
                        if (file.exists()) {
                            file.delete();
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    }
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    break;
                case "ACTION_PHOTO_WALL":
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentFromGallery, REQUEST_CODE_ALBUM);
                    break;
                default:
                    break;
            }
        }
    };

    //编辑页面 给EditText赋值
    public void editorinitValue() {
        // The stored icon address is put in the view's tag before ImageHelper.displayImage is
        // called with that view.
        ImageView image1 = (ImageView) findViewById(R.id.img);
        image1.setTag(driverIcon);
        ImageHelper.displayImage(image1);

        // Positions match the rows addfiledView added: 0 name, 1 sex, 2 age, 3 licence type, 4
        // years of driving, 5 phone, 6 availability.
        for (int i = 0; i < filedsLayout.getChildCount(); i++) {
            if (i == 0) {//姓名

                EditText editText = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.input);
                editText.setText(driverName);
            } else if (i == 1) {//性别
                //获取单选框
                RadioGroup radioGroup = (RadioGroup) filedsLayout.getChildAt(i).findViewById(R.id.radioGroup1);
                //遍历单选框
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(j);
                    String s = rb.getText().toString();
                    // Checks the button whose text equals the passed label and unchecks the rest;
                    // with no match, no button stays checked.
                    if (driverSex.equals(s)) {
                        rb.setChecked(true);
                    } else {
                        rb.setChecked(false);
                    }
                }
            } else if (i == 2) { //年龄

                EditText editText = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                editText.setText(driverAge);
            } else if (i == 3) { //驾照类型

                EditText editText = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                editText.setText(drivingLicenseType);
            } else if (i == 4) { //驾龄

                EditText editText = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                editText.setText(drivingYears);
            } else if (i == 5) { //电话

                EditText editText = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                editText.setText(phoneNum);
            } else if (i == 6) {//状态
                //获取单选框
                RadioGroup rg = (RadioGroup) filedsLayout.getChildAt(i).findViewById(R.id.radioGroup);
                //遍历单选框
                for (int j = 0; j < rg.getChildCount(); j += 2) {
                    RadioButton rb = (RadioButton) rg.getChildAt(j);
                    String s = rb.getText().toString();
                    if (state.equals(s)) {
                        rb.setChecked(true);
                    } else {
                        rb.setChecked(false);
                    }
                }
            }
        }
    }

    // save
    private void save() {
        // Reads each row back by position; row 0 is skipped because driverName is kept current by
        // the name field's TextWatcher and by the picker.
        for (int i = 0; i < filedsLayout.getChildCount(); i++) {
            if (i == 1) { //性别
                //获取单选框
                RadioGroup radioGroup = (RadioGroup) filedsLayout.getChildAt(i).findViewById(R.id.radioGroup1);
                //遍历单选框
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(j);
                    boolean checked = rb.isChecked();//判断是否选中
                    if (checked) {
                        driverSex = rb.getText().toString();//获取性别
                        break;
                    }
                }
                // Converts the label to a code: the male label gives "0" and any other label gives
                // "1". If no button is checked, the value left from before is what gets converted.
                if (driverSex.equals("男")) {
                    driverSex = "0";
                } else {
                    driverSex = "1";
                }
            } else if (i == 2) { //年龄
                EditText editText = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                driverAge = editText.getText().toString();
            } else if (i == 3) {
                EditText editText = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                drivingLicenseType = editText.getText().toString();
            } else if (i == 4) {
                EditText editText = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                drivingYears = editText.getText().toString();
            } else if (i == 5) {
                EditText editText = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                phoneNum = editText.getText().toString();
            } else if (i == 6) {
                //获取单选框
                RadioGroup rg = (RadioGroup) filedsLayout.getChildAt(i).findViewById(R.id.radioGroup);
                //遍历单选框
                for (int j = 0; j < rg.getChildCount(); j += 2) {
                    RadioButton rb = (RadioButton) rg.getChildAt(j);
                    boolean checked = rb.isChecked();//判断是否选中
                    if (checked) {
                        state = rb.getText().toString();//获取状态
                        break;
                    }
                }
                // Maps the three availability labels to "1", "0" and "3"; any other text is sent
                // as it was read.
                if (state.equals("可用")) {
                    state = "1";
                } else if (state.equals("无效")) {
                    state = "0";
                } else if (state.equals("出车中")) {
                    state = "3";
                }
            }
        }

        // Checks run in this order and stop at the first failure with an alert toast, so only one
        // message shows per press.
        if (StringHelper.isBlank(driverName)) {
            showToast(activity, "司机姓名为必填项", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }

        if (StringHelper.isBlank(drivingLicenseType)) {
            showToast(activity, "驾照类型为必填项", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }

        // The pattern accepts only ASCII digits and also the empty string, which the blank check
        // before it rejects; for example "12" passes while "1.5" or "-3" fails.
        if (StringHelper.isBlank(drivingYears) || !drivingYears.matches("^[0-9]*$")){
            showToast(activity, "驾龄为数字类型的必填项", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }

        // Only length is limited: up to 11 characters pass whatever they are, while a 12 digit
        // number fails with the required-field message.
        if (StringHelper.isBlank(phoneNum) || phoneNum.length() > 11) {
            showToast(activity, "电话为必填项", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }

        if (StringHelper.isBlank(driverAge) || !driverAge.matches("^[0-9]*$"))  {
            showToast(activity, "年龄为数字类型的必填项", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }

        // With a cropped photo present, the upload runs first and saveNewsAsync is called from its
        // callback; otherwise the record is saved straight away.
        if (StringHelper.isNotBlank(imagePath)) { //判断是否有图片
            compressArrayList.clear();
            compressArrayList.add(imagePath);
            new CompressPhotoAsync().execute("");
        } else {
            saveNewsAsync();
        }
    }

    /**
     * 保存数据至服务端
     */
    private void saveNewsAsync() {
        // The no-argument call gives the endpoint, and the overload with arguments builds the
        // request parameters from the current field values.
        final String url = mClient.driverManageSave();
        AsyncHttpclient.post(url, mClient.driverManageSave(driverName, driverSex, drivingLicenseType, drivingYears, phoneNum, driverAge, state, userId, driverId, driverIcon,objectId),
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // Shown when the request starts; both result handlers dismiss it in their
                        // finally blocks.
                        progressDialog = CustomProgressDialog.show(activity, "", "正在提交数据,请稍候...", true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                        try {
                            LogUtils.e("网络状态：" + statusCode + "|||" + "响应：" + response + "|||" + "错误：" + e.getMessage());
                            showToast(activity, "保存失败!",
                                    Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                        } catch (Exception ex) {
                            LogUtils.e(ex.getMessage());
                        } finally {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {

                        try {
                            // The server reports success with a code of 0; a null parse result or
                            // any other code goes to requestFailTips, with a default message when
                            // the server sent none.
                            resInfo = getResult(response);
                            msg = resInfo != null ? resInfo.getMsg() : null;
                            if (resInfo == null || resInfo.getSuccess() != 0) {
                                if (StringHelper.isBlank(msg)) {
                                    msg = "提交数据失败！";
                                }
                                requestFailTips(resInfo, msg);
                            } else {
                                if (StringHelper.isNotBlank(msg)) {
                                    showToast(activity, msg,
                                            Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                }
                                Intent intent = new Intent();
                                // For a newly added driver driverId is empty, so the caller gets
                                // RESULT_OK with an empty id extra.
                                intent.putExtra("id", driverId);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    }
                }, false);
    }

    public String getString(String s) {
        if (s == null) {
            return "";
        }
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("hello");
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
        back();
    }

    public void back() {
        finish();
    }

    /**
     * 照片处理异步内部类
     */
    class CompressPhotoAsync extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes any dialog still shown before opening the processing one, so only one is on
            // screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "正在处理图片,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                return true;
            } catch (Exception e) {
                msg = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            try {
                if (success) {
                    // 上传图片
                    NewsPicSubmit newsPicSubmit = new NewsPicSubmit() {
                        @Override
                        public void asyncTask(String result,String url) {
                            objectId = result;
                            driverIcon = url;
                            image.setTag(driverIcon);
                            ImageHelper.displayImage(image);
                                saveNewsAsync();
                        }
                    };
                   // Uploads the paths in compressArrayList to the client's upload address and
                   // reports back through newsPicSubmit.
                   new HttpMultipartPost(AddDirverActivity.this, compressArrayList, "6700", "", newsPicSubmit, mClient.SERVER_UPLOAD_URL)
                            .execute();
                } else {
                    showToast(activity, "上报位置失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("e.getMessage()");
            } finally {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File f;
        // Results other than RESULT_OK are ignored, so a cancelled camera, crop or picker leaves
        // the current state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照返回
                case REQUEST_CODE_CAMERA:
                    f = new File(fileBasePath + fileName);
                    String model = AndroidHelper.getModel();// 该机型拍照不支持传URI
                    // The file exists only when the camera wrote to the output URI; otherwise the
                    // thumbnail bitmap from the data extra is cropped instead.
                    if (f.exists() && !model.equals("Coolpad 5891")) {
                        startPhotoZoom(Uri.fromFile(f));
                    } else {
                        Bundle extras = data.getExtras();
                        Bitmap bitmap = (Bitmap) extras.get("data");
                        if (bitmap != null)
                            startPhotoZoom(bitmap);
                    }
                    break;
                // 获取裁剪结果
                case REQUEST_CODE_CROP_PHOTO:
                    // The crop result carries the bitmap in its extras, which setPicToView reads.
                    if (data != null)
                        setPicToView(data);
                    break;
                case REQUEST_CODE_ALBUM:
                    String model1 = AndroidHelper.getModel();// 该机型拍照不支持传URI
                    // Gallery picks are cropped from their URI, except on the one device model
                    // where the image is first loaded as a Bitmap and cropped from memory.
                    if (data != null && !model1.equals("Coolpad 5891"))
                        startPhotoZoom(data.getData());
                    else if (data != null) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), data.getData());
                            startPhotoZoom(bitmap);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_CODE_RECORD_USER:
                    // Counts every person selected across all groups in Cache; more than one shows
                    // a warning and returns, leaving the previous name and userId unchanged.
                    int contactSelnum = 0;
                    Map<String, LinkedHashMap<String, Contact>> personCon = Cache.conPersonSel;
                    for (Map.Entry<String, LinkedHashMap<String, Contact>> entryData : personCon.entrySet()) {
                        contactSelnum += entryData.getValue().size();
                    }
                    if (contactSelnum > 1) {
                        showToast(activity, "只能选择一个人",
                                Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                        return;
                    }
                    StringBuffer sbc = new StringBuffer();
                    StringBuffer sbu = new StringBuffer();
                    conUnitSel.clear();
                    conPerSel.clear();
                    copyMapData(Cache.conUnitSel, conUnitSel, true);
                    copyMapData(Cache.conPersonSel, conPerSel, true);
                    if (!conPerSel.isEmpty()) {

                        for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : conPerSel.entrySet()) {
                            String key = entry.getKey();
                            for (Map.Entry<String, Contact> contactEntry : entry.getValue()
                                    .entrySet()) {
                                // Joins the dept id and dept name of each selected contact, each
                                // followed by a comma; for one contact with id a1 and name Li the
                                // buffers become "a1," and "Li,".
                                sbc.append(contactEntry.getValue().getDeptId()).append(",");
                                sbu.append(contactEntry.getValue().getDeptName()).append(",");
                            }
                        }
                    }
                    if (!conPerSel.isEmpty()) {
                        driverName = sbu.toString();
                        userId = sbc.toString();
                        // Cutting at the last comma drops the trailing one, giving "a1" and "Li"
                        // in that example.
                        driverName = driverName.substring(0, driverName.lastIndexOf(","));
                        userId = userId.substring(0, userId.lastIndexOf(","));
                    } else {
                        driverName = "";
                        userId = "";
                    }
                    // driverName already equals the new text here, so the TextWatcher triggered by
                    // setText keeps userId.
                    input.setText(driverName);
                default:
                    break;
            }
        }
    }

    /**
     * Opens the crop screen on an image URI with an aspect of 24 by 25 and an output of 200 by
     * 300; return-data true makes the cropped bitmap come back in the result's data extra.
     */
    private void startPhotoZoom(Uri uri) {

        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 下面这个crop = true是设置在开启的Intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");

            // aspectX , aspectY :宽高的比例
            intent.putExtra("aspectX", 24);
            intent.putExtra("aspectY", 25);

            // outputX , outputY : 剪裁图片的宽高
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 300);
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", false);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param bitmap
     */
    private void startPhotoZoom(Bitmap bitmap) {
        // Same crop request for a bitmap already in memory, passed in the data extra, with an
        // output of 100 by 100.
        try {
            // 调用系统中自带的图片剪裁
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image/*");
            intent.putExtra("data", bitmap);
            intent.putExtra("crop", "true");

            // aspectX , aspectY :宽高的比例
            intent.putExtra("aspectX", 24);
            intent.putExtra("aspectY", 25);

            // outputX , outputY : 剪裁图片的宽高
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", false);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // Reads the cropped bitmap from the data extra, shows it, then saves it to the shared
        // photo file.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // 更新图片显示
            BitmapDrawable drawable = new BitmapDrawable(photo);
            image.setImageDrawable(drawable);
            image.setBackgroundColor(Color.WHITE);
            //保存到文件
            File file = new File(fileBasePath, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                if (photo != null) {
                    Matrix matrix = new Matrix();
                    //  缩放比率
                    matrix.postScale(1.0f, 1.0f);
                    Bitmap bmp = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
                            photo.getHeight(), matrix, true);
                    //  最终保存图片文件
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // Set only after the write, so a failed write leaves imagePath as it was.
                    imagePath = fileBasePath + fileName;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Wires the name row: the button opens the contact picker with the current selection, and
     * typing keeps driverName in step with the text box.
     */
    public void selOrInputDName(ImageButton imageButton, final EditText editText) {
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pushes the local selection into the shared Cache maps so the picker starts from
                // it; onActivityResult copies the result back.
                copyMapData(conUnitSel, Cache.conUnitSel, false);
                copyMapData(conPerSel, Cache.conPersonSel, false);
                intent = new Intent(activity, ConDeptSelActivity.class);
                activity.startActivityForResult(intent, REQUEST_CODE_RECORD_USER);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // When the text no longer equals the stored name, the picked contact is dropped:
                // both selection maps and userId are cleared, so a typed name is not saved with an
                // earlier contact's id.
                if (!TextUtils.isEmpty(driverName)) { // 已有司机姓名
                    //若从弹框中获取的字段内容不相同
                    if (!editText.getText().toString().equals(driverName)) {
                        conUnitSel.clear();
                        conPerSel.clear();
                        userId = "";
                        driverName = "";
                    }
                }
                // driverName is set to the box text on every change, which is why save does not
                // read the name row.
                driverName = editText.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
}
