package com.bribetor.androidnma.activityzhjy.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.client.FileClient;
import com.bribetor.androidnma.client.NoticeClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.androidnma.domain.NoticePublicType;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Fields used here without a declaration (activity, intent, mPopupWindow, mTipDialog,
 * progressDialog, resInfo and msg) come from BaseActivity, so each new popup, dialog, intent or
 * parsed response overwrites the one stored before it.
 */
public class NoticeAddActivity extends BaseActivity {

    /**
     * Reassigned in onCreate; builds the request parameters for the save and type-list calls from
     * this screen's field values.
     */
    private NoticeClient client = new NoticeClient();
    private EditText publishTypeEditText;
    private EditText title;
    private EditText content;
    private EditText noticeRangeView;// 选择范围
    private Spinner publishTypeSpinner;
    private Spinner rangeSpinner;
    /**
     * Labels for rangeSpinner; the order matters because setSelection(0) is used to mean 本单位 and
     * setSelection(2) to mean 自定义 elsewhere in this class.
     */
    private final String[] range_type = {"本单位", "本部门", "自定义"};
    private RelativeLayout defineView;
    private ImageButton publishTypeImageButton;
    private ImageButton noticeRangeBtn;
    private ImageButton defineBtn;
    private CheckBox isSmsCheckBox;
    private CheckBox isMessageCheckBox;
    private Button fileView;
    private EditText defineText;
    private String titleName;
    private String noticeType;
    private RadioButton noSmsRadioButton;
    private RadioButton smsRadioButton;
    private RelativeLayout smsRL;
    private String publishTypeId;
    private String publishTypeName;
    private String publishRelation;
    private String noticeTitle;
    private String noticeContent;
    private String count;
    /**
     * Holds the parsed reply of the latest type-list request.
     */
    private ResponseObject initParamInfo;
    private Button btnOk;
    private Button backButton;
    private String issueState;

    private ScrollView scrollView;
    private LinearLayout filesLayout;
    private LinearLayout mAttachLL;
    private ImageView fileDeleteBtn;
    private TextView fileNameTv;
    private ImageView fileIconImageView;

    private ResponseObject subMitInfo;// 返回信息类
    /**
     * Filled either by copying Cache.publishableType or by getNoticeType; when getNoticeType
     * builds it, index 0 is a placeholder with an empty id, so leaving it selected keeps
     * publishTypeId empty and fails the submit check.
     */
    private NoticePublicType[] type; // 获取到的所有发布类型中，发布类型不为空的类型数组
    private ArrayAdapter<NoticePublicType> adapter; // 发布类型适配器

    private RequestParams params = new RequestParams();
    /**
     * Set when a submit is refused with a message starting with 不具备; the finally blocks in
     * submitNotice then call getNoticeType to reload the publish types.
     */
    boolean bIfGainPublishRightAgain = false; //重新获取公告类型信息

    /**
     * Files returned by FileUploadActivity, in upload order; removeAttach drops entries and clears
     * objectId once the list is empty.
     */
    private List<FileInfo> fileList = new ArrayList<FileInfo>(); // 公告附件
    /**
     * Request code for FileUploadActivity; onActivityResult matches it with the literal 111, so
     * the field and that case label must change together.
     */
    private int REQUEST_CODE_FILE = 111;
    /**
     * Request code for ConDeptSelActivity; onActivityResult matches it with the literal case 0.
     */
    private int REQUEST_CODE_USER = 0;// 选择用户代码
    /**
     * Range code sent with the notice: "1" is 本部门, "2" is 本单位 and "3" is 自定义, and "3" also needs a
     * non-empty userId before submit is allowed.
     */
    private String noticeRange = "1";// 公告范围标志
    /**
     * Attachment object id from the latest upload result; handed to FileUploadActivity on the next
     * upload and sent with the notice, but blanked when attachments are hidden for the type or all
     * files are removed.
     */
    private String objectId = "";// 附件对象id
    /**
     * Comma-separated display names matching userId entry by entry; people of another organisation
     * are shown as 【organisation】name.
     */
    private String names = "";// 自定义人员姓名
    /**
     * Comma-separated ids of the custom range; ids from an organisation other than Cache.ORG_ID
     * carry the ACCOUNTUSER_ prefix.
     */
    private String userId = "";// 自定义人员id
    /**
     * Counts views added to filesLayout, separators included; each added view takes the current
     * value as its tag, and removeAttach decrements it once per removed view.
     */
    private int pos = 0;// 控制添加附件view中间的分隔符
    /**
     * Local copy of the chosen units, keyed by organisation id and then by contact key,
     * synchronised with Cache.conUnitSel through copyMapData.
     */
    private Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>(); //单位和部门
    /**
     * Local copy of the chosen people in the same shape; userId and names are built from its
     * entries.
     */
    private Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
    private String smsString = "00A";// 00A 发短信 00B 不发短信
    private String isMessgaeSend = "1";//表示是否是消息提醒

    /**
     * True while the chosen publish type has relation "1"; every opening of ConDeptSelActivity
     * then allows several units and shows the local unit, and switching to another type clears the
     * custom selection.
     */
    private boolean bIfRelativeNotice = false;//是否是关联单位公告


    /**
     * Entries for the range popup; their id values unit, dept and self are what rangListener
     * switches on.
     */
    private List<Map<String, String>> rangList = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();


    /**
     * Reads the requested type id (NOTICETYPE) and title name from the intent, builds the views,
     * then picks the source of publish types: a cached right of -1 closes the screen at once, a
     * non-empty cached type list is copied and bound directly, and anything else starts a network
     * fetch.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_add);

        this.activity = this;
        noticeType = this.getIntent().getStringExtra("NOTICETYPE");
        titleName = this.getIntent().getStringExtra("TITLENAME");
        count = this.getIntent().getStringExtra("COUNT");

        initView();
        client = new NoticeClient();
        // -1 is stored by getNoticeType when the server offered no publishable type, so the screen
        // closes here without another request.
        if (Cache.hasPublicRight == -1) {
            showToast(activity, "您没有公告发布权限!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            finish();
        } else if (Cache.publishableType != null && Cache.publishableType.length >= 1) {
            int i = 0;
            boolean isExist = false;

            // i ends as the index in the cached array whose id equals noticeType, or stays 0 when
            // no type was requested or none matches; setDefault turns 0 into index 1.
            if (noticeType == null) {
                i = 0;
            } else {
                for (int j = 0; j < Cache.publishableType.length; j++) {
                    if (Cache.publishableType[j].getId().equals(noticeType)) {
                        i = j;
                        isExist = true;
                        publishTypeId = noticeType;
                        break;
                    }
                }
            }

            // The copies are new objects, so this screen's array and Cache.publishableType share
            // no NoticePublicType instance.
            this.type = new NoticePublicType[Cache.publishableType.length];
            for (int j = 0; j < Cache.publishableType.length; j++) {
                this.type[j] = new NoticePublicType(
                        Cache.publishableType[j].getId(),
                        Cache.publishableType[j].getTypeName(),
                        Cache.publishableType[j].getRelation(),
                        Cache.publishableType[j].getPowerUpload());
            }
            setDefault(isExist, i, type);
        } else {
            // No usable cache: the types are fetched, and setDefault runs from the success handler
            // once they arrive.
            getNoticeType();
        }

        // This is the same view as fileView; tapping it opens a popup built from
        // Constants.UPLOAD_MENU_LIST, and clickListener handles the chosen entry.
        findViewById(R.id.notice_add_txt).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPopupWindow = new PopupWindows(activity, publishTypeImageButton, Constants.UPLOAD_MENU_LIST, clickListener);
                    }
                });
    }

    /**
     * Looks up every view and wires its listeners; the whole body sits in one try, so an exception
     * stops the remaining lookups and leaves the later view fields null.
     */
    private void initView() {

        try {

            // Only the middle slot of the top bar gets a title.
            String[] titleStr = {"", "写公告", ""};
            initCommonTopOptBar(titleStr, "", false, false);
            commonTopOptBackTv.setVisibility(View.VISIBLE);
            commonTopOptBackTv.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // back returns true when it has opened a confirmation dialog, in which case
                    // the dialog decides whether to finish.
                    if (!back()) {
                        finish();
                    }
                }
            });

            // The three range choices for the popup; their order is the position rangListener
            // receives.
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", "本单位");
            map.put("id", "unit");
            rangList.add(map);
            map = new HashMap<String, String>();
            map.put("title", "本部门");
            map.put("id", "dept");
            rangList.add(map);
            map = new HashMap<String, String>();
            map.put("title", "自定义");
            map.put("id", "self");
            rangList.add(map);

            // UPLOAD_MENU_LIST is a static list, so the contains check keeps repeated openings of
            // this screen from adding the file entry more than once.
            if (!Constants.UPLOAD_MENU_LIST.contains(Constants.UPLOAD_FILE_MAP)) {
                Constants.UPLOAD_MENU_LIST.add(Constants.UPLOAD_FILE_MAP);
            }

            publishTypeEditText = (EditText) findViewById(R.id.notice_publish_type_ed);
            publishTypeSpinner = (Spinner) findViewById(R.id.notice_publish_type);
            // Tapping the text field or the button next to it only opens the spinner's drop-down.
            publishTypeEditText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    publishTypeSpinner.performClick();
                }
            });
            publishTypeImageButton = (ImageButton) findViewById(R.id.notice_publish_type_btn);
            publishTypeImageButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    publishTypeSpinner.performClick();
                }
            });

            // Runs only once setDefault has given the spinner an adapter, by which time initView
            // has found fileView, defineView, rangeSpinner and the other views used here.
            publishTypeSpinner
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // 获取发布类型
                            try {
                                NoticePublicType publishType = (NoticePublicType) publishTypeSpinner
                                        .getSelectedItem();
                                publishTypeId = publishType.getId();

                                // Only types whose upload flag is "1" keep the attach button;
                                // INVISIBLE keeps its space in the layout and also makes the
                                // submit handler blank objectId.
                                if (publishType.getPowerUpload().equals("1")) {
                                    fileView.setVisibility(View.VISIBLE);
                                } else {
                                    fileView.setVisibility(View.INVISIBLE);
                                }

                                // A relation type forces the custom range: earlier picks and the
                                // id and name strings are dropped, the local maps and the Cache
                                // selection are synchronised through copyMapData, and the selector
                                // opens at once.
                                if (publishType.getRelation().equals("1")) {
                                    //所选公告类型为关联单位公告
                                    defineView.setVisibility(View.VISIBLE);
                                    noticeRange = "3";
                                    noticeRangeView.setText("自定义");

                                    bIfRelativeNotice = true;
                                    defineText.setText("");
                                    userId = "";
                                    names = "";
                                    conUnitSel.clear();
                                    conPerSel.clear();

                                    copyMapData(conUnitSel, Cache.conUnitSel, false);
                                    copyMapData(conPerSel, Cache.conPersonSel, false);

                                    //打开关联单位通讯录
                                    intent = new Intent(activity, ConDeptSelActivity.class);
                                    // bIfRelativeNotice was set just above, so in this branch both
                                    // extras are added every time.
                                    if (bIfRelativeNotice) {
                                        //表示来自关联单位公告
                                        intent.putExtra("bIfChooseMutiUnit", true);//是否可以选择多单位
                                        intent.putExtra("bIflocalunit", true);//是否显示本单位
                                    }
                                    activity.startActivityForResult(intent, REQUEST_CODE_USER);
                                } else {
                                    // Leaving a relation type undoes the forced custom range and
                                    // falls back to 本单位 (code "2") with spinner position 0.
                                    if (bIfRelativeNotice) {
                                        //如果上次选择为关联单位公告，清空关联信息
                                        defineText.setText("");
                                        userId = "";
                                        names = "";
                                        conUnitSel.clear();
                                        conPerSel.clear();

                                        defineView.setVisibility(View.GONE);
                                        noticeRange = "2";
                                        noticeRangeView.setText("本单位");
                                        rangeSpinner.setSelection(0);
                                    }

                                    bIfRelativeNotice = false;
                                }

                                // These values feed the relation check in the range listeners.
                                publishTypeName = publishType.getTypeName();
                                publishRelation = publishType.getRelation();
                                publishTypeEditText.setText(publishType.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

            title = (EditText) findViewById(R.id.meeting_apply_proposer);

            defineView = (RelativeLayout) findViewById(R.id.notice_range_defin_view);
            defineText = (EditText) findViewById(R.id.notice_range_defin_text);
            // Keyboard input is disabled so the field only displays names; a tap opens the contact
            // selector instead.
            defineText.setCursorVisible(false);
            defineText.setInputType(InputType.TYPE_NULL);
            defineText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //复制一份已选的单位和人员
                    copyMapData(conUnitSel, Cache.conUnitSel, false);
                    copyMapData(conPerSel, Cache.conPersonSel, false);

                    intent = new Intent(activity, ConDeptSelActivity.class);
                    if (bIfRelativeNotice) {
                        //表示来自关联单位公告
                        intent.putExtra("bIfChooseMutiUnit", true);//是否可以选择多单位
                        intent.putExtra("bIflocalunit", true);//是否显示本单位
                    }
                    activity.startActivityForResult(intent, REQUEST_CODE_USER);
                }
            });

            smsRL = (RelativeLayout) findViewById(R.id.sms_add_splited_state_ll);
            isSmsCheckBox = (CheckBox) findViewById(R.id.notice_add_send_sms);
            isMessageCheckBox = (CheckBox) findViewById(R.id.notice_add_send_message);
            isSmsCheckBox

                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override

                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {

                            // smsString carries "00A" to send an SMS and "00B" not to.
                            if (isChecked) {

                                smsString = "00A";
                            } else {

                                smsString = "00B";
                            }

                        }

                    });

            isMessageCheckBox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override

                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {

                            // isMessgaeSend is "1" for a message reminder and "0" for none, and is
                            // sent as is with the notice.
                            if (isChecked) {

                                isMessgaeSend = "1";
                            } else {

                                isMessgaeSend = "0";
                            }

                        }

                    });

            content = (EditText) findViewById(R.id.meeting_apply_contains);
            // fileView is the same view that onCreate gives the upload-menu click listener.
            fileView = (Button) findViewById(R.id.notice_add_txt);
            noticeRangeView = (EditText) findViewById(R.id.notice_range_view);

            // The popup lists rangList, and rangListener applies the chosen entry.
            noticeRangeView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow = new PopupWindows(activity, noticeRangeView, rangList, rangListener);
                }
            });

            rangeSpinner = (Spinner) findViewById(R.id.notice_range_spinner);

            // 初始化公告发送范围选择控件
            noticeRangeBtn = (ImageButton) findViewById(R.id.notice_range_btn);
            noticeRangeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    noticeRangeView.performClick();
                }
            });
            // The anonymous subclass adds nothing, so this acts as a plain ArrayAdapter over
            // range_type.
            ArrayAdapter<String> rangeAdapter = new ArrayAdapter<String>(this,
                    R.layout.common_spinner_item, range_type) {
            };

            rangeSpinner.setAdapter(rangeAdapter);
            rangeSpinner
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // Maps the label to a range code; 本部门 and 本单位 are refused with a toast
                            // while a relation type is chosen and its display text is 关联单位公告,
                            // which leaves the previous range in place.
                            String range = (String) parent
                                    .getItemAtPosition(position);
                            String publishType = publishTypeEditText.getText().toString();
                            if (range.equals("本部门")) {
                                if (publishType.equals("关联单位公告")
                                        && publishRelation.equals("1")
                                        ) {
                                    showToast(activity, "关联单位公告只能选择自定义范围!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                } else {
                                    defineView.setVisibility(View.GONE);
                                    noticeRange = "1";
                                    noticeRangeView.setText("本部门");
                                }
                            } else if (range.equals("本单位")) {
                                if (publishType.equals("关联单位公告")
                                        && publishRelation.equals("1")
                                        ) {
                                    showToast(activity, "关联单位公告只能选择自定义范围!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                } else {
                                    defineView.setVisibility(View.GONE);
                                    noticeRange = "2";
                                    noticeRangeView.setText("本单位");
                                }
                            } else {

                                // Any other label is 自定义: the custom row is shown and the selector
                                // opens so recipients can be picked.
                                defineView.setVisibility(View.VISIBLE);
                                noticeRange = "3";
                                noticeRangeView.setText("自定义");

                                //复制一份已选的单位和人员
                                copyMapData(conUnitSel, Cache.conUnitSel, false);
                                copyMapData(conPerSel, Cache.conPersonSel, false);

                                intent = new Intent(activity,
                                        ConDeptSelActivity.class);
                                if (bIfRelativeNotice) {
                                    //表示来自关联单位公告
                                    intent.putExtra("bIfChooseMutiUnit", true);//是否可以选择多单位
                                    intent.putExtra("bIflocalunit", true);//是否显示本单位
                                }
                                activity.startActivityForResult(intent,
                                        REQUEST_CODE_USER);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // Falls back to the department range, the same value the field starts
                            // with.
                            noticeRange = "1";
                            noticeRangeView.setText("本部门");
                        }
                    });


            filesLayout = (LinearLayout) findViewById(R.id.file_contains);
            mAttachLL = (LinearLayout) findViewById(R.id.attach_ll);

            defineBtn = (ImageButton) findViewById(R.id.notice_range_defin_btn);
            // The button beside the custom field forwards to its click handler, which opens the
            // selector.
            defineBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    defineText.performClick();
                }
            });

            btnOk = (Button) findViewById(R.id.notice_submit);
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order and only the first failure is reported, each as
                    // a crouton with duration 1000 anchored under the field concerned.
                    noticeTitle = title.getText().toString();
                    noticeContent = content.getText().toString();
                    if (noticeTitle.equals("")) {
                        // Requesting focus on content first and title last leaves the focus on the
                        // title field.
                        content.requestFocus();
                        title.requestFocus();
                        showCrouton(
                                createCrouton(activity, "标题不能为空!", Style.ALERT, R.id.meeting_apply_proposer_fl), 1000);
                    } else if (publishTypeId.equals("")) {
                        publishTypeEditText.requestFocus();

                        showCrouton(
                                createCrouton(activity, "请选择发布类型", Style.ALERT, R.id.notice_publish_type_ed_fl), 1000);
                    } else if (noticeTitle.indexOf("<") >= 0) {
                        content.requestFocus();
                        title.requestFocus();
                        // Selects the first < so the user sees it; for a title "a<b" that is the
                        // range 1 to 2.
                        title.setSelection(noticeTitle.indexOf("<"),
                                noticeTitle.indexOf("<") + 1);
                        showCrouton(
                                createCrouton(activity, "请不要输入特殊字符", Style.ALERT, R.id.meeting_apply_proposer_fl), 1000);
                    } else if (noticeRange.equals("3") && userId.equals("")) {
                        defineText.requestFocus();
                        showCrouton(
                                createCrouton(activity, "自定义范围不能为空", Style.ALERT, R.id.notice_range_defin_text_fl), 1000);
                    } else if (noticeContent.equals("")) {
                        title.requestFocus();
                        content.requestFocus();
                        showCrouton(createCrouton(activity, "内容不能为空", Style.ALERT, R.id.meeting_apply_contains_fl),
                                1000);
                    } else if (noticeTitle.indexOf(">") >= 0) {
                        title.requestFocus();
                        content.requestFocus();
                        title.setSelection(noticeTitle.indexOf(">"),
                                noticeTitle.indexOf(">") + 1);
                        showCrouton(
                                createCrouton(activity, "请不要输入特殊字符", Style.ALERT, R.id.meeting_apply_proposer_fl), 1000);
                    } else {
                        // When the chosen type hides attachments, no attachment id is sent even if
                        // files were uploaded before the type changed.
                        if (fileView.getVisibility() == View.INVISIBLE) {
                            objectId = "";
                        }
                        submitNotice();
                    }
                }
            });
            scrollView = (ScrollView) findViewById(R.id.notice_add_scroll_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // init the publish type
    private void setDefault(boolean isExist, int pos, NoticePublicType[] type) {
        // Binds the type array to the spinner, restores an earlier recipient selection from the
        // Cache, and chooses the starting type. pos is the index of the requested type; 0 means
        // none was found and becomes 1, the first entry after the placeholder when the array comes
        // from getNoticeType. Example: noticeType matching type[3] gives pos 3 and that entry is
        // selected; noticeType null gives pos 0 and index 1 is selected.
        int indexDefault = pos;
        if (pos == 0) {
            indexDefault = 1;
        }
        adapter = new ArrayAdapter<NoticePublicType>(this,
                android.R.layout.simple_spinner_item, type);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        publishTypeSpinner.setAdapter(adapter);

        // Calls getUserIdAndNameByDeptId once per department entry of every cached unit, before
        // the copies below, in the same way onActivityResult does after the selector returns.
        if (!Cache.conUnitSel.isEmpty()) {
            for (Map.Entry<String, LinkedHashMap<String, Contact>> entity : Cache.conUnitSel.entrySet()) {
                String orgId = entity.getKey();
                for (Map.Entry<String, Contact> contact : entity.getValue().entrySet()) {
                    String deptCode = contact.getValue().getDeptCode();
                    getUserIdAndNameByDeptId(orgId, deptCode);
                }
            }
        }

        //copy上次选择人员列表
        copyMapData(Cache.conUnitSel, conUnitSel, true);
        copyMapData(Cache.conPersonSel, conPerSel, true);

        // A restored selection switches the range to custom. Ids and names are built as in
        // onActivityResult, for example "a,b".
        if (!conPerSel.isEmpty()) {
            userId = "";
            names = "";
            StringBuilder userIdBuilder = new StringBuilder("");
            StringBuilder deptNameBuilder = new StringBuilder("");

            Iterator iter = conPerSel.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, LinkedHashMap<String, Contact>> entry = (Map.Entry<String, LinkedHashMap<String, Contact>>) iter.next();
                Iterator iterator = entry.getValue().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Contact> typeEntry = (Map.Entry<String, Contact>) iterator.next();
                    String value = typeEntry.getKey();
                    String userName = typeEntry.getValue().getDeptName();
                    // For example, key x under another organisation becomes ACCOUNTUSER_x, and its
                    // name is shown as 【organisation】name.
                    if (!entry.getKey().equals(Cache.ORG_ID)) {
                        value = "ACCOUNTUSER_" + value;
                        userName = "【" + getOrgNameByDeptId(entry.getKey()) + "】" + userName;
                    }
                    userIdBuilder.append(value);
                    userIdBuilder.append(",");
                    deptNameBuilder.append(userName);
                    deptNameBuilder.append(",");
                }
            }
            // Drops the trailing comma from both builders; they always grow together, so one
            // length check covers both.
            if (userIdBuilder.length() > 0) {
                userIdBuilder.setLength(userIdBuilder.length() - 1);
                deptNameBuilder.setLength(deptNameBuilder.length() - 1);
            }
            userId = userIdBuilder.toString();
            names = deptNameBuilder.toString();
            defineText.setText(names);
            defineView.setVisibility(View.VISIBLE);
            noticeRange = "3";
            noticeRangeView.setText("自定义");
            // Position 2 of range_type is 自定义, which keeps the spinner in step with noticeRange
            // "3".
            rangeSpinner.setSelection(2);
            // Read from the spinner's current item so the relation checks in the range listeners
            // have values right away.
            publishTypeName = ((NoticePublicType) publishTypeSpinner
                    .getSelectedItem()).getTypeName();
            publishRelation = ((NoticePublicType) publishTypeSpinner
                    .getSelectedItem()).getRelation();
        } else {
            // A type the caller named (titleName) but this user may not publish leaves the
            // placeholder selected and explains why in a toast.
            if (titleName != null && !isExist) {
                publishTypeSpinner.setSelection(0, true);
                showToast(activity, "您没有发布“" + titleName + "”的权限，请您选择其他发布类型!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            } else {
                publishTypeSpinner.setSelection(indexDefault, true);

            }
            // Blank here; the spinner's selection listener sets them from the chosen type when it
            // reports the selection.
            publishTypeName = "";
            publishRelation = "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Same per-department pass as in setDefault, run before the cached selection
                    // is copied into the local maps.
                    if (!Cache.conUnitSel.isEmpty()) {
                        for (Map.Entry<String, LinkedHashMap<String, Contact>> entity : Cache.conUnitSel.entrySet()) {
                            String orgId = entity.getKey();
                            for (Map.Entry<String, Contact> contact : entity.getValue().entrySet()) {
                                String deptCode = contact.getValue().getDeptCode();
                                getUserIdAndNameByDeptId(orgId, deptCode);
                            }
                        }
                    }

                    copyMapData(Cache.conUnitSel, conUnitSel, true);
                    copyMapData(Cache.conPersonSel, conPerSel, true);

                    // Example: people of Cache.ORG_ID with ids u1 and u2 and one of another
                    // organisation with id u3 give userId "u1,u2,ACCOUNTUSER_u3" and names
                    // "A,B,【org】C", with organisations in HashMap order; the substrings then drop
                    // the trailing commas.
                    if (!conPerSel.isEmpty()) {
                        StringBuffer userIdBuffer = new StringBuffer();
                        StringBuffer deptNameBuffer = new StringBuffer();
                        for (Map.Entry<String, LinkedHashMap<String, Contact>> entity : conPerSel.entrySet()) {
                            String orgId = entity.getKey();
                            Iterator<?> iterator = entity.getValue().entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Contact> typeEntry = (Map.Entry<String, Contact>) iterator.next();
                                if (orgId.equals(Cache.ORG_ID)) {
                                    userIdBuffer.append(typeEntry.getValue().getDeptId());
                                    userIdBuffer.append(",");
                                    deptNameBuffer.append(typeEntry.getValue().getDeptName());
                                    deptNameBuffer.append(",");
                                } else {
                                    userIdBuffer.append("ACCOUNTUSER_");
                                    userIdBuffer.append(typeEntry.getValue().getDeptId());
                                    userIdBuffer.append(",");
                                    deptNameBuffer.append("【" + getOrgNameByDeptId(orgId) + "】");
                                    deptNameBuffer.append(typeEntry.getValue().getDeptName());
                                    deptNameBuffer.append(",");
                                }
                            }
                        }
                        userId = userIdBuffer.toString();
                        names = deptNameBuffer.toString();
                        names = names.substring(0, names.length() - 1);
                        userId = userId.substring(0, userId.length() - 1);
                        defineText.setText(names);
                    } else {
                        names = "";
                        defineText.setText("");
                        userId = "";
                    }
                }
                break;
            case 111:
                if (resultCode == RESULT_OK) {
                    // Each upload result replaces objectId; the file is appended to fileList and
                    // shown as a new row.
                    objectId = data.getStringExtra("objectId");
                    FileInfo file = (FileInfo) data
                            .getSerializableExtra("fileInfo");
                    fileList.add(file);
                    loadAttach(file);
                }
                break;
        }
    }

    /**
     * 加载附件
     *
     * @param file 上传完成的附件
     */
    private void loadAttach(FileInfo file) {
        try {
            // A separator goes before every row except the first, so the children alternate row,
            // separator, row.
            if (filesLayout.getChildCount() > 0) {
                View view = new View(this);
                // Margins of 5 above and below are set on the shared LP_FW_1_H object before it is
                // used for the separator.
                LP_FW_1_H.setMargins(0, 5, 0, 5);
                // Example: the first file takes tag "0"; the second adds a separator tagged "1"
                // and a row tagged "2", leaving pos at 3.
                view.setTag("" + pos++);
                filesLayout.addView(view, LP_FW_1_H);
            }
            LinearLayout fileInfoView = (LinearLayout) LayoutInflater.from(
                    activity).inflate(R.layout.list_item_file_edit, null);
            fileIconImageView = (ImageView) fileInfoView
                    .findViewById(R.id.iv_icon);
            // The text from the last dot, if any, picks the icon.
            String fileName = file.getFileName();
            fileIconImageView.setBackgroundResource(AndroidHelper.getTypePic(fileName.lastIndexOf(".") >= 0
                    ? fileName.substring(fileName.lastIndexOf(".")) : ""));
            fileNameTv = (TextView) fileInfoView.findViewById(R.id.tv_title);
            fileDeleteBtn = (ImageView) fileInfoView
                    .findViewById(R.id.iv_delete);
            // The size follows the name in a coloured span rendered through Html.fromHtml.
            String fileStr = file.getFileName()
                    + " <font color='#245ebe'>(" + file.getFileSize()
                    + ")</span>";
            fileNameTv.setText(Html.fromHtml(fileStr));
            // The delete button carries its FileInfo, which confirmDelete reads back from the tag.
            fileDeleteBtn.setTag(file);
            fileDeleteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDelete(view);
                }
            });
            fileInfoView.setTag("" + pos++);
            filesLayout.addView(fileInfoView, LP_FW);
            filesLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.attach_ll).setVisibility(View.VISIBLE);
            // Scrolls the scroll view to the new row's position on screen.
            int[] location = new int[2];
            fileInfoView.getLocationOnScreen(location);
            scrollView.scrollTo(location[0], location[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * confirm dialog.
     *
     * @param view 删除按钮，tag中保存附件信息
     */
    private void confirmDelete(View view) {
        // Asks before deleting; only the dialog's confirm button, a DelClickListener bound to this
        // file and button, starts the server call.
        FileInfo file = (FileInfo) view.getTag();
        mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.35,
                 "您确定要删除该文件(" + file.getFileName().toString() + ")吗？",
                null, null, new DelClickListener(file, view)).getInstance();
    }

    /**
     * 确认删除附件
     */
    private class DelClickListener implements OnClickListener {
        /**
         * File and delete button captured when the dialog was built, so the confirm click acts on
         * the row that opened it.
         */
        private FileInfo file;
        private View view;

        public DelClickListener(FileInfo file, View view) {
            this.file = file;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Closes the dialog before the delete request starts.
            if (mTipDialog != null) {
                mTipDialog.dismiss();
            }
            deleteAttach(file.getFileId(), file, view);
        }
    }

    /**
     * 删除附件
     *
     * @param file 要删除的附件
     * @param view 删除按钮
     */
    private void deleteAttach(String attachId, final FileInfo file,
                              final View view) {
        // Deletes the file on the server first; the row and the fileList entry are dropped only
        // after a reply whose success code is 0.
        FileClient fileClient = new FileClient();
        try {
            AsyncHttpclient.post(
                    Cache.ATTACHMENT_DELETE_ADDRESS,
                    fileClient.deleteFileParams(attachId, "1"),
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            throwable.printStackTrace();
                            showToast(activity, "删除附件失败!", Constants.TOAST_TYPE.INFO,
                                    Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            try {
                                // Any text before the first {" is skipped before parsing; a reply
                                // without it makes substring throw, which the catch reports as a
                                // failed delete.
                                String resp = responseString.substring(responseString.indexOf("{\""));
                                resInfo = getResult(resp);
                                if (resInfo != null
                                        && resInfo.getSuccess() == 0) {
                                    removeAttach(file, view);
                                    showToast(activity, "删除附件成功!",
                                            Constants.TOAST_TYPE.INFO,
                                            Toast.LENGTH_LONG);
                                } else {
                                    // A non-zero code shows the server's message and keeps the row
                                    // in place.
                                    showToast(activity, resInfo.getMsg(),
                                            Constants.TOAST_TYPE.INFO,
                                            Toast.LENGTH_LONG);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(activity, "删除附件失败!",
                                        Constants.TOAST_TYPE.INFO,
                                        Toast.LENGTH_LONG);
                            }
                        }
                    }, false);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, "删除附件失败!", Constants.TOAST_TYPE.INFO,
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * remove attachment.
     *
     * @param file 要移除的附件
     * @param view 删除按钮
     */
    private void removeAttach(FileInfo file, View view) {
        // Removes the row together with one neighbouring separator, so the remaining children
        // still alternate row, separator, row.
        try {
            /**
             * 删除前面的view（包括附件和分隔符）
             */
            if (filesLayout.getChildCount() > 1) {
                // The index is the current position of the row, which is the button's parent.
                int index = filesLayout.indexOfChild((View) view.getParent());
                filesLayout
                        .removeView(filesLayout.getChildAt(index > 0 ? index - 1
                                : 1));
                pos--;
            }

            // Once the last file is gone, objectId is cleared so no attachment id is sent, and the
            // attachment area is hidden.
            if (null != fileList && fileList.size() > 0) {
                fileList.remove(file);
            }
            if (null != fileList && fileList.size() == 0) {
                objectId = "";
                filesLayout.setVisibility(View.GONE);
                mAttachLL.setVisibility(View.GONE);
            }
            // The row itself is removed here whether or not a separator was removed above.
            filesLayout.removeView(((View) view.getParent()));
            pos--;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写返回
     *
     * @return 是否弹出了确认离开的对话框
     */
    private boolean back() {
        // Nothing counts as entered when title and content are blank and no custom recipients are
        // chosen; only then does it leave without asking.
        boolean isFill = false;
        // Example: blank title and content with range "2" leaves at once; with range "3" and
        // userId "u1" the dialog is shown.
        isFill = title.getText().toString().trim().equals("")
                && content.getText().toString().trim().equals("")
                && (!noticeRange.equals("3") || userId.equals(""));
        if (isFill) {
            // An empty map means setDefault finds no cached units the next time this screen opens.
            Cache.conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();//清空conUnitSel缓存
            return false;
        } else {
            // The dialog's confirm button runs backClickListener; returning true tells the caller
            // not to finish yet.
            mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.35,
                    "离开后您填写的数据将会丢弃，您确定要离开吗?", null, null,
                    backClickListener).getInstance();
            return true;
        }
    }

    /**
     * exit listener.
     */
    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Confirmed leaving: reports RESULT_CANCELED to the caller and drops the cached unit
            // selection, as back does when nothing was entered.
            setResult(RESULT_CANCELED);
            if (mTipDialog != null) {
                mTipDialog.dismiss();
            }
            Cache.conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();//清空conUnitSel缓存
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // The back key follows the same rule as the top-bar back text.
        if (!back()) finish();
    }


    /**
     * Posts the form to /resources/ebulletin/save with values set by the listeners and the submit
     * checks; a progress dialog covers the request and is dismissed in both outcomes.
     */
    public void submitNotice() {
        AsyncHttpclient.post("/resources/ebulletin/save", client.getSubmitNoticeParams(noticeTitle, publishTypeId, noticeRange, userId, names, smsString, noticeContent, objectId, isMessgaeSend), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = CustomProgressDialog.show(activity, "", "正在提交，请稍候...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("NMARest", "\n response:\n" + responseString);
                try {
                    resInfo = getResult(responseString);

                    // On success code 0 the listing screens are told to refresh one unread notice
                    // of publishTypeId, and the caller receives the same id as its result.
                    if (!(resInfo == null) && resInfo.getSuccess() == 0) {
                        showToast(activity, "发布成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        // 通知上一个页面刷新数据
                        Intent intent = new Intent("com.bribetor.REFRESH_TYPE_UNREAD");
                        intent.putExtra("num", 1);
                        intent.putExtra("typeId", publishTypeId);
                        sendBroadcast(intent);
                        // The inherited intent field is reused to carry the result.
                        NoticeAddActivity.this.intent = new Intent();
                        NoticeAddActivity.this.intent.putExtra("typeId", publishTypeId);
                        setResult(RESULT_OK, NoticeAddActivity.this.intent);
                        activity.finish();

                        // Sent after finish has been requested; finish does not stop the rest of
                        // this handler from running.
                        sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
                    } else {
                        String msg = resInfo.getMsg();
                        // A refusal starting with 不具备 means the cached rights are out of date: the
                        // cache is cleared and hasPublicRight set to 0, which is not the -1 that
                        // closes the screen, so onCreate fetches the types again next time.
                        if (msg.startsWith("不具备")) {
                            Cache.publishableType = null;
                            Cache.hasPublicRight = 0;
                            msg += "将重新获取发布权限!";
                            bIfGainPublishRightAgain = true;
                        }
                        showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissing first matters because getNoticeType's onStart stores its own
                    // dialog in the same progressDialog field.
                    if (progressDialog != null) progressDialog.dismiss();

                    if (bIfGainPublishRightAgain) {
                        getNoticeType();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    // msg is an inherited field; a blank one is replaced by a generic publish
                    // error before requestFailTips shows it.
                    if (StringHelper.isBlank(msg)) {
                        msg = "发布出错!";
                    }
                    requestFailTips(resInfo, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) progressDialog.dismiss();

                    if (bIfGainPublishRightAgain) {
                        getNoticeType();
                    }
                }
            }
        }, true);
    }


    /**
     * Fetches the publish types this user may use. TALK_LIST holds top-level types and TALK_SUB
     * maps a top-level TALK_TYPE_ID to its subtypes; only entries with NEED_SEND_INFO "1" are
     * kept, in list order with each parent followed by its kept subtypes.
     */
    public void getNoticeType() {

        AsyncHttpclient.post("/resources/ebulletin/typeList", client.getGetNoticeTypeParams(), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = CustomProgressDialog.show(activity, "", "正在获取类型,请稍候...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("NMARest", "\n response:\n" + responseString);
                try {
                    initParamInfo = getResult(responseString);

                    if (!(initParamInfo == null) && initParamInfo.getSuccess() == 0) {
                        List<Map<String, Object>> talkList = initParamInfo.getList3("TALK_LIST");
                        Map<String, Object> talkSubMap = (Map<String, Object>) initParamInfo.getData().get("TALK_SUB");
                        if (talkList != null && talkList.size() > 0) {
                            // len counts every entry, sendable or not, so it is an upper bound on
                            // k, the number actually stored.
                            int len = 0;
                            Iterator iter = talkSubMap.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                List<Map<String, Object>> talkSubList = (List<Map<String, Object>>) entry.getValue();
                                if (talkSubList != null && talkSubList.size() > 0) {
                                    len += talkSubList.size();
                                }
                            }
                            len += talkList.size();

                            NoticePublicType type[] = new NoticePublicType[len];
                            int k = 0;
                            for (int i = 0; i < talkList.size(); i++) {
                                String isSendInfo = (String) talkList.get(i).get("NEED_SEND_INFO");
                                String isRelation = (String) talkList.get(i).get("IS_RELATION");
                                if (isSendInfo.equals("1")) {
                                    String typeid = (String) talkList.get(i).get("TALK_TYPE_ID");
                                    String typename = (String) talkList.get(i).get("TALK_TYPE_NAME");
                                    String powerUpLoad = (String) talkList.get(i).get("NEED_ATTACH");
                                    type[k] = new NoticePublicType(typeid, typename, isRelation, powerUpLoad);
                                    k++;
                                }

                                // Subtypes are looked up even when the parent itself is not
                                // sendable, and they take the parent's IS_RELATION value.
                                if (talkSubMap.get(talkList.get(i).get("TALK_TYPE_ID")) != null) {
                                    List<Map<String, String>> talkSubList = (List<Map<String, String>>) talkSubMap.get(talkList.get(i).get("TALK_TYPE_ID"));
                                    for (Map<String, String> talk : talkSubList) {
                                        String isSubSend = talk.get("NEED_SEND_INFO");
                                        if (isSubSend.equals("1")) {
                                            String typeid = talk.get("TALK_TYPE_ID");
                                            String typename = talk.get("TALK_TYPE_NAME");
                                            String powerUpLoad = talk.get("NEED_ATTACH");
                                            type[k] = new NoticePublicType(
                                                    typeid, typename,
                                                    isRelation, powerUpLoad);
                                            k++;
                                        }
                                    }
                                }
                            }

                            // 没有可发布的类型时视为无发布权限
                            if (k > 0) {
                                // The final array has the placeholder at 0 and the k kept types
                                // after it, so j and pos are one more than the index in the
                                // temporary array. Example: A sendable, B not, B's subtype B1
                                // sendable gives [placeholder, A, B1], and noticeType B1 gives pos
                                // 2.
                                NoticeAddActivity.this.type = new NoticePublicType[k + 1];
                                NoticeAddActivity.this.type[0] = new NoticePublicType("", "请选择发布类型", "", "");
                                boolean isExist = false;
                                int pos = 0;
                                int j = 0;
                                for (int i = 0; i < k; i++) {
                                    NoticeAddActivity.this.type[++j] = type[i];
                                    if (noticeType != null) {
                                        // Only the first matching entry counts.
                                        if (!isExist && NoticeAddActivity.this.type[j].getId().equals(noticeType)) {
                                            isExist = true;
                                            pos = j;
                                            publishTypeId = NoticeAddActivity.this.type[pos].getId();
                                        }

                                    }
                                }

                                // The Cache receives copies, placeholder included, so onCreate can
                                // skip this request next time and still finds the placeholder at
                                // index 0.
                                Cache.publishableType = new NoticePublicType[NoticeAddActivity.this.type.length];
                                for (int i = 0; i < NoticeAddActivity.this.type.length; i++) {
                                    Cache.publishableType[i] = new NoticePublicType(
                                            NoticeAddActivity.this.type[i].getId(),
                                            NoticeAddActivity.this.type[i].getTypeName(),
                                            NoticeAddActivity.this.type[i].getRelation(),
                                            NoticeAddActivity.this.type[i].getPowerUpload());
                                }
                                // 1 is stored only once a usable list has been built and cached.
                                Cache.hasPublicRight = 1;
                                setDefault(isExist, pos, NoticeAddActivity.this.type);
                            } else {
                                showToast(activity, "您没有发布权限!",
                                        Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                finish();
                                // -1 makes later openings close at once in onCreate without asking
                                // the server.
                                Cache.hasPublicRight = -1;
                            }
                        } else {
                            // An empty TALK_LIST also closes the screen, but hasPublicRight keeps
                            // its value, so the next opening asks the server again.
                            showToast(activity, "您没有发布权限!",
                                    Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            finish();
                        }
                    } else {
                        showToast(activity, "获取类型出错",
                                Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request shows the inherited msg, or a generic type error when it is
                // blank, and closes the screen since no type can be chosen.
                try {
                    if (StringHelper.isBlank(msg)) {
                        msg = "获取类型出错！";
                    }
                    requestFailTips(resInfo, msg);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) progressDialog.dismiss();
                }
            }
        }, true);
    }

    /**
     * Runs when an entry of the upload menu is picked; it closes the popup and opens
     * FileUploadActivity for the chosen source.
     */
    private OnItemClickListener clickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Maps the menu id to operType 3 for a local file, 2 for the photo wall and 1 for
            // taking a photo; an unknown id leaves 0.
            String menuId = Constants.UPLOAD_MENU_LIST.get(position).get("id");
            int type = 0;
            switch (menuId) {
                case "ACTION_LOCAL_FILE":
                    type = 3;
                    break;
                case "ACTION_PHOTO_WALL":
                    type = 2;
                    break;
                case "ACTION_TAKE_PHOTO":
                    type = 1;
                    break;
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // The current objectId, empty before the first upload, goes along with uploadType 1
            // and appCode 1100; the result comes back under REQUEST_CODE_FILE.
            intent = new Intent(activity, FileUploadActivity.class);
            intent.putExtra("operType", type);
            intent.putExtra("objectId", objectId);
            //公告
            intent.putExtra("uploadType", 1);
            intent.putExtra("appCode", "1100");
            activity.startActivityForResult(intent, REQUEST_CODE_FILE);
        }
    };

    /**
     * Applies a choice from the range popup with the same rules as the range spinner listener, but
     * switches on the entry's id (dept, unit, self) rather than its label and does not move
     * rangeSpinner.
     */
    private OnItemClickListener rangListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // Trimmed display text of the chosen publish type, compared with 关联单位公告 in the
            // relation check below.
            String publishType = publishTypeEditText.getText().toString().trim();
            Map<String, String> map = rangList.get(position);
            String rangeId = map.get("id");
            String title = "";
            switch (rangeId) {
                case "dept":
                    title = "本部门";
                    break;
                case "unit":
                    title = "本单位";

                    break;
                case "self":
                    title = "自定义";

                    break;

            }

            // Example: with a relation type whose text is 关联单位公告 and publishRelation "1", picking
            // dept only shows a toast and noticeRange stays "3" as the type listener set it.
            if (title.equals("本部门")) {
                 if (publishType.equals("关联单位公告")
                        && publishRelation.equals("1")
                        ) {
                    showToast(activity, "关联单位公告只能选择自定义范围!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } else {
                    defineView.setVisibility(View.GONE);
                    noticeRange = "1";
                    noticeRangeView.setText("本部门");
                }
            } else if (title.equals("本单位")) {
                if (publishType.equals("关联单位公告")
                        && publishRelation.equals("1")
                        ) {
                    showToast(activity, "关联单位公告只能选择自定义范围!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } else {
                    defineView.setVisibility(View.GONE);
                    noticeRange = "2";
                    noticeRangeView.setText("本单位");
                }
            } else {

                // self shows the custom row and opens the selector, as the spinner listener does.
                defineView.setVisibility(View.VISIBLE);
                noticeRange = "3";
                noticeRangeView.setText("自定义");

                //复制一份已选的单位和人员
                copyMapData(conUnitSel, Cache.conUnitSel, false);
                copyMapData(conPerSel, Cache.conPersonSel, false);

                intent = new Intent(activity,
                        ConDeptSelActivity.class);
                if (bIfRelativeNotice) {
                    //表示来自关联单位公告
                    intent.putExtra("bIfChooseMutiUnit", true);//是否可以选择多单位
                    intent.putExtra("bIflocalunit", true);//是否显示本单位
                }
                activity.startActivityForResult(intent,
                        REQUEST_CODE_USER);
            }
        }
    };


}
