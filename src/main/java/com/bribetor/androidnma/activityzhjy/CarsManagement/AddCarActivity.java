/*
 * Shows a form for adding a vehicle or, when the starting intent's "editor" extra is "1", editing
 * one whose values arrive as intent extras. onCreate reads those extras, init sets up the title
 * bar, submit button and photo trigger, and addfiledView inflates one row per descriptor of
 * filedsJson into filedsLayout; editorInitValue and save then address those rows purely by child
 * position. A photo goes from gallery or camera through the system crop activity to setPicToView,
 * which writes a PNG and sets imagePath. save validates the rows and either posts them at once
 * through saveNewsAsync or first uploads the photo in CompressPhotoAsync, whose callback fills
 * vehiclesIcon and objectId before posting; a successful post returns RESULT_OK to the caller.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mine.NewsDelPic;
import com.bribetor.androidnma.activityzhjy.mine.NewsPicSubmit;
import com.bribetor.androidnma.adapter.ImageGridAdapter;
import com.bribetor.androidnma.adapter.SeletAdapter;
import com.bribetor.androidnma.client.CarsManageClient;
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
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 添加车辆
 *
 */
public class AddCarActivity extends BaseActivity {

    public static List<String> drr = new ArrayList<String>();

    /**
     * Container for the generated form rows; child i maps to descriptor i+1 of filedsJson because
     * the image descriptor adds no row, so child 0 is the vehicle name and child 11 the remark.
     */
    private LinearLayout filedsLayout;
    private Button submitBtn;
    private ImageView image;
    private LayoutInflater mInflater;
    private String vehiclesName;
    private String plateNumber;
    private String vehiclesColour;
    /**
     * Holds the "id" value of a typeList entry, not its display text; in edit mode it selects the
     * matching spinner item, and save replaces it with the selected item's id.
     */
    private String vehiclesType;

    private String engineNo;
    //里程数
    private String mileAge;
    //车龄
    private String vehiclesAge;
    //购买时间
    private String purchaseDate;
    /**
     * In edit mode starts as the status label passed in "displayState"; save overwrites it with
     * the checked button's label and then maps the known labels to the codes "0" to "4" sent to
     * the server.
     */
    private String state;
    private String remark;
    //座位数
    private String seatNum;
    //车辆价格
    private String vehiclesPrice;
    private CarsManageClient mClient = new CarsManageClient();
    private ArrayList<String> imagePhotoList = new ArrayList<>();
    private ArrayList<String> imageCameraList = new ArrayList<>();
    /**
     * Stays empty until setPicToView has written a cropped photo; save uses a non-empty value to
     * decide that an upload must come before the save request.
     */
    private String imagePath = "";
    private String mPersonalUserPhoto;
    /**
     * Built from Cache.SID in initImg, so one file per session id is reused: the camera writes
     * into it and setPicToView then overwrites it with the cropped image.
     */
    private String fileName;
    private String fileBasePath;
    private ImageGridAdapter mGVadapter;
    private GridView mPhotoSelectedGV;
    private boolean isdel = false;
    private String mNewsId = "";
    // request codes
    private final int REQUEST_CODE_CAMERA = 0x1, REQUEST_CODE_ALBUM = 0x2,
            REQUEST_CODE_CROP_PHOTO = 0x3;
    private NewsDelPic itaskDelPic;
    private SoftReference<Bitmap> bitMap = null;
    private int screenWidth;
    private int screenHeight;
    ArrayList<String> tmpArrayList = new ArrayList<>();
    /**
     * Paths handed to the multipart upload; save clears it and adds only imagePath, so each submit
     * uploads at most one image.
     */
    ArrayList<String> compressArrayList = new ArrayList<>();
    private String mPhotoPath = "";
    /**
     * Field descriptors read in order by addfiledView; "type" picks the row layout, "key" the
     * label and "value" the initial text. editorInitValue and save depend on this order, so
     * adding, removing or reordering an entry shifts every later child index.
     */
    private String filedsJson = "[{\"value\":\"\",\"key\":\"添加车辆照片\",\"type\":\"image\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"车辆名称\",\"type\":\"input\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"车牌\",\"type\":\"input\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"颜色\",\"type\":\"input\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"类型\",\"type\":\"select\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"座位\",\"type\":\"input\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"车龄\",\"type\":\"input\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"车辆价格\",\"type\":\"input\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"里程数\",\"type\":\"input\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"发动机号\",\"type\":\"input\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"购置日期\",\"type\":\"date_single\",\"right\":\"modify\"}," +
            "{\"value\":\"0\",\"key\":\"状态\",\"type\":\"checkbox\",\"right\":\"modify\"}," +
            "{\"value\":\"\",\"key\":\"备注\",\"type\":\"textarea\",\"right\":\"modify\"}]";

    private List<Map<String, String>> filedsList = new ArrayList<>();
    /**
     * Vehicle type entries parsed from the "type" intent extra; each map needs an "id" key, used
     * both for the spinner preselection and for the saved type, and the list is passed back as
     * JSON in the result intent.
     */
    private List<Map<String, String>> typeList;
    /**
     * Empty when adding; in edit mode it comes from the "mCarId" extra, is sent with the save
     * request and returned as the "id" result extra.
     */
    private String vehiclesId = "";
    /**
     * Icon reference sent with the vehicle: the existing icon from the intent in edit mode,
     * replaced by the value the upload callback returns when a new photo was uploaded.
     */
    private String vehiclesIcon = "";
    /**
     * Empty unless an upload finished; then it holds the first value passed to the upload callback
     * and is sent with the save request.
     */
    private String objectId = "";
    /**
     * Mode flag from the "editor" extra: "1" means edit, which changes the title and triggers
     * editorInitValue. onCreate calls equals on it directly, so the extra has to be present.
     */
    private String editor = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_car);
        // activity is the inherited context used for toasts, dialogs and popups throughout, so it
        // has to be set before init builds the views.
        activity = this;
        mInflater = getLayoutInflater();
        // Both lists are parsed before init, because init ends in addfiledView, which iterates
        // filedsList and hands typeList to the spinner adapter.
        filedsList = JsonHelper.jsonToList(filedsJson);
        typeList = JsonHelper.jsonToList(getIntent().getStringExtra("type"));

        Intent intent = getIntent();
        editor = intent.getStringExtra("editor");
        // In edit mode every value is copied from intent extras into fields so that
        // editorInitValue, reached from init, can write them into the rows.
        if (editor.equals("1")) {
            vehiclesName = intent.getStringExtra("vehiclesName");
            vehiclesId = intent.getStringExtra("mCarId");
            vehiclesAge = intent.getStringExtra("vehiclesAge");
            vehiclesType = intent.getStringExtra("vehiclesType");
            seatNum = intent.getStringExtra("seatNum");
            vehiclesPrice = intent.getStringExtra("vehiclesPrice");
            mileAge = intent.getStringExtra("mileAge");
            engineNo = intent.getStringExtra("engineNo");
            vehiclesAge = intent.getStringExtra("vehiclesAge");
            purchaseDate = intent.getStringExtra("purchaseDate");
            remark = intent.getStringExtra("remark");
            state = intent.getStringExtra("displayState");
            plateNumber = intent.getStringExtra("plateNumber");
            vehiclesColour = intent.getStringExtra("vehiclesColour");
            vehiclesIcon = intent.getStringExtra("vehiclesIcon");
        }


        init();

        // Sets the photo file location; it is first read when the photo menu or an activity result
        // runs, so calling it after init is enough.
        initImg();
    }

    /**
     * Fixes the single cache file used for camera output and for the cropped photo under
     * FileHelper.FILE_DIR, creating the directory if absent so the camera and setPicToView can
     * write into it.
     */
    private void initImg() {
        // 缓存路径
        fileBasePath = FileHelper.FILE_DIR + File.separator;
        // 缓存文件
        fileName = "carimg" + Cache.SID + ".png";
        // 创建图片文件目录
        File mFile = new File(fileBasePath);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
    }

    /**
     * Inflates one row per descriptor into filedsLayout, choosing the layout from the "type"
     * value; the image descriptor is skipped because the photo uses the fixed img view. Only the
     * five listed types add a row, so a descriptor with any other type would add nothing and shift
     * the positional indices.
     */
    private void addfiledView() {
        for (int i = 0; i < filedsList.size(); i++) {
            Map<String, String> m = filedsList.get(i);

            //添加车辆照片，特殊类型
            if (m.get("type").equals("image")) {

                //名称键值对类型 普通类型
            } else {
                // A name/value row is inflated for every non-image descriptor, but for select and
                // checkbox it is discarded in favour of their own layouts.
                View itemView = mInflater.inflate(R.layout.carsmanage_name_value, null);
                TextView name = (TextView) itemView.findViewById(R.id.name);
                EditText value = (EditText) itemView.findViewById(R.id.value);
                name.setText(m.get("key"));
                value.setText(m.get("value"));

                //备注类型
                if (m.get("type").equals("textarea")) {
                    value.setMinLines(5);
                    value.setSingleLine(false);
                    value.setGravity(Gravity.TOP);
                    filedsLayout.addView(itemView);

                    //时间类型
                } else if (m.get("type").equals("date_single")) {
                    // The date field is made non-focusable and opens a picker instead of the
                    // keyboard.
                    initDateTimeWidget(value);
                    value.setSingleLine(true);
                    filedsLayout.addView(itemView);

                    //选项类型
                } else if (m.get("type").equals("select")) {
                    View type = mInflater.inflate(R.layout.carsmanage_name_select, null);
                    initSelectWedget(m, type);
                    filedsLayout.addView(type);

                    //状态类型
                } else if (m.get("type").equals("checkbox")) {
                    View viewStatus = mInflater.inflate(R.layout.carsmanage_name_radiogroup, null);
                    // The status row gets no initial value here; its buttons are set by
                    // editorInitValue in edit mode or left as the layout defines them.
                    filedsLayout.addView(viewStatus);

                    //输入类型
                } else if (m.get("type").equals("input")) {
                    value.setLines(1);
                    value.setSingleLine(true);
                    filedsLayout.addView(itemView);
                }
            }
        }
        //初始化编辑的值
        if (editor.equals("1")) {
            editorInitValue();
        }
    }

    //类型
    private void initSelectWedget(Map<String, String> m, View type) {
        TextView name_select = (TextView) type.findViewById(R.id.name);
        name_select.setText(m.get("key"));
        Spinner mySpinner;
        mySpinner = (Spinner) type.findViewById(R.id.mySpinner);
        // editorInitValue and save cast this adapter's items to maps and read their "id" key, so
        // typeList entries are what the spinner holds.
        mySpinner.setAdapter(new SeletAdapter(this, typeList));
    }

    /**
     * Turns the EditText into a tap-to-pick date field: one year-month-day popup per field, opened
     * at the parsed current text or today when empty, writing back yyyy-MM-dd text that save later
     * turns into yyyyMMdd.
     */
    private void initDateTimeWidget(EditText value) {
        final TimePopupWindow ftime = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Drawable rightImg = this.getResources().getDrawable(R.mipmap.edit_time);
        value.setCompoundDrawablesWithIntrinsicBounds(null, null, rightImg, null);
        value.setFocusable(false);
        value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Date date;
                    // Text that doesn't parse as yyyy-MM-dd throws ParseException, which is caught
                    // and only printed, so in that case the popup doesn't open.
                    if (!TextUtils.isEmpty(value.getText().toString().trim())) {
                        date = sdf.parse(value.getText().toString().trim());
                    } else {
                        date = new Date();
                    }
                    ftime.showAtLocation(value, Gravity.BOTTOM, 0, 0, date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ftime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                value.setText(sdf.format(date));
            }
        });
        value.setLines(1);
    }

    /**
     * Sets up the title bar, back action, submit button and photo trigger, then builds the form
     * rows; it relies on editor having been read in onCreate.
     */
    public void init() {
        // 初始化标题栏
        if (editor.equals("1")) {
            initCommonTopOptBar(new String[]{"编辑"}, "", false,
                    false);
        } else {
            initCommonTopOptBar(new String[]{"添加车辆"}, "", false,
                    false);
        }

        commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back action reports RESULT_CANCELED explicitly, while the hardware
                // back path through back() only finishes.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        filedsLayout = (LinearLayout) findViewById(R.id.filed_ll);
        submitBtn = (Button) findViewById(R.id.save);
        submitBtn.setText("提交");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        image = (ImageView) findViewById(R.id.img);
        TextView mRealName = (TextView) findViewById(R.id.name);
        mRealName.setText("添加车辆照片");

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the upload menu built from Constants.UPLOAD_MENU_LIST; clickListener looks
                // up the clicked position in that same list to read the action id.
                mPopupWindow = new PopupWindows(activity, filedsLayout, Constants.UPLOAD_MENU_LIST, clickListener);
            }
        });

        addfiledView();
    }

    /**
     * Writes the values received in edit mode into the rows by child index, using the same
     * index-to-field mapping as save. The icon reference is set as the view's tag before
     * ImageHelper.displayImage is called on it, the same pattern the upload callback uses.
     */
    private void editorInitValue() {
        ImageView img = (ImageView) findViewById(R.id.img);
        img.setTag(vehiclesIcon);
        ImageHelper.displayImage(img);
        for (int i = 0; i < filedsLayout.getChildCount(); i++) {
            if (i == 0) {
                EditText mVehiclesName = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                mVehiclesName.setText(vehiclesName);
            } else if (i == 1) {
                EditText mPlateNumber = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                mPlateNumber.setText(plateNumber);
            } else if (i == 2) {
                EditText mVehiclesColour = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                mVehiclesColour.setText(vehiclesColour);

                //类型
            } else if (i == 3) {
                Spinner spinner = (Spinner) filedsLayout.getChildAt(i).findViewById(R.id.mySpinner);
                SpinnerAdapter spinnerAdapter = spinner.getAdapter();
                int count = spinnerAdapter.getCount();
                // Selects the first adapter entry whose "id" equals vehiclesType; if none matches,
                // the spinner keeps its default selection. vehiclesType has to be non-null here
                // since equals is called on it.
                for (int j = 0; j < count; j++) {
                    Map<String, String> item = (Map<String, String>) spinnerAdapter.getItem(j);
                    if (vehiclesType.equals(item.get("id"))) {
                        spinner.setSelection(j, true);
                        break;
                    }
                }
            } else if (i == 4) {
                EditText mSeatNum = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                mSeatNum.setText(seatNum);

            } else if (i == 5) {
                EditText mVehiclesAge = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                mVehiclesAge.setText(vehiclesAge);

            } else if (i == 6) {
                EditText vehicles_price = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                vehicles_price.setText(vehiclesPrice);
            } else if (i == 7) {
                EditText mMileAge = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                mMileAge.setText(mileAge);
            } else if (i == 8) {
                EditText mEngineNo = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                mEngineNo.setText(engineNo);
            } else if (i == 9) {
                //购置日期
                EditText mPurchaseDate = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                mPurchaseDate.setText(purchaseDate);
            } else if (i == 10) {
                //初始状态
                RadioGroup mstatus = (RadioGroup) filedsLayout.getChildAt(i).findViewById(R.id.radioGroup);
                int radioCount = mstatus.getChildCount();
                // Only children at positions 0, 2, 4 and so on are read as RadioButtons, so the
                // layout has to keep its buttons at those positions. The button whose label equals
                // the passed display state is checked and every other one is unchecked.
                for (int j = 0; j < radioCount; j = j + 2) {
                    RadioButton rb = (RadioButton) mstatus.getChildAt(j);
                    if (rb.getText().toString().equals(state)) {
                        rb.setChecked(true);
                    } else {
                        rb.setChecked(false);
                    }
                }

            } else if (i == 11) {
                //初始备注
                EditText mremark = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                mremark.setText(remark);
            }
        }
    }

    /**
     * Reads every row by child index into the fields, then validates in a fixed order and stops at
     * the first failure with a toast. Most text values have all spaces removed first; seat number,
     * price and remark are taken as typed, so an inner space makes seat or price fail their
     * pattern.
     */
    private void save() {
        for (int i = 0; i < filedsLayout.getChildCount(); i++) {
            if (i == 0) {
                //车辆名称
                EditText mVehiclesName = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                vehiclesName = mVehiclesName.getText().toString().replaceAll(" ", "");

            } else if (i == 1) {
                //车牌
                EditText mPlateNumber = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                plateNumber = mPlateNumber.getText().toString().replaceAll(" ", "");

            } else if (i == 2) {
                //车辆颜色
                EditText mVehiclesColour = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                vehiclesColour = mVehiclesColour.getText().toString().replaceAll(" ", "");

            } else if (i == 3) {
                //类型
                Spinner type = (Spinner) filedsLayout.getChildAt(i).findViewById(R.id.mySpinner);
                // The selected item is a typeList map, and its "id" becomes vehiclesType.
                Map<String, String> selectItem = (Map<String, String>) type.getSelectedItem();
                vehiclesType = selectItem.get("id");

            } else if (i == 4) {
                //座位
                EditText mSeatNum = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                seatNum = mSeatNum.getText().toString();

            } else if (i == 5) {
                //车龄
                EditText mVehiclesAge = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                vehiclesAge = mVehiclesAge.getText().toString().replaceAll(" ", "");

            } else if (i == 6) {
                //车辆价格
                EditText vehicles_price = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                vehiclesPrice = vehicles_price.getText().toString();

            } else if (i == 7) {
                //里程表
                EditText mileage = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                mileAge = mileage.getText().toString().replaceAll(" ", "");

            } else if (i == 8) {
                //发动机号
                EditText engine = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                engineNo = engine.getText().toString().replaceAll(" ", "");

            } else if (i == 9) {
                //购置日期
                EditText mPurchaseDate = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                // The picker writes yyyy-MM-dd, so removing '-', spaces and ':' yields the
                // yyyyMMdd form sent to the server; an empty field stays empty.
                purchaseDate = mPurchaseDate.getText().toString().replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");

            } else if (i == 10) {
                //初始状态
                RadioGroup mstatus = (RadioGroup) filedsLayout.getChildAt(i).findViewById(R.id.radioGroup);
                int radioCount = mstatus.getChildCount();
                // Same even-position stepping as editorInitValue; the first checked button's label
                // wins, and if none is checked state keeps whatever it held before.
                for (int j = 0; j < radioCount; j = j + 2) {
                    RadioButton rb = (RadioButton) mstatus.getChildAt(j);
                    if (rb.isChecked()) {
                        state = rb.getText().toString();
                        break;
                    }
                }

                // Maps the label to its numeric code, for example "可用" becomes "1" and "维修"
                // becomes "4"; a label outside these five is sent unchanged.
                if(state.equals("报废")){
                    state = "0";
                }else if(state.equals("可用")){
                    state = "1";
                }else if(state.equals("删除")){
                    state = "2";
                }else if(state.equals("正在使用")){
                    state = "3";
                }else if(state.equals("维修")){
                    state = "4";
                }

            } else if (i == 11) {
                //初始备注
                EditText mremark = (EditText) filedsLayout.getChildAt(i).findViewById(R.id.value);
                remark = mremark.getText().toString();

            }
        }

        // 特殊字符验证

        if (vehiclesName.equals("") || !vehiclesName.matches("^[a-zA-Z0-9_\u4e00-\u9fa5]+$")) {
            showToast(activity, "车辆名称为非特殊字符的必填项", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }
        if (plateNumber.equals("")) {
            showToast(activity, "车牌为必填项", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }
        // Colour is optional but, when given, has to match the same character pattern as the name.
        if (!vehiclesColour.equals("") && !vehiclesColour.matches("^[a-zA-Z0-9_\u4e00-\u9fa5]+$")) {
            showToast(activity, "车辆颜色是非法字符", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }

        // Mileage has to be non-empty digits only; "12.5" fails because the pattern allows no
        // decimal point.
        if (mileAge.equals("") || !mileAge.matches("^[0-9]*$")) {

            showToast(activity, "里程数应为整数的必填项", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }
        if (engineNo.equals("")) {
            showToast(activity, "发动机号为必填项", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }

        // Age, price and seats are optional: a non-blank value has to match its pattern, and a
        // blank one is replaced by "0" before sending.
        if (StringHelper.isNotBlank(vehiclesAge) && !vehiclesAge.matches("^[0-9]*$")) {
            showToast(activity, "车龄应为整数", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }
        if (StringHelper.isBlank(vehiclesAge))
            vehiclesAge = "0";
        // Price allows an integer or one decimal part with digits on both sides: "15" and "15.5"
        // pass, "15." and ".5" fail.
        if (StringHelper.isNotBlank(vehiclesPrice) && !vehiclesPrice.matches("^[0-9]+([.]{1}[0-9]+){0,1}$")) {
            showToast(activity, "车辆价格应为数字类型", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }
        if (StringHelper.isBlank(vehiclesPrice))
            vehiclesPrice = "0";
        if (StringHelper.isNotBlank(seatNum) && !seatNum.matches("^[0-9]*$")) {
            showToast(activity, "座位应为整数", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }
        if (StringHelper.isBlank(seatNum))
            seatNum = "0";

        // Without a new photo the form is posted at once; otherwise the image is uploaded first
        // and the post happens in the upload callback, so vehiclesIcon and objectId then carry the
        // upload's values.
        if (imagePath.equals("")) {
            saveNewsAsync();
        } else {
            compressArrayList.clear();
            compressArrayList.add(imagePath);
            new CompressPhotoAsync().execute("");
        }


    }

    /**
     * Posts all field values, including icon, vehicle id and objectId, to the save URL from
     * CarsManageClient, with a progress dialog that both outcomes dismiss in their finally blocks.
     * A success flag of 0 counts as success: the activity returns RESULT_OK with the type list as
     * JSON, the vehicle id and the chosen type id, then finishes. Any other result shows the
     * server message, or a default one, through requestFailTips.
     */
    private void saveNewsAsync() {
        AsyncHttpclient.post(mClient.carManageSave(),
                mClient.carManageSave(vehiclesName, vehiclesType, engineNo, mileAge, vehiclesAge, state, plateNumber, seatNum, vehiclesPrice, remark,
                        purchaseDate, vehiclesColour, vehiclesIcon, vehiclesId, objectId),
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        progressDialog = CustomProgressDialog.show(activity, "",
                                "正在提交数据,请稍候...", true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        // A network or HTTP failure only logs and toasts; the form stays open, so
                        // the user can submit again.
                        try {
                            LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString
                                    + "|||错误：" + throwable.getMessage());
                            showToast(activity, "保存失败!",
                                    Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        } finally {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            // When getResult gives null, msg stays null and the failure branch
                            // shows the default message.
                            resInfo = getResult(responseString);
                            msg = resInfo != null ? resInfo.getMsg() : null;
                            if (resInfo != null
                                    && resInfo.getSuccess() == 0) {
                                if (StringHelper.isNotBlank(msg)) {
                                    showToast(activity, msg,
                                            Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                }
                                Intent intent = new Intent();
                                // The caller gets the type list back along with the id and
                                // "index", which here holds the type id rather than a position.
                                intent.putExtra("type", JsonHelper.listToJson(typeList));
                                intent.putExtra("id", vehiclesId);
                                intent.putExtra("index", vehiclesType);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                if (StringHelper.isBlank(msg)) {
                                    msg = "提交数据失败！";
                                }
                                requestFailTips(resInfo, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                }, false);
    }

    public String getString(String inputString) {
        if (inputString == null)
            return "";

        // 从末尾向前遍历字符
        for (int len = inputString.length() - 1; len > 0; len--) {
            inputString.charAt(len);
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
        // Hardware back finishes without setting a result, so the caller receives the default
        // RESULT_CANCELED.
        back();
    }

    public void back() {
        finish();
    }


    /**
     * Handles the three photo steps: camera and album results go on to the crop activity, and the
     * crop result is saved and shown. Any result other than RESULT_OK is ignored, so cancelling at
     * any step leaves imagePath unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码不等于取消时候
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    File mFile = new File(fileBasePath + fileName);
                    // When the camera was given EXTRA_OUTPUT it wrote the full image to the cache
                    // file, which is cropped by URI; on the single device model compared here no
                    // output file was requested, and the camera's thumbnail bitmap in the "data"
                    // extra is cropped instead.
                    if (mFile.exists() && !AndroidHelper.getModel().equals("Coolpad 5891")) {
                        startPhotoZoom(Uri.fromFile(mFile));
                    } else {
                        Bitmap bitmapCamera = (Bitmap) data.getExtras().get("data");
                        if (bitmapCamera != null) {
                            startPhotoZoom(bitmapCamera);
                        }
                    }
                    break;
                case REQUEST_CODE_ALBUM:
                    // On that same model the picked image is loaded as a bitmap through MediaStore
                    // and passed to the bitmap crop; elsewhere the content URI goes to the crop
                    // directly.
                    if (data != null && !AndroidHelper.getModel().equals("Coolpad 5891")) {

                        startPhotoZoom(data.getData());

                    } else if (data != null) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), data.getData());
                            startPhotoZoom(bitmap);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_CODE_CROP_PHOTO:
                    // The crop returns its bitmap in the extras because both crop requests set
                    // return-data.
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
            }

        }
    }

    /**
     * Handles the upload menu: the clicked position indexes Constants.UPLOAD_MENU_LIST, whose "id"
     * value chooses gallery pick or camera capture; any other id does nothing.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String viewId = Constants.UPLOAD_MENU_LIST.get(position)
                    .get("id");
            switch (viewId) {
                case "ACTION_PHOTO_WALL":
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                    break;
                case "ACTION_TAKE_PHOTO":
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    Intent imageIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Except on the compared model, any old cache file is deleted and its URI
                    // passed as EXTRA_OUTPUT, so a file found in onActivityResult is the picture
                    // just taken.
                    if (!AndroidHelper.getModel().equals("Coolpad 5891")) {
                        File mFile = new File(fileBasePath, fileName);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                        Uri iUri = Uri.fromFile(mFile);
                        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, iUri);
                    }
                    startActivityForResult(imageIntent, REQUEST_CODE_CAMERA);
                    break;
            }
        }
    };

    // 裁剪
    private void startPhotoZoom(Uri uri) {


        try {

            // Starts the system crop action on the image URI with a 24:25 aspect ratio and a
            // requested 200 by 300 output; return-data asks for the cropped bitmap in the result
            // extras, and REQUEST_CODE_CROP_PHOTO routes it to setPicToView. If no activity
            // handles the action, the exception is printed and nothing else happens.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 24);
            intent.putExtra("aspectY", 25);

            // outputX,outputY 是剪裁图片的宽高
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

    private void startPhotoZoom(Bitmap data) {

        try {

            // Variant for the bitmap-only case: the bitmap itself travels in the "data" extra with
            // no URI, and the requested output is 100 by 100.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image/*");
            intent.putExtra("data", data);
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 24);
            intent.putExtra("aspectY", 25);

            // outputX,outputY 是剪裁图片的宽高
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

    // 显示结果
    private void setPicToView(Intent picdata) {

        // Reads the cropped bitmap from the "data" extra, shows it in the photo view and saves a
        // copy to the cache file.
        Bundle extras = picdata.getExtras();


        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            image.setImageDrawable(drawable);
            image.setBackgroundColor(Color.WHITE);

            File mFile = new File(fileBasePath, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mFile);
                Bitmap mBitmap = photo;
                Matrix m = new Matrix();
                // A 1:1 scale is an identity matrix, so createBitmap yields a same-size copy
                // before it is written as PNG; PNG is lossless, so the quality argument of 100 has
                // no effect.
                m.postScale(1, 1);
                if (mBitmap != null) {
                    mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
                            mBitmap.getWidth(), mBitmap.getHeight(), m, true);
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // imagePath is set only after the write finished, so a failed write leaves it
                    // as it was.
                    imagePath = fileBasePath + fileName;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        // Closing again after the close in the try block is harmless for a
                        // FileOutputStream and covers the paths where an exception skipped that
                        // close.
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * The background stage returns true unless an exception is caught, and onPostExecute then
     * starts the multipart upload of compressArrayList; the upload's callback stores the returned
     * values and continues with saveNewsAsync.
     */
    class CompressPhotoAsync extends
            AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog still showing is dismissed first, so the shared progressDialog field
            // doesn't lose track of an open dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "",
                    "正在处理图片,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                return true;
            } catch (Exception e) {
                msg = e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    NewsPicSubmit sp = new NewsPicSubmit() {
                        @Override
                        public void asyncTask(String cid, String cic) {
                            // The callback's second argument becomes the icon reference and the
                            // first the object id; saveNewsAsync reads both, which is why it is
                            // called only after they are set.
                            vehiclesIcon = cic;
                            objectId = cid;
                            image.setTag(vehiclesIcon);
                            ImageHelper.displayImage(image);
                            saveNewsAsync();
                        }
                    };
                    new HttpMultipartPost(AddCarActivity.this, compressArrayList, "6700", "", sp, CarsManageClient.SERVER_UPLOAD_URL).execute();
                } else {
                    showToast(activity, "上报位置失败！",
                            Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("e.getMessage()");
            } finally {
                // The processing dialog is dismissed as soon as the upload has been started;
                // saveNewsAsync shows its own dialog when the callback runs.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
