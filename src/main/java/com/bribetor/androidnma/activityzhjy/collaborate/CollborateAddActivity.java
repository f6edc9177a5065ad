/*
 * Screen for creating a new collaboration document from a template and sending it to its first
 * workflow step. CollborateAddTask loads the template from the server, adds an urgency selector at
 * the front and groups sub-table rows into mFieldList. updateUI then has setDynamicWidget build
 * one view per field, each tagged with its field ID and kept in mWidgetList and mWidgetMap. submit
 * reads those views back into mDocJson, checks title, dates, signature and numbers, then either
 * confirms and runs DocDealTask(0) or opens the next-step selection screen, whose result runs
 * DocDealTask(1). onActivityResult applies the results of the signature, remark, upload and
 * selection screens to the shared fields that submit and DocDealTask read.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.adapter.CollabrateTableListAdapter;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.CollabrateUtil;
import com.bribetor.util.CompleteQuit;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CollborateAddActivity extends BaseActivity {
    private String mTaskId;
    private String mStepId;
    private String mTaskName;
    private String mDocumentState;
    private Map mDocDetail;
    /**
     * Signature option list from the server's DOC_MODIFY entry; a non-empty list sets mIsSign and
     * is serialized to JSON for the signature screen.
     */
    private List<Map<String, String>> mSignList = new ArrayList<Map<String, String>>();
    /**
     * Handwritten signatures sent with the submission, as "(name):base64" parts joined by '#' with
     * newlines removed; empty when none are attached.
     */
    private String mSignImage;
    private FrameLayout mCanversLayout;
    private String mCollborateKind;
    private String mCollborateTitle;
    private String mWorkflowId;
    private String mIsDoing;
    private String mIsBeBack;
    private String mIsSelect;
    private String mIsEmptyParti;
    private String mDocId;
    private String mDocActivity;
    private CollborateClient mClient;
    private String mWoId;
    private String mFormId;
    private String mDocTitle;
    private String mTemplateId;
    /**
     * Defaults to "0" and is replaced by RELATION_STATE from DOC_DETAIL when present; it is passed
     * on to the next-step selection screen.
     */
    private String mRelationState = "0";
    private String mIsRollBack;
    private String mJsonForm;
    private String mDocJson;
    private String mDocEditTitle;
    /**
     * Condition-field values keyed by widget tag. submit fills it only with values that pass the
     * number check, and it is serialized for the selection screen and for submitDirect.
     */
    private Map<String ,String> jsonForm = new HashMap<String ,String>();
    private ObjectMapper op;
    /**
     * Step list parsed from mDocActivity after a successful submission, used to find which users
     * the document was routed to.
     */
    private List<Map<String, String>> mSnameList;
    private String mDealMessage;
    private List<FileInfo> mFileList = new ArrayList<FileInfo>();
    /**
     * Field definitions in display order: the added urgency select first, then plain fields, with
     * each sub-table folded into one map. Sub-table add and delete listeners rebuild it.
     */
    private List<Map<String, Object>> mFieldList = new ArrayList<Map<String, Object>>();
    /**
     * Deep copy of mFieldList taken right after loading. setDynamicWidget reads it at the same
     * index to get a sub-table's original rows, which serve as the template for each added group.
     */
    private List<Map<String, Object>> moriginalFieldList = new ArrayList<Map<String, Object>>();
    /**
     * Every input view built from the fields, in creation order. Each view's tag is its field ID,
     * and submit, leave and the number checks read values only through this list.
     */
    private List<View> mWidgetList = new ArrayList<View>();
    private EditText mCollTopTitleEt;
    /**
     * Condition field identifiers. When the list is non-empty, matching inputs must hold numbers,
     * and a blank SUBMIT_MESSAGE from the server counts as a failed submission.
     */
    private List mExpressions = new ArrayList();
    private Map<String, String> mSignImageMap;
    private Map<String, String> mFastLaunchMap;
    private List<HashMap<String, String>> mMailMenuList;
    private String mSplitType;
    /**
     * Date text per field ID: the field's initial value, the current time when it has none, and
     * the picked value after each selection.
     */
    private HashMap<String, String> mDateMap = new HashMap<String, String>();
    private LinearLayout mFieldsLayout;
    private LinearLayout mFilesLayout;
    /**
     * Set once a signature image has been gathered; submit uses it with mIsSign to decide whether
     * the signature screen must open first.
     */
    private boolean mHasSign;
    private LayoutInflater mInflater;
    private String mFilePath;
    private ImageView mFileDeleteBtn;
    private ImageView mFileIconImageView;
    private TextView mFileNameTv;
    private StringBuffer mSignImageBuffer = new StringBuffer();
    /**
     * True when the server returned sign options. It shows the sign button and makes a signature
     * or signature message required before submitting.
     */
    private boolean mIsSign;
    /**
     * Urgency code sent with the submission: submit sets "1", "2" or "3" from the selected urgency
     * option and leaves it "" otherwise.
     */
    private String mLevel = "";
    private String mFileRowViewVisible = "";
    public ScrollView mScrollView;
    private IOptAnimation iOptAnimation;
    private     LinearLayout mRightLinearLayout;
    /**
     * Tracks whether the floating toolbar is open; each click on mRightLinearLayout flips it and
     * plays the matching animations.
     */
    boolean menushowed;
    RotateAnimation anticlockwiseAm,antiopenwiseAm;

    private LinearLayout mTopbarLinearLayout;

    private LinearLayout optll;
    private ImageView attachIv, bzyj_image, signIv, flowsIv, okIv;
    Animation showaction;
    Animation hideaction;
    Animation mAnimationTop = null;
    Animation mAnimationBottom = null;
    private final int REQUEST_CODE_FILE=1005;

    private FrameLayout canvasFl;

    /**
     * Sets the shared top bar title and routes its back control through leave(), so the back
     * button and the top bar ask the same questions before closing.
     */
    protected void initCommonTopBars(String title){
        initCommonTopBar(title);
        commonTopBackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               leave();
            }
        });
    }

    /**
     * 控件类型定义
     */
    public final String WIDGET_TYPE_TITLE = "title";
    /**
     * TYPE values compared against each field map in setDynamicWidget and in submit's number
     * check; a field with an unmatched type gets a label and no input view.
     */
    public final String WIDGET_TYPE_LABEL = "text";
    public final String WIDGET_TYPE_INPUT = "input";
    public final String WIDGET_TYPE_TEXTAREA = "textarea";
    public final String WIDGET_TYPE_DATE = "date";
    public final String WIDGET_TYPE_DATEH = "dateH";
    public final String WIDGET_TYPE_DATEM = "dateM";
    public final String WIDGET_TYPE_TIME = "time";
    public final String WIDGET_TYPE_SELECT = "select";
    public final String WIDGET_TYPE_CHECKBOX = "checkbox";

    /**
     * 请求参数定义
     */
    private final int REQUEST_CODE_SIGN = 1001;
    private final int REQUEST_CODE_SEL_USER = 1002;
    private final int REQUEST_CODE_SEL_CONTACT = 1003;
    private final int REQUEST_CODE_ROLLBACK = 1004;
    private final int REQUEST_CODE_BZYJ = 1006;
    /**
     * 获取日期类型
     */
    public final int DATE_TYPE_DATE = 0;
    public final int DATE_TYPE_TIME = 1;
    private String mObjectId = "";
    /**
     * Cleared by refreshDateUI when an end date is earlier than its start date; submit refuses to
     * continue while it is false.
     */
    boolean isDateCumpute = true;

    /**
     * Field ID to input view. refreshDateUI uses it to read the current text of each date named in
     * a formula.
     */
    private HashMap<String, View> mWidgetMap = new HashMap<String, View>();
    /**
     * Set from the VALUE of a "file" type field while the widgets are built; updateUI then shows
     * the attach button only when it is true.
     */
    boolean isUploadAttach = false;
    boolean isSignOption = true;

    /**
     * 子表数据
     */
    List<Map<String, String>> multTableList = new ArrayList<Map<String, String>>();
    Map<String, Object> multTableMap = new HashMap<String, Object>();
    CollabrateTableListAdapter collabrateTableListAdapter = null;
    /**
     * Rows of the sub-table currently being built or changed, shared between setDynamicWidget and
     * its add and delete listeners, which reassign these fields from the view tags.
     */
    ArrayList<Map<String, String>> tableRows = null;
    List<Map<String, String>> listData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //无title
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so this call
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers this screen with the shared activity stack used to close the app's screens
        // together.
        CompleteQuit.getInstance().pushActivity(this);
        setContentView(R.layout.app_collborate_add);
        activity = this;
        // Clears the handwritten signature folder so that images from an earlier document are not
        // picked up by submit.
        delSignDir();
        mCanversLayout=(FrameLayout)findViewById(R.id.rl_canvers);

        Intent intent=getIntent();
        mCollborateKind = intent.getStringExtra("DOCUMENT_TEM_TYPE");
        mCollborateTitle = intent.getStringExtra("TEM_TYPE_NAME");
        // Without a template type nothing can be loaded, so the screen closes right away.
        if(StringHelper.isBlank(mCollborateKind)){
            showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // Clears the static contact selection and signature message list, which other screens
        // share, so choices from an earlier use do not leak into this document.
        Cache.conUnitSel.clear();//清空联系人
        if(CollborateSignActivity.mSignList != null){
            CollborateSignActivity.mSignList.clear();
        }

        initCommonTopBars(mCollborateTitle);
        activity = this;
        op = new ObjectMapper();
        mClient = new CollborateClient();
        mHasSign = false;

        try {
            File file = new File(FileHelper.SIGN_PATH);
            if (file.exists()) {
                FileHelper.deleteDir(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("审批手写签批文件夹删除失败！");
        }

        // initLayout must find the layout views before the load task runs, because updateUI builds
        // the form inside them when the task finishes.
        initLayout();
        new CollborateAddTask().execute("");
    }

    @Override
    public void forClick(View v) {
        // Clicks the floating menu button so that its listener toggles the toolbar.
        // mRightLinearLayout is only assigned in updateUI, so this relies on loading having
        // succeeded.
        mRightLinearLayout.performClick();
        switch (v.getId()) {
            case R.id.btn_attach:
                // Shows the upload choices in a popup anchored to the file list; clickListener
                // handles the choice.
                mPopupWindow = new PopupWindows(activity, mFilesLayout, Constants.UPLOAD_MENU_LIST,clickListener);
                break;
            case R.id.btn_flows:
                viewFlows();
                break;
            case R.id.btn_sign:
                // Passing false means the signature screen's result is only stored and does not
                // start a submit.
                signOption(false);
                break;
            case R.id.btn_ok:
                submit();
                break;
            case R.id.btn_bzyj:
                beiZhuYiJian();
                break;
        }
    }

    /**
     * Remark text returned by CollborateDealBZYJActivity; when non-empty, getDealMessage appends
     * it as a "remark" entry.
     */
    private String bzyj = "";
    /**
     * Opens the remark editor with the current remark so it can be edited; the new text comes back
     * under REQUEST_CODE_BZYJ.
     */
    private void beiZhuYiJian() {
        try {
            intent = new Intent(this,CollborateDealBZYJActivity.class);
            intent.putExtra("bzyj", bzyj);
            startActivityForResult(intent, REQUEST_CODE_BZYJ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLayout() {
        mFieldsLayout = (LinearLayout) findViewById(R.id.layout_doc);
        mFilesLayout = (LinearLayout) findViewById(R.id.layout_file_list);

        mCollTopTitleEt = (EditText) findViewById(R.id.coll_toptitle);

        // The upload menu list is static and shared between screens, so the file entry is added
        // only when it is missing, to avoid adding it again each time this screen opens.
        if(Constants.UPLOAD_MENU_LIST.contains(Constants.UPLOAD_FILE_MAP)){
        }else{
            Constants.UPLOAD_MENU_LIST.add(Constants.UPLOAD_FILE_MAP);
        }
        // Tapping the dimmed overlay clicks the menu button, which closes the open toolbar.
        canvasFl=(FrameLayout) findViewById(R.id.doc_deal_canvas_fl);
        canvasFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightLinearLayout.performClick();
            }
        });
        //按钮图片大小
        initOption();
        // Sizes the option panel and the five button images to the same height and width values.
        optll=(LinearLayout) findViewById(R.id.app_doc_right_popupwindow_ll);
        ViewGroup.LayoutParams tl_params = optll.getLayoutParams();
        tl_params.height = height;
        tl_params.width = width;
        optll.setLayoutParams(tl_params);
        attachIv = (ImageView) findViewById(R.id.attach_image);
        ViewGroup.LayoutParams attachIv_params = attachIv.getLayoutParams();
        attachIv_params.height = height;
        attachIv_params.width = width;
        attachIv.setLayoutParams(attachIv_params);
        bzyj_image= (ImageView) findViewById(R.id.bzyj_image);
        ViewGroup.LayoutParams bzyj_params = bzyj_image.getLayoutParams();
        bzyj_params.height = height;
        bzyj_params.width = width;
        bzyj_image.setLayoutParams(bzyj_params);
        flowsIv = (ImageView) findViewById(R.id.flow_image);
        ViewGroup.LayoutParams flow_params = flowsIv.getLayoutParams();
        flow_params.height = height;
        flow_params.width = width;
        flowsIv.setLayoutParams(flow_params);
        signIv = (ImageView) findViewById(R.id.sign_image);
        ViewGroup.LayoutParams sign_params = signIv.getLayoutParams();
        sign_params.height = height;
        sign_params.width = width;
        signIv.setLayoutParams(sign_params);
        okIv = (ImageView) findViewById(R.id.ok_image);
        ViewGroup.LayoutParams ok_params = okIv.getLayoutParams();
        ok_params.height = height;
        ok_params.width = width;
        okIv.setLayoutParams(ok_params);
    }


    @Override
    public void onBackPressed() {
        leave();

    }

    /**
     * Joins the text of every EditText in mWidgetList to test whether anything was typed. With no
     * text and no attachments it asks only about deleting a handwritten signature, or simply
     * closes; otherwise it asks before leaving. For example, one field holding "abc" leads to the
     * leave dialog.
     */
    private void leave() {
        String fieldStr = "";
        for (View widget : mWidgetList) {
            Map<String, String> fieldMap = new HashMap<String, String>();
            //获取输入框入的文本
            if(widget instanceof EditText){
                fieldStr+=((EditText) widget).getText().toString();
            }

        }
            // Empty text and an empty attachment list mean nothing would be lost except a possible
            // signature.
            if ("".equals(fieldStr) && mFileList.size() <= 0) {
                if (!TextUtils.isEmpty(mSignImage)) {
                    mTipDialog = new TipDialog(activity, 0.8, 0.3, "您确定要删除手写签批吗?",null,null,deleteSignExitListener).getInstance();
                } else {
                    finish();
                }
            } else {
                mTipDialog = new TipDialog(activity, 0.8, 0.3, "您确定要离开编辑页面吗?",null,null,exitListener).getInstance();
            }
    }

    /**
     * @Description 退出提示相关信息
     */
    private View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses the dialog before finish so its window does not outlive the activity.
            if (mTipDialog != null) {
                mTipDialog.dismiss();
            }
            finish();
        }
    };

    /**
     * 离开编辑页面时删除签名
     */
    private View.OnClickListener deleteSignExitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTipDialog != null) {
                mTipDialog.dismiss();
            }
            // Removes the whole signature folder, so the signature drawn here is not left on disk.
            try {
                File file = new File(FileHelper.SIGN_PATH);
                if (file.exists()) {
                    FileHelper.deleteDir(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("审批手写签批文件夹删除失败！");
            }

            finish();
        }
    };

    /**
     * 更新UI
     */
    private void updateUI() {
        // An empty DOC_DETAIL map means the template could not be used, so the screen shows an
        // error and closes.
        if (mDocDetail.isEmpty()) {
            showToast(activity, "获取内容出错！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // Builds the form before the attach button's visibility is set below, because
        // isUploadAttach is only set while a "file" field is processed.
        this.initDocField();
        mCollTopTitleEt.setText(mDocTitle);
        mCollTopTitleEt.setFocusable(true);
        // Attaches CheckEditText with 20 as its first argument to the title input; the rule it
        // enforces lives in that class.
        mCollTopTitleEt.addTextChangedListener(new CheckEditText(20, mCollTopTitleEt,activity));
        if (mFileList != null && mFileList.size() > 0) {
            setFileRowView(mFilesLayout, this, mFileList, 1);
            mFilesLayout.setVisibility(View.VISIBLE);
        }
        // isSignOption is cleared when there are no sign options.
        if(mSignList==null ||mSignList.size() ==0){
            isSignOption =false;
        }
       findViewById(R.id.btn_attach).setVisibility(isUploadAttach? View.VISIBLE : View.GONE);
        // The menu button is first looked up here, so forClick and the overlay click depend on
        // updateUI having run.
        mRightLinearLayout =((LinearLayout) findViewById(R.id.app_doc_right_popupwindow_ll));
        mTopbarLinearLayout =((LinearLayout) findViewById(R.id.layout_toolbar));

        //显示属性初始化
        showaction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showaction.setDuration(400);
        //隐藏属性初始化
        hideaction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideaction.setDuration(400);
        menushowed = false;

        LinearInterpolator lin = new LinearInterpolator();

//逆时针旋转45度
        anticlockwiseAm = new RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anticlockwiseAm.setDuration(300);
        anticlockwiseAm.setFillAfter(true);
        anticlockwiseAm.setInterpolator(lin);
//恢复旋转
        antiopenwiseAm = new RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        antiopenwiseAm.setDuration(300);
        antiopenwiseAm.setFillAfter(true);
        antiopenwiseAm.setInterpolator(lin);

        // Each click flips menushowed and shows or hides the toolbar and the dimmed overlay
        // together, so the overlay only catches taps while the toolbar is open.
        mRightLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menushowed) {
                    menushowed = false;
                    mRightLinearLayout.startAnimation(antiopenwiseAm);//恢复
                    mTopbarLinearLayout.setVisibility(View.GONE);
                    mTopbarLinearLayout.startAnimation(hideaction);
                    canvasFl.setVisibility(View.GONE);
                } else {
                    menushowed = true;
                    mRightLinearLayout.startAnimation(anticlockwiseAm);//旋转
                    mTopbarLinearLayout.setVisibility(View.VISIBLE);
                    mTopbarLinearLayout.startAnimation(showaction);
                    canvasFl.setVisibility(View.VISIBLE);
                }
            }
        });
        // The sign button appears only when the server returned sign options.
        if(mIsSign){
            findViewById(R.id.btn_sign).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_sign).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化内容
     */
    private void initDocField() {
        // Sets 10-pixel top and bottom margins on the shared LP_FW params, then builds each field
        // in order. The try wraps the whole loop, so an exception on one field stops every later
        // field from being built.
        mFieldsLayout = (LinearLayout) findViewById(R.id.layout_doc);
        try {
            LP_FW.topMargin = 10;
            LP_FW.bottomMargin = 10;
            for(int i=0; i<mFieldList.size(); i++){
                setDynamicWidget(i,mFieldList.get(i),this, mFieldsLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 查看流转信息
     */
    private void viewFlows() {
        // Opens the workflow flow view for this document's workflow and state.
        intent = new Intent(this, CollborateFlowsActivity.class);
            intent.putExtra("workflowId", mWorkflowId);
        intent.putExtra("documentState", mDocumentState);
        startActivity(intent);

    }

    /**
     * @Description 签名意见
     */
    private void signOption(boolean pIsSubmit) {
        // Serializes mSignList to JSON for CollborateSignActivity. isSubmit tells that screen the
        // call came from submit, and a result code of 1 then runs submit again. A serialization
        // failure leaves the screen without opening the signature view.
        try {
            intent = new Intent(this, CollborateSignActivity.class);
            String json = op.writeValueAsString(mSignList);
            intent.putExtra("signList", json);
            intent.putExtra("isSubmit", pIsSubmit);
            startActivityForResult(intent, REQUEST_CODE_SIGN);
        } catch (Exception e) {

        }
    }

    private int getSubmitType() {
        // Only the exact IS_SELECT value "true" selects the next-step chooser (1); every other
        // value submits directly (0).
        if (mIsSelect.equals("true")) {
            return 1;//选择环节提交
        }
        return 0;//直接提交
    }

    /**
     * Order: title check, reading every widget into mDocJson, gathering signature images, the date
     * rule, the required signature, the lock by another user, then the number checks and the
     * chosen submit path. Each failed check shows a message and returns before anything is sent.
     */
    private void submit() {
        String str = mCollTopTitleEt.getText().toString();
        // A blank title stops the submit and scrolls back to the title at the top.
        if (str != null && !str.equals("")) {
        } else {
            showToast(activity, "标题不能为空!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
            mCollTopTitleEt.requestFocus();
            findViewById(R.id.scroll).scrollTo(0, 0);
            return;
        }

        // Each widget becomes an {ID, VALUE} map. EditText, Button and CheckBox are all TextViews,
        // so the checks below run one after another and the later, more specific check sets the
        // final value.
        List fieldList = new ArrayList();
        for (View widget : mWidgetList) {
            Map<String, String> fieldMap = new HashMap<String, String>();
            String mTag = widget.getTag().toString();
            String mValue = "";
            //获取输入框入的文本
            if(widget instanceof TextView){
                mValue = ((TextView) widget).getText().toString();
            }
            if(widget instanceof EditText){
                mValue=((EditText) widget).getText().toString();
            }
            if(widget instanceof Button){
                mValue=((Button) widget).getText().toString();
            }
            // A spinner contributes its selected option; matching urgency labels also set mLevel.
            if(widget instanceof Spinner){
                mValue = ((Spinner) widget).getSelectedItem().toString();
                // Maps the urgency labels to codes: "普通" gives "1", "紧急" gives "2" and "特急" gives
                // "3". Picking "紧急" therefore sends level "2", and any other option leaves mLevel
                // unchanged.
                if(!TextUtils.isEmpty(mValue)&&mValue.equals("普通")){
                     mLevel = "1";
                }else if(mValue.equals("紧急")){
                     mLevel = "2";
                }else if(mValue.equals("特急")){
                     mLevel = "3";
                }
            }
            // A checkbox sends "1" when ticked and "" when not, replacing the text set earlier by
            // the TextView check.
            if(widget instanceof CheckBox){
                boolean isChecked = ((CheckBox) widget).isChecked();
                mValue = (isChecked == true)? "1" :"";
            }
            // A sub-table container contributes the rows CollabrateUtil.bulidList finds in
            // mFieldList for its tag, instead of a single value.
            if(widget instanceof LinearLayout){
                fieldList.addAll(CollabrateUtil.bulidList(mFieldList, mTag));
                continue;

            }
            fieldMap.put("ID", mTag);
            // Strips angle brackets from values, so "a<b>c" is sent as "abc".
            if(mValue.indexOf("<") != -1 || mValue.indexOf(">") != -1) {
                mValue = mValue.replace("<","").replace(">","");
            }
            fieldMap.put("VALUE", mValue);
            fieldList.add(fieldMap);
        }
        try {
            // mDocJson becomes the JSON array of field maps; on failure it keeps its previous
            // content.
            mDocJson = op.writeValueAsString(fieldList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map starts empty, so the images are read from nmafiles/sign/<mTaskId> on external
        // storage, each keyed by its file name up to the first dot and encoded as base64. A
        // missing folder makes listFiles return null; the for loop then throws, the exception is
        // caught and the map stays empty.
        mSignImageMap = new HashMap<String, String>();
        if (mSignImageMap.size() != 0) {
            mHasSign = true;
        }else {
            try {
                File f = new File(Environment.getExternalStorageDirectory() + File.separator + "nmafiles" + File.separator + "sign" + File.separator + mTaskId + File.separator);
                for (File file : f.listFiles()) {
                    mSignImageMap.put(file.getName().substring(0, file.getName().indexOf(".")), FileHelper.encodeBase64File(file));
                }
            }catch (Exception e){

            }
            //如果手写签批图片不为空，那么当没有填写签批意见时可以使用
            if (mSignImageMap != null && mSignImageMap.size() > 0) {
                // Builds "(key):value#" for each image, drops the trailing '#' and removes
                // newlines from the base64 text. Files a.png and b.png give
                // "(a):<data>#(b):<data>".
                mSignImageBuffer = new StringBuffer();
                for (Map.Entry<String, String> entry : mSignImageMap.entrySet()) {
                    mSignImageBuffer.append("(" + entry.getKey() + ")");
                    mSignImageBuffer.append(":");
                    mSignImageBuffer.append(entry.getValue());
                    mSignImageBuffer.append("#");
                }
                String signImage = mSignImageBuffer.toString();
                mSignImage = signImage.substring(0, signImage.length() - 1);
                mSignImage = mSignImage.replaceAll("\n","");
                mHasSign = true;
            }
        }
        // refreshDateUI cleared this flag when a computed end date was earlier than its start
        // date.
        if(!isDateCumpute){
            showToast(activity, "结束时间不能早于开始时间!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
            return;
        }

        // When signing is required and no image was found, the signature screen opens in submit
        // mode; it calls submit again when it returns with code 1.
        if (mIsSign && !mHasSign) {
            showToast(activity, "请您先填写签批意见!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            signOption(true);
            return;
        }
        // IS_GETING names a user who is already handling this record, and the submit is refused
        // while it is set.
        if (!StringHelper.isBlank(mIsDoing)) {
            showToast(activity, "用户" + mIsDoing + "正在办理此记录!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            return;
        }

        mDealMessage = getDealMessage();
        switch (getSubmitType()) {
            case 1:
                // Condition fields must match ^\d+(\.\d+)?$: "12" and "12.5" pass, while "-3",
                // ".5" and "1 2" fail. A blank value is reported as required. Valid values are
                // copied into jsonForm.
                if(mExpressions != null && mExpressions.size() > 0){
                    for(int i=0; i<mWidgetList.size(); i++){
                        if (mExpressions.contains(mWidgetList.get(i).getTag().toString())) {
                            EditText et=(EditText)mWidgetList.get(i);
                            if(mWidgetList.get(i) instanceof EditText){
                                //条件字段必须填写有效数字
                                if(!et.getText().toString().matches("^\\d+(\\.\\d+)?$")){
                                    showToast(activity, StringHelper.isNotBlank(et.getText().toString())? mWidgetList.get(i).getTag().toString() + "只能输入可参与四则运算的有效数字哦!" :mWidgetList.get(i).getTag().toString()+"是必填内容，不能为空！" , Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                    // Scrolls to the bad field. When its top is above one screen
                                    // width the target is negative, which ScrollView clamps to the
                                    // top.
                                    findViewById(R.id.scroll).scrollTo(0, mWidgetList.get(i).getTop() < AndroidHelper.getEqumentWidth(activity) ? -AndroidHelper.getEqumentWidth(activity)/2 : (int) mWidgetList.get(i).getY());
                                    return;
                                }

                                jsonForm.put(mWidgetList.get(i).getTag().toString(), et.getText().toString());
                            }

                        }
                    }
                }

                //判断金额必须输数字
                boolean isNum = true;
                // Second check: an input or textarea whose field definition has FORMTYPE "1" must
                // hold a number once spaces are removed, so "1 000" passes as "1000". Only the
                // first failure shows a message. The break leaves only the inner loop, and isNum
                // stays false.
                for(int i=0; i<mWidgetList.size(); i++){
                    String key=mWidgetList.get(i).getTag().toString();
                    for(int j=0;j<mFieldList.size();j++){
                        if(CollabrateUtil.getString(mFieldList.get(j), "ID").equals(key)
                                && (CollabrateUtil.getString(mFieldList.get(j), "TYPE").equals(WIDGET_TYPE_INPUT)
                                ||CollabrateUtil.getString(mFieldList.get(j), "TYPE").equals(WIDGET_TYPE_TEXTAREA))){
                            if(mWidgetList.get(i) instanceof EditText){
                                String text=((EditText) mWidgetList.get(i)).getText().toString();
                                if(StringHelper.isNotBlank(text)){
                                    if(mFieldList.get(j).get("FORMTYPE")!=null && mFieldList.get(j).get("FORMTYPE").equals("1")){
                                        //除去空格后判断是否为数字
                                        text=text==null?"":text.replaceAll(" ","");
                                        if(!text.matches("^\\d+(\\.\\d+)?$")) {
                                            if (isNum) {
                                                showToast(activity,key + "只能输入可参与四则运算的有效数字哦!" , Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                                findViewById(R.id.scroll).scrollTo(0, mWidgetList.get(i).getTop() < AndroidHelper.getEqumentWidth(activity) ? -AndroidHelper.getEqumentWidth(activity) / 2 : (int) mWidgetList.get(i).getY());
                                            }
                                            isNum = false;
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                if (isNum) {
                    String jsonStr = "";
                    // Sends the condition values as JSON to the next-step chooser; its result
                    // returns under REQUEST_CODE_SEL_USER, which starts DocDealTask(1).
                    op = new ObjectMapper();
                    try {
                        jsonStr = op.writeValueAsString(jsonForm);
                    } catch (JsonGenerationException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    intent = new Intent(this, CollborateDealSelectActivity.class);
                    intent.putExtra("docId", mDocId);
                    intent.putExtra("taskId", mTaskId);
                    intent.putExtra("workflowId", mWorkflowId);
                    intent.putExtra("isBack", false);//是否回退
                    intent.putExtra("splitType", mSplitType);
                    intent.putExtra("relationState", mRelationState);
                    intent.putExtra("jsonForm", jsonStr);
                    startActivityForResult(intent, REQUEST_CODE_SEL_USER);
                }
                break;
            case 0:
                // Same condition-field and number checks as the chooser path; here a confirm
                // dialog starts DocDealTask(0) for the direct submit.
                if(mExpressions != null && mExpressions.size() > 0){
                    for(int i=0; i<mWidgetList.size(); i++){
                        if (mExpressions.contains(mWidgetList.get(i).getTag().toString())) {
                            EditText et=(EditText)mWidgetList.get(i);
                            if(mWidgetList.get(i) instanceof EditText){
                                //条件字段必须填写有效数字
                                if(!et.getText().toString().matches("^\\d+(\\.\\d+)?$")){
                                    showToast(activity, StringHelper.isNotBlank(et.getText().toString())? mWidgetList.get(i).getTag().toString() + "只能输入可参与四则运算的有效数字哦!" :mWidgetList.get(i).getTag().toString()+"是必填内容，不能为空！" , Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                    findViewById(R.id.scroll).scrollTo(0, mWidgetList.get(i).getTop() < AndroidHelper.getEqumentWidth(activity) ? -AndroidHelper.getEqumentWidth(activity)/2 : (int) mWidgetList.get(i).getY());
                                    return;
                                }

                                jsonForm.put(mWidgetList.get(i).getTag().toString(), et.getText().toString());
                            }

                        }
                    }
                }

                //判断金额必须输数字
                boolean isNum1 = true;
                for(int i=0; i<mWidgetList.size(); i++){
                    String key=mWidgetList.get(i).getTag().toString();
                    for(int j=0;j<mFieldList.size();j++){
                        if(CollabrateUtil.getString(mFieldList.get(j), "ID").equals(key)
                                && (CollabrateUtil.getString(mFieldList.get(j), "TYPE").equals(WIDGET_TYPE_INPUT)
                                ||CollabrateUtil.getString(mFieldList.get(j), "TYPE").equals(WIDGET_TYPE_TEXTAREA))){

                            if(mWidgetList.get(i) instanceof EditText){
                                String text=((EditText) mWidgetList.get(i)).getText().toString();
                                if(StringHelper.isNotBlank(text)){
                                    if(mFieldList.get(j).get("FORMTYPE")!=null && mFieldList.get(j).get("FORMTYPE").equals("1")){
                                      //除去空格后判断是否为数字
                                        text=text==null?"":text.replaceAll(" ","");
                                        if(!text.matches("^\\d+(\\.\\d+)?$")) {
                                            if (isNum1) {
                                                showToast(activity,key+ "只能输入可参与四则运算的有效数字哦!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                                findViewById(R.id.scroll).scrollTo(0, mWidgetList.get(i).getTop() < AndroidHelper.getEqumentWidth(activity) ? -AndroidHelper.getEqumentWidth(activity) / 2 : (int) mWidgetList.get(i).getY());
                                            }
                                            isNum1 = false;
                                            break;
                                        }
                                    }

                                }

                            }
                        }
                    }
                }
                if (isNum1) {
                    mTipDialog = new TipDialog(activity, 0.8, 0.3, "您确定要将审批提交办理到下一环节吗?", null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTipDialog != null) {
                                mTipDialog.dismiss();
                            }
                            DocDealTask docDealTask = new DocDealTask();
                            docDealTask.execute(0);
                        }
                    }).getInstance();
                }
                break;
            // Opens the contact picker; on return, getDocActivity writes the picked users into
            // mDocActivity before DocDealTask(1) runs.
            case 2:
                intent = new Intent(this, ConDeptSelActivity.class);
                intent.putExtra("title", "选择下一环节办理人");
                startActivityForResult(intent, REQUEST_CODE_SEL_CONTACT);
                break;
        }
    }

    /**
     * 获取签批意见
     */
    private String getDealMessage(){
        // Collects sign messages with non-blank content from CollborateSignActivity's static list
        // (only when signing is required), adds the remark as a "remark" entry, and returns them
        // as a JSON array. An empty collection or a serialization failure returns "".
        List<Object> signMsgList = new ArrayList<Object>();
        if(mIsSign){
            try{
                for (CollborateSignActivity.SignMsg signMsg : CollborateSignActivity.mSignList) {
                    if (!StringHelper.isBlank(signMsg.msgContent)) {
                        signMsgList.add(signMsg);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e("nma_log", "获取用户签批意见出错!");
            }
        }
        if(bzyj.length()>0)signMsgList.add(new CollborateSignActivity.SignMsg("remark",bzyj));


        if(signMsgList.size() > 0){
            try{
                return op.writeValueAsString(signMsgList);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("nma_log", "获取用户签批意见出错!");
                return "";
            }
        }
        return "";
    }

    /**
     * 添加附件相关方法
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item IDs 1 to 3 become the operType passed to FileUploadActivity (camera, album, local
        // file), and item 4 cancels.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 1, 1, "手机拍照");
        menu.add(0, 2, 1, "本机相册");
        menu.add(0, 3, 2, "选择本地文件");
        menu.add(0, 4, 3, "取消");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // IDs 1, 2 and 3 share one path: the item ID is passed as operType and the result
            // comes back under REQUEST_CODE_FILE.
            case (1):
            case (2):
            case (3):
                intent = new Intent(activity, FileUploadActivity.class);
                intent.putExtra("operType", item.getItemId());
                intent.putExtra("objectId", mDocId);
                intent.putExtra("uploadType", 1);
                //泛移动平台事项编号
                intent.putExtra("appCode", "1600");
                startActivityForResult(intent, REQUEST_CODE_FILE);
                break;
            case (4):
                break;
        }
        return super.onContextItemSelected(item);
    }


    /**
     * 加载附件缩略信息
     *
     * @param pFileInfo 附件信息
     */
    private void loadAttach(FileInfo pFileInfo) {
        // Inflates one row per attachment, with an icon chosen from the file type and the text
        // "name(size)". The delete button carries the FileInfo as its tag so the delete steps can
        // find the entry. The file row fields are reassigned for every row, so they refer to the
        // last row added.
        LinearLayout rowView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.app_list_item_file_edit, null);
        mFileIconImageView = (ImageView) rowView.findViewById(R.id.iv_icon);
        mFileIconImageView.setBackgroundResource(AndroidHelper.getTypePic(pFileInfo.getFileType()));
        mFileNameTv = (TextView) rowView.findViewById(R.id.tv_title);
        mFileDeleteBtn = (ImageView) rowView.findViewById(R.id.iv_delete);

        String html = pFileInfo.getFileName() + "(" + pFileInfo.getFileSize() + ")";
        mFileNameTv.setText(Html.fromHtml(html));
        mFileDeleteBtn.setTag(pFileInfo);
        mFileDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(v);
            }
        });
        mFilesLayout.addView(rowView, LP_FW);
        mFilesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 确认删除
     *
     * @param v 删除按钮
     */
    private void confirmDelete(View v) {
        // Shows a confirmation naming the file; ConfirmDelete keeps the button so the tag is still
        // available after the dialog closes.
        FileInfo fileInfo = (FileInfo) v.getTag();
        mTipDialog = new TipDialog(activity, 0.8, 0.35, "您确定要删除文件(" + ((FileInfo) v.getTag()).getFileName() + ")吗?", null, null, new ConfirmDelete(v)).getInstance();
    }

    /**
     * 删除附件
     *
     * @param fileInfo 附件信息
     * @param v 删除按钮
     */
    private void removeAttach(FileInfo fileInfo, View v) {
        // Removes the FileInfo from mFileList by equality, then removes the delete button's parent
        // from mFilesLayout. This removes the row while the button sits directly inside the
        // inflated row view.
        try {
            if (mFileList != null && mFileList.size() > 0) {
                mFileList.remove(fileInfo);
            }
            if (mFileList != null && mFileList.size() > 0) {
            }else{
            }
            //父view
            mFilesLayout.removeView((View) v.getParent());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 删除附件事件
     */
    private class ConfirmDelete implements View.OnClickListener {
        /**
         * Delete button whose FileInfo tag identifies the attachment to remove once the dialog is
         * confirmed.
         */
        private View view;

        public ConfirmDelete(View v) {
            view = v;
        }

        @Override
        public void onClick(View v) {
            if (mTipDialog != null) {
                mTipDialog.dismiss();
            }
            try {
                FileInfo fileInfo = (FileInfo) view.getTag();
                removeAttach(fileInfo, view);
                showToast(activity, "附件删除成功", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "附件删除失败" + e.getMessage(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            }
        }
    }
    /**
     * Resizes the list to the height of all its rows, so a list placed inside the scroll view
     * shows every row, then tells the adapter the data changed.
     */
    public void refresh(ListView listView, CollabrateTableListAdapter adapter) {
        setListViewHeightBasedOnChildren(listView);
        adapter.notifyDataSetChanged();
    }

    public void refresh( CollabrateTableListAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载新建审批数据
     */
    private class CollborateAddTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Shown as a failure message when loading throws.
         */
        private String msg = "";
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity,
                    "", "数据加载中,请稍候...", true);
        }
        @Override
        protected Boolean doInBackground(String... params) {
            try {

                // A success code of 0 is required; otherwise the task returns false and
                // onPostExecute reports the failure and closes the screen.
                resInfo = mClient.newAdd(mCollborateKind);

                if(resInfo != null && resInfo.getSuccess() == 0) {
                    mDocDetail =resInfo.getMap("DOC_DETAIL");
                    mRelationState=mDocDetail.get("RELATION_STATE")==null?"0":mDocDetail.get("RELATION_STATE").toString();
                    mDocJson = resInfo.getString("DOC_JSON");
                    // DOC_JSON holds the template's field definitions as a JSON array of maps.
                    List<Map> rawDocJsonList = op.readValue(mDocJson, List.class);
                    List<Map<String, Object>> docJsonList = new ArrayList<Map<String, Object>>();

                    //在表单开头添加紧急程度
                    Map map = new HashMap();
                    map.put("RIGHT", "MODIFY");
                    map.put("NAME", "紧急程度");
                    map.put("DESC", "0");
                    map.put("VALUE", "普通,紧急,特急");
                    map.put("ID", "紧急程度");
                    map.put("TYPE", "select");
                    docJsonList.add(map);
                    // A row whose MULTI_ID has a part before its last '_' belongs to a sub-table
                    // with that prefix: "T1_3" gives "T1". A missing MULTI_ID throws, is caught
                    // and leaves tableId "", so the row is a plain field marked with an empty
                    // "multi".
                    for (int i = 0; i < rawDocJsonList.size(); i++) {
                        Map<String, Object> rowMap = rawDocJsonList.get(i);
                        String tableId="";
                        try{
                            String multiId = rowMap.get("MULTI_ID").toString();
                            tableId = multiId.substring(0, multiId.lastIndexOf("_"));
                        }catch (Exception e){
                        }
                        if(StringHelper.isNotBlank(tableId)){
                                // Adds the row to the sub-table being gathered in multTableList
                                // and multTableMap.
                                docJsonList=CollabrateUtil.bulidMultMap(multTableList, multTableMap, tableId, i, rawDocJsonList,docJsonList);
                            // Looks ahead one row. On the last row get(k) throws, so nextTableId
                            // stays "" and the sub-table is closed as well.
                            int k=i+1;
                            String nextTableId ="";
                            try{
                                String nextMultiId = rawDocJsonList.get(k).get("MULTI_ID").toString();
                                nextTableId = nextMultiId.substring(0, nextMultiId.lastIndexOf("_"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            //子表结束时加入子表数据
                            if(nextTableId.equals("") || !nextTableId.equals(tableId)){
                                if(multTableMap!=null && multTableMap.size()>0){
                                    docJsonList.add(multTableMap);
                                }
                            }
                        }else{
                            rowMap.put("multi","");
                            docJsonList.add(rowMap);
                        }

                    }
                    mFieldList = docJsonList;
                    //原内容
                    moriginalFieldList = deepCopy(mFieldList);

                    op = new ObjectMapper();
                    mSignList = resInfo.getList("DOC_MODIFY");
                    mDocActivity = (String) mDocDetail.get("DOC_ACTIVITY");
                    // Signing is required exactly when DOC_MODIFY returned a non-empty list.
                    mIsSign = mSignList==null || mSignList.size()<=0 ? false : true;
                    mIsDoing = (String) mDocDetail.get("IS_GETING");
                    mDocId = (String) mDocDetail.get("DOC_ID");
                    mWorkflowId = (String) mDocDetail.get("WORKFLOW_ID");
                    mTaskId = (String) mDocDetail.get("TASK_ID");
                    mStepId = (String) mDocDetail.get("STEP_ID");
                    mTaskName = (String) mDocDetail.get("TASK_NAME");
                    mTemplateId = (String) mDocDetail.get("TEMPLATE_ID");
                    mWoId = (String) mDocDetail.get("WO_ID");
                    mFormId = (String) mDocDetail.get("FORM_ID");
                    mDocTitle = (String) mDocDetail.get("DOC_TITLE");
                    mIsRollBack = (String) mDocDetail.get("IS_ROLL_BACK");
                    mIsBeBack = (String) mDocDetail.get("IS_BEBACK");
                    mIsSelect = (String) mDocDetail.get("IS_SELECT");
                    mIsEmptyParti = (String) mDocDetail.get("IS_EMPTY_PARTI");
                    mSplitType = (String) mDocDetail.get("SPLIT_TYPE");
                    //文档类型值
                    mCollborateKind =  (String) mDocDetail.get("TEM_TYPE");
                    mDocumentState = resInfo.getString("DOCUMENT_STATE");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg=e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // updateUI runs on the main thread only after a successful load; any failure
                // reports and closes, and the progress dialog is dismissed in every case.
                if(result){
                    updateUI();
                }else{
                    if(StringHelper.isBlank(msg)){
                        msg="数据获取失败！";
                    }
                    requestFailTips(resInfo, msg);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                requestFailTips(null, "数据获取失败！");
                finish();
            }finally{
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * 提交承办事宜
     */
    private class DocDealTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Server message shown to the user, or the exception text when the call throws.
         */
        private String msg = "";
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity,
                    "", "办理中,请稍候...", true);
            // Reads the title on the main thread in onPreExecute, because doInBackground must not
            // touch views.
            mDocEditTitle = mCollTopTitleEt.getText().toString();
        }
        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                // Parameter 0 submits directly with the condition values as JSON; any other value
                // submits with the step and users chosen in mDocActivity.
                if(params[0] == 0){
                    op = new ObjectMapper();
                    String jsonStr = "";
                    try {
                        jsonStr = op.writeValueAsString(jsonForm);
                    } catch (JsonGenerationException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    resInfo = mClient.submitDirect(mDocId, mWorkflowId, mTaskId, mIsBeBack, mIsEmptyParti, mDealMessage, mDocJson, mTemplateId, mWoId, mCollborateKind, mFormId, mDocEditTitle, "", mSignImage, mLevel, mStepId, jsonStr);
                } else {
                    resInfo = mClient.submitSelect(mDocId, mWorkflowId, mTaskId, mIsBeBack, mIsEmptyParti, mDealMessage, mDocActivity, mDocJson, mTemplateId, mWoId, mCollborateKind, mFormId, mDocEditTitle, "", mSignImage, mLevel, mStepId);
                }
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    mDocDetail = resInfo.getMap("DOC_DETAIL");
                    msg = resInfo.getMsg();
                    // When condition fields exist and the server returns no SUBMIT_MESSAGE, the
                    // submission is treated as failed and the message explains that the values are
                    // outside the flow conditions.
                    if(mExpressions!=null&&mExpressions.size()>0&&StringHelper.isBlank(resInfo.getString("SUBMIT_MESSAGE"))){
                        msg = "流程节点中设置了流程条件，您所填写的数值不在流转条件中，请核对后再提交或者联系管理员确定流程配置是否合适！";
                        return false;
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg=e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if(result){
                    // Scans the parsed steps from last to first and takes the first userList
                    // found; if its text contains Cache.SID, this user has a new pending item,
                    // counted as 1.
                    mSnameList = jsonToList(mDocActivity);
                    String strUserList = "";
                    for (int i = mSnameList.size() - 1; i > -1; i--) {
                        Map<String, String> map = mSnameList.get(i);
                        if (map.get("userList") != null) {
                            strUserList = String.valueOf(map.get("userList"));
                            break;
                        }
                    }
                    //判断更新的待办数是否包含本人
                    boolean hasMe = strUserList.contains(Cache.SID);
                    int accounts = hasMe?1:0;
                    refreshUnread("1600", accounts);
                  // Adds the count to the cached total for this kind and keeps it at 0 or more;
                  // for example 2 plus 1 gives 3. A kind not yet cached is only added when the
                  // count is 1.
                  if (Cache.COL_MAP.containsKey(mCollborateKind)) {
                        int tempInt = Integer.parseInt(Cache.COL_MAP.get(mCollborateKind).toString()) + accounts;
                        Cache.COL_MAP.put(mCollborateKind, tempInt<0? 0: tempInt);//如果为负则为0
                    } else {
                        if(accounts>0){
                            Cache.COL_MAP.put(mCollborateKind, 1);
                        }
                    }
                    showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);

                    // Closes the existing main list and opens a new one on the sent list with
                    // refresh on, then broadcasts a refresh notice before closing this screen.
                    CollborateMainActivity.MAIN_ACTIVITY.finish();
                    CollborateMainActivity.MAIN_ACTIVITY = null;

                    Intent intent = new Intent();
                    intent.putExtra("DOCUMENT_TEM_TYPE", mCollborateKind);
                    intent.putExtra("TEM_TYPE_NAME", mCollborateTitle);
                    intent.putExtra("DOC_TYPE", Constants.DOC_TYPE_SENDED);
                    intent.putExtra("bIfFresh", true);
                    intent.setClass(CollborateAddActivity.this.activity, CollborateMainActivity.class);
                    startActivity(intent);
                    CollborateAddActivity.this.sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
                    CollborateAddActivity.this.finish();

                    //删除签名文件夹
                    try {
                        // Removes the signature folder once the submission has succeeded.
                        File file = new File(FileHelper.SIGN_PATH);
                        if (file.exists()) {
                            FileHelper.deleteDir(file);
                        }
                    } catch (Exception e) {
                        Log.i("com.bribetor.androidnma.activityzhjy","审批手写签批文件夹删除失败");
                    }

                }else{
                    // The screen stays open when mExpressions is non-null, so the user can fix
                    // condition values and submit again.
                    if(StringHelper.isBlank(msg)){
                        msg="提交办理失败！";
                    }
                    requestFailTips(resInfo, msg);
                    if(mExpressions==null||mExpressions.size()<0){
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                requestFailTips(null, "提交办理失败！");
                finish();
            }finally{
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
        }
    }
    /**
     * 初始化动态控件
     */
    @SuppressWarnings("unchecked")
    void setDynamicWidget(int fieldIndex,Map<String, Object> pFieldMap, Context pContext, LinearLayout pFormLayout) {
        // A non-empty "multi" value marks a sub-table entry. Plain fields hold "" there, and a
        // missing key throws, is caught and also leaves "".
        String ids="";
        try{
            ids= pFieldMap.get("multi").toString();
        }catch (Exception e){

        }

        if(!ids.equals("")){
            // Takes the original rows for this sub-table from the deep copy at the same index; the
            // add button uses them as the template for each new group.
            List<Map<String, String>> originalList = (ArrayList<Map<String, String>>) moriginalFieldList.get(fieldIndex).get("multiList");
            String id = ids;
            tableRows = (ArrayList<Map<String, String>>) pFieldMap.get("multiList");
            // One group is as many rows as the sub-table held when it was built; deletions remove
            // exactly that many.
            final int groupSize = tableRows.size();
            listData = new ArrayList<Map<String, String>>();
            listData.addAll(tableRows);
            View viewMulti = getLayoutInflater().inflate(
                    R.layout.collabrate_table_listview, null);
            ListView listView = (ListView) viewMulti
                    .findViewById(R.id.new_listview);
            collabrateTableListAdapter = new CollabrateTableListAdapter(
                    this, listData,tableRows.size(),new CollabrateUtil.opterInteface() {


                @Override
                public void delItemGroup(View v) {
                    // Removes groupSize rows, stepping back from the tagged position: with a group
                    // of 3 at position 5, rows 5, 4 and 3 go. The list is then resized and
                    // mFieldList is rebuilt from the remaining rows.
                    int possion = Integer.parseInt( v.getTag(R.id.KEY_MULTI_POSTION).toString());
                    listData = (List) v.getTag(R.id.KEY_MULTI_ADAPTER_DATA);
                    CollabrateTableListAdapter adapter = (CollabrateTableListAdapter) v
                            .getTag(R.id.KEY_MULTI_ADAPTER);
                    for (int k = 0; k < groupSize; k++) {
                        listData.remove(possion - k);
                    }
                    refresh(listView, adapter);
                    mFieldList=CollabrateUtil.addList(mFieldList, listData,id);
                }

                @Override
                public void noticeChage(View view) {
                    CollabrateTableListAdapter adapter = (CollabrateTableListAdapter) view
                            .getTag(R.id.KEY_MULTI_ADAPTER);
                    refresh(adapter);
                }

            },true,false);
            // Sets the adapter before resizing, because the height is measured from the adapter's
            // rows.
            listView.setAdapter(collabrateTableListAdapter);
            refresh(listView, collabrateTableListAdapter);

            //添加表格同时添加分割线
            pFormLayout.addView(getLayoutInflater().inflate(
                    R.layout.height20_line, null));

            pFormLayout.addView(viewMulti);
            pFormLayout.addView(getLayoutInflater().inflate(
                    R.layout.height1_line, null));
            View addView = getLayoutInflater().inflate(
                    R.layout.collabrate_table_add, null);
            // The add button carries the table ID, adapter, live row list and template rows as
            // tags, so its listener works from the view alone.
            addView.setTag(R.id.KEY_MULTI_ID, ids);
            addView.setTag(R.id.KEY_MULTI_ADAPTER, collabrateTableListAdapter);
            addView.setTag(R.id.KEY_MULTI_DATA,
                    listData);
            addView.setTag(R.id.KEY_MULTI_TABLE,
                    originalList);
            addView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String id = view.getTag(R.id.KEY_MULTI_ID).toString();
                    CollabrateTableListAdapter adapter = (CollabrateTableListAdapter) view
                            .getTag(R.id.KEY_MULTI_ADAPTER);
                    listData = (List) view
                            .getTag(R.id.KEY_MULTI_DATA);
                    tableRows = (ArrayList<Map<String, String>>)view.getTag(R.id.KEY_MULTI_TABLE);

                    // Copies the template rows into a new list with coustomAddAll and appends them
                    // as a new group, then rebuilds mFieldList and resizes the list.
                    ArrayList<Map<String, String>> rowsAll= (ArrayList<Map<String, String>>)view.getTag(R.id.KEY_MULTI_TABLE);
                    ArrayList<Map<String, String>> rows =CollabrateUtil.coustomAddAll(new ArrayList<Map<String, String>>(),rowsAll);
                    listData.addAll(rows);
                    mFieldList=CollabrateUtil.addList(mFieldList, listData,id);
                    refresh(listView, adapter);
                }
            });

            // The container is tagged with the sub-table ID so submit can expand it with
            // CollabrateUtil.bulidList.
            viewMulti.setTag(ids);
            mWidgetList.add(viewMulti);
            pFormLayout.addView(addView);

        }else{
            //得到id
            String id = CollabrateUtil.getString(pFieldMap, "ID");
            //得到节点名称
            String name = CollabrateUtil.getString(pFieldMap, "NAME");
            //得到值
            String value = CollabrateUtil.getString(pFieldMap, "VALUE");
            //得到权限
            String right = CollabrateUtil.getString(pFieldMap, "RIGHT");//MODIFY可修改 READONLY 只读 HIDDEN 隐藏
            //表里得到type和name
            String type = CollabrateUtil.getString(pFieldMap, "TYPE");
            // RIGHT "READONLY" disables the widget, "HIDDEN" hides it, and any other value leaves
            // it editable.
            boolean isReadOnly = right.equals("READONLY")?true:false;
            boolean isHidden = right.equals("HIDDEN")?true:false;
            String formtype = CollabrateUtil.getString(pFieldMap, "FORMTYPE");
            String calc = CollabrateUtil.getString(pFieldMap, "CALC");
            // A FORMTYPE "6" field with a CALC formula drives the date computation. For
            // "[end]-[start]", the operands become ["end", "start"] and the operators ["-"]. These
            // lists are shared fields, so the last such field built sets them.
            if(StringHelper.isNotBlank(formtype) && formtype.equals("6") && StringHelper.isNotBlank(calc)){

                formulaParams=getFormulaParams("(?<=\\[)(.+?)(?=\\])", calc);
                formulaOperators = getFormulaParams("(?<=\\])(.+?)(?=\\[)", calc);
            }

            // Checkboxes show their own text, so every other type gets a separate label first.
            if (!type.equals("checkbox")) {
                TextView text = new TextView(pContext);
                text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                text.setTextColor(pContext.getResources().getColor(R.color.black));
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(20, 10, 10, 10);
                text.setPadding(0,10,10,10);
                text.setTextSize(18);
                text.setLayoutParams(labelParams);
                text.setText(name);
                //只有不是隐藏的时候显示灰色分割线
                if(!isHidden){
                    TextView textline = new TextView(this);
                    textline.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                    textline.setHeight(20);
                    pFormLayout.addView(textline, LP_FF);
                }
                if(isHidden){
                    text.setVisibility(View.GONE);
                }
                //标题
                if (type.equals(WIDGET_TYPE_TITLE)) {
                    text.setTextColor(pContext.getResources().getColor(R.color.black));
                    text.setGravity(Gravity.CENTER);
                    text.setTextSize(18);
                    text.setTextAppearance(this,R.style.common_edit_title);
                    pFormLayout.addView(text, labelParams);
                    return;
                } else {
                    pFormLayout.addView(text, labelParams);
                }
            }
            if (((!type.equals(WIDGET_TYPE_INPUT)) && !type.equals(WIDGET_TYPE_TEXTAREA))) {
				/*
				 * 下拉框
				 */
                if (type.equals(WIDGET_TYPE_SELECT)){
                    // Options come from VALUE split on commas. When the first two are equal the
                    // first is dropped, so "A,A,B" gives the options A and B.
                    drawLinefine(isHidden,this,pFormLayout);
                    Spinner spinner = new Spinner(pContext);
                    spinner.setTag(id);
                    spinner.setBackground(null);
                    String optionsText=value;
                    String[] options = optionsText.split(",");
                    if(options.length>=2 && options[0].equals(options[1])){
                        optionsText=optionsText.substring(optionsText.indexOf(",")+1);
                        options=optionsText.split(",");
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_new_item_sn,options){
                    };
                    spinner.setAdapter(adapter);
                    // Restyles the selected item's view each time a choice is made.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            TextView tv = (TextView) view;//获取选中的TextView
                            tv.setBackground(null);
                            tv.setTextSize(15);
                            tv.setTextColor(pContext.getResources().getColor(R.color.main_text_grey_color));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    if(isHidden){
                        spinner.setVisibility(View.GONE);
                    }
                    // Read-only selects are dimmed and disabled, but their selected value is still
                    // sent by submit.
                    if(isReadOnly){
                        spinner.setBackgroundColor(getResources().getColor(R.color.halftransparent));
                        spinner.setEnabled(false);
                    }
                    pFormLayout.addView(spinner, LP_FW);
                    mWidgetList.add(spinner);
                    mWidgetMap.put(id, spinner);
                } else if(type.equals(WIDGET_TYPE_CHECKBOX)){
                    if(!isHidden){
                        TextView textline = new TextView(this);
                        textline.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                        textline.setHeight(20);
                        pFormLayout.addView(textline, LP_FF);
                    }
                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setTag(id);
                    checkBox.setText(name);
                    checkBox.setEnabled(isReadOnly? false : true);
                    checkBox.setGravity(Gravity.CENTER_VERTICAL);
                    checkBox.setButtonDrawable(R.drawable.common_checkbox_selector);
                    checkBox.setTextColor(getResources().getColor(R.color.main_text_grey_color));
                    LinearLayout.LayoutParams checkBoxLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    checkBoxLP.setMargins(20, 10, 10, 10);
                    // Only the value "1" starts the checkbox ticked.
                    if(!TextUtils.isEmpty(value)&&value.equals("1")){
                        checkBox.setChecked(true);
                    }
                    pFormLayout.addView(checkBox, checkBoxLP);
                    mWidgetList.add(checkBox);
                    mWidgetMap.put(id, checkBox);
                    if(isHidden){
                        checkBox.setVisibility(View.GONE);
                    }
                } else if(type.equals(WIDGET_TYPE_DATEH) || type.equals(WIDGET_TYPE_DATE) || type.equals(WIDGET_TYPE_TIME) || type.equals(WIDGET_TYPE_DATEM)){//dateM:添加时分的处理
                    drawLinefine(isHidden,this,pFormLayout);
                    final Button dateBtn = new Button(pContext);
                    dateBtn.setTag(id);
                    dateBtn.setTextColor(getResources().getColor(R.color.main_text_grey_color));
                    dateBtn.setGravity(Gravity.LEFT);
                    dateBtn.setTextSize(15);
                    dateBtn.setMaxHeight((int)getResources().getDimension(R.dimen.edit_height));
                    // A field with no value shows an empty button while mDateMap records the
                    // current time for it.
                    if(!TextUtils.isEmpty(value)){
                        dateBtn.setText(value);
                         mDateMap.put(id, value);
                    }
                    else {
                         mDateMap.put(id, TimeHelper.getCurrentTime());
                    }

                    final TimePopupWindow pwTime;
                    final SimpleDateFormat format;

                    // The picker and the format match the type: "time" and "date" pick year to day
                    // ("yyyy-MM-dd"), "dateH" adds the hour ("yyyy-MM-dd HH"), and "dateM" adds
                    // minutes ("yyyy-MM-dd HH:mm").
                    if(type.equals(WIDGET_TYPE_TIME)){
                        pwTime = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY);
                        format = new SimpleDateFormat("yyyy-MM-dd");
                    }else if(type.equals(WIDGET_TYPE_DATEH)){
                        pwTime = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY_HOUR);
                        format = new SimpleDateFormat("yyyy-MM-dd HH");
                    }else if(type.equals(WIDGET_TYPE_DATEM)){
                        pwTime = new TimePopupWindow(activity, TimePopupWindow.Type.ALL);
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    } else {
                        pwTime = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY);
                        format = new SimpleDateFormat("yyyy-MM-dd");
                    }
                    // Opens the picker on the button's current date, parsed with the same format,
                    // or on now when the button is empty. A parse failure is caught and the picker
                    // does not open.
                    dateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Date date =new Date();
                                if(!TextUtils.isEmpty(dateBtn.getText().toString().trim())){
                                    date= format.parse(dateBtn.getText().toString().trim());
                                }
                                pwTime.showAtLocation(dateBtn, Gravity.BOTTOM, 0, 0,date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    //时间选择后回调
                    pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            mDateMap.put(id, format.format(date));
                            dateBtn.setText(format.format(date));
                            if(formulaParams!=null && formulaParams.contains(id)){
                                refreshDateUI(dateComputeET);
                            }
                        }
                    });
                    if(isHidden){
                        dateBtn.setVisibility(View.GONE);
                    }
                    // Editable date buttons get a white background, and read-only ones are
                    // disabled.
                    if(isReadOnly){
                        dateBtn.setEnabled(false);
                    }else{
                        dateBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    pFormLayout.addView(dateBtn, LP_FW);
                    mWidgetList.add(dateBtn);
                    mWidgetMap.put(id, dateBtn);
                }else if(type.equals("file")){
                    if (value.equals("MODIFY")) {//记录在file中，在哪显示都一样
                        isUploadAttach = true;
                    } else if (value.equals("READONLY")) {
                        isUploadAttach = false;
                    } else {
                        isUploadAttach = false;
                    }
                }
			/*
			 * input控件
			 */
            }else {
                drawLinefine(isHidden,this,pFormLayout);
                EditText edit = new EditText(pContext);
                edit.setTag(id);
                edit.setGravity(Gravity.CENTER_VERTICAL);
                if(!TextUtils.isEmpty(value)){
                    edit.setText(value);
                }
                // A textarea shows at least 5 lines, with text starting at the top.
                if(type.equals(WIDGET_TYPE_TEXTAREA)){
                    edit.setMinLines(5);
                    edit.setGravity(Gravity.TOP);
                }
                if(isHidden){
                    edit.setVisibility(View.GONE);
                }
                edit.setTextColor(pContext.getResources().getColor(R.color.main_text_grey_color));
                edit.setBackground(null);

                if (type.equals(WIDGET_TYPE_INPUT)) {
                }
                //判断表达式中是否包含该名称，有就加监听，填写实时判断
                if (mExpressions.contains(name)) {
                    edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if(!hasFocus){
                                EditText et=(EditText)v;
                                if(StringHelper.isNotBlank(et.getText().toString())){
                                    if(!et.getText().toString().matches("^\\d+(\\.\\d+)?$")) {
                                    showToast(activity, v.getTag().toString() + "只能输入可参与四则运算的有效数字哦!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                }

                                }

                            }

                        }
                    });
                }
                if(isReadOnly){
                    edit.setEnabled(false);
                }
                //得到日期的那个Edittext
                if(formtype!=null && formtype.equals("6")){
                    dateComputeET =edit;
                }

                // Warns when an amount field is left holding a non-number. Setting this listener
                // replaces the one set above when both apply to the same field.
                if(formtype!=null && formtype.equals("1")){
                    edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if(!hasFocus){
                                EditText et=(EditText)v;
                                if(StringHelper.isNotBlank(et.getText().toString())){
                                    if(!et.getText().toString().matches("^\\d+(\\.\\d+)?$")) {
                                        showToast(activity, v.getTag().toString() + "只能输入可参与四则运算的有效数字哦!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                    }
                                }

                            }
                        }
                    });
                }

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("collaborate","click");
                    }
                });
                edit.setPadding(20,0,0,20);
                edit.setTextSize(15);
                pFormLayout.addView(edit, LP_FW);
                mWidgetList.add(edit);
                mWidgetMap.put(id, edit);
            }
        }

    }
    /**
     * @param regex 正则表达式字符串
     * @param str   要匹配的字符串
     * @return 匹配到的字符串
     * @描述 用户截取字符串中指定字符串，两个[]之间的值
     */
    public static List<String> getFormulaParams(String regex, String str) {
        // Collects every regex match, trimmed. With the lookaround patterns used here, "[a] - [b]"
        // gives the operands ["a", "b"] and the operator list ["-"].
        List<String> list = new ArrayList<String>();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            list.add(matcher.group().trim());
        }
        return list;
    }

    //日期计算结果的Edittext
    EditText dateComputeET;
    //日期结果需要计算的模式
    List<String> formulaParams;
    //日期结果计算模式的符号
    List<String> formulaOperators;

    private void refreshDateUI(EditText et){
        // Reads each operand's text through mWidgetMap; an ID with no widget leaves its entry
        // null. Only a two-operand formula with a single "-" is computed.
        if(formulaParams==null || formulaParams.size()<=0){
            return;
        }
        String[] stimes=new String[formulaParams.size()];
        for (int i = 0; i < formulaParams.size(); i++) {
            String id=formulaParams.get(i);
            View view=mWidgetMap.get(id);
            if(view instanceof TextView){
                stimes[i]=((TextView) view).getText().toString();
            }
            if(view instanceof EditText){
                stimes[i]=((EditText) view).getText().toString();
            }
            if(view instanceof Button){
                stimes[i]=((Button) view).getText().toString();
            }
        }
        switch (formulaParams.size()){
            case 2:
               if(formulaOperators==null || formulaOperators.size()!=1 ){
                   return;
               }
               if(StringHelper.isNotBlank(stimes[0]) && StringHelper.isNotBlank(stimes[1]) && formulaOperators.get(0).equals("-") ) {
                   // Compares the texts as strings. For zero-padded values in one format, string
                   // order matches time order. When the first operand is earlier than the second,
                   // the error is shown and isDateCumpute blocks submit.
                   if ((stimes[0]).compareTo(stimes[1]) < 0) {
                       showToast(activity, "结束时间不能早于开始时间!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                       isDateCumpute=false;
                       return;
                   } else {
                       isDateCumpute=true;
                       try {
                           // Writes the whole-day result of TimeHelper.getDaysBetween(second,
                           // first) into the computed field and clears the date error.
                           long days = (long) TimeHelper.getDaysBetween(stimes[1], stimes[0]);
                           et.setText(""+days);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               }
                break;
        }
    }

    /**
     * @Description 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Signature codes: RESULT_OK or 1 load the images from the returned path, and 1 then runs
        // submit again. 5 also loads them and, when IS_BEBACK is "true", long-clicks the file
        // list. 6 clears the images. Any other code clears only the signature string.
        switch (requestCode) {
            case REQUEST_CODE_SIGN:
                String filepath  = "";
                if (resultCode == Activity.RESULT_OK || resultCode == 1) {
                    filepath = data.getExtras().getString("path");
                    mFilePath=filepath;
                    // Encodes the files at the returned path into base64 and joins them in the
                    // "(name):data#" form, without the last '#'.
                    mSignImageMap = FileHelper.getFilesToBase64Map(filepath);
                    if(mSignImageMap != null) {
                        Set<Map.Entry<String, String>>entries = mSignImageMap.entrySet();
                        mSignImageBuffer = new StringBuffer();
                        for (Map.Entry<String, String> entry : entries) {
                            mSignImageBuffer.append("(" + entry.getKey() + ")");
                            mSignImageBuffer.append(":");
                            mSignImageBuffer.append(entry.getValue());
                            mSignImageBuffer.append("#");
                        }
                        String signImage = mSignImageBuffer.toString();
                        if(signImage != null && signImage.length() > 0){
                            mSignImage = signImage.substring(0, signImage.length() - 1);
                            mSignImage = mSignImage.replaceAll("\n","");
                        }
                    }
                    mHasSign = true;
                    if (resultCode == 1) {
                        submit();
                    }
                } else if (resultCode == 5) {
                    filepath = data.getExtras().getString("path");
                    mFilePath=filepath;
                    mSignImageMap = FileHelper.getFilesToBase64Map(filepath);
                    if(mSignImageMap != null) {
                        Set<Map.Entry<String, String>>entries = mSignImageMap.entrySet();
                        mSignImageBuffer = new StringBuffer();
                        for (Map.Entry<String, String> entry : entries) {
                            mSignImageBuffer.append("(" + entry.getKey() + ")");
                            mSignImageBuffer.append(":");
                            mSignImageBuffer.append(entry.getValue());
                            mSignImageBuffer.append("#");
                        }
                        String signImage = mSignImageBuffer.toString();
                        if(signImage != null && signImage.length() > 0){
                            mSignImage = signImage.substring(0, signImage.length() - 1);
                            mSignImage = mSignImage.replaceAll("\n","");
                        }
                    }
                    mHasSign = true;
                    if("true".equals(mIsBeBack)){
                        mFilesLayout.performLongClick();
                    }
                } else if (resultCode == 6){
                    if (mSignImageMap != null && mSignImageMap.size() > 0){
                        mSignImageMap.clear();
                    }
                    mSignImage = "";
                }else {
                    mSignImage = "";
                }
                break;
            // RESULT_OK returns the chosen step and users, which are submitted through
            // DocDealTask(1); code -2 closes this screen with an OK result.
            case REQUEST_CODE_SEL_USER:
                if (resultCode == Activity.RESULT_OK) {
                    mDocActivity = data.getStringExtra("docActivity");
                    DocDealTask docDealTask = new DocDealTask();
                    docDealTask.execute(1);
                }else if (resultCode == -2) {
                    CollborateAddActivity.this.setResult(RESULT_OK);
                    finish();
                }
                break;
            case REQUEST_CODE_SEL_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    // Writes the picked contacts into mDocActivity before the selection submit
                    // runs.
                    getDocActivity();
                    DocDealTask docDealTask = new DocDealTask();
                    docDealTask.execute(1);
                }
                break;
            case REQUEST_CODE_ROLLBACK:
                if (resultCode == Activity.RESULT_OK) {
                    CollborateAddActivity.this.setResult(RESULT_OK);
                    finish();
                }
                break;
            // Adds the uploaded file to mFileList and shows its row.
            case REQUEST_CODE_FILE:
                if (resultCode == Activity.RESULT_OK) {
                    mObjectId = data.getStringExtra("objectId");
                    FileInfo fileInfo = (FileInfo) data.getSerializableExtra("fileInfo");
                    mFileList.add(fileInfo);
                    loadAttach(fileInfo);
                }
                break;

            // Stores the returned remark, with a missing value becoming "".
            case REQUEST_CODE_BZYJ:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b.getString("bzyj") != null ) {
                        bzyj = b.getString("bzyj");
                    }else{
                        bzyj="";
                    }
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getDocActivity() {
        // Parses mDocActivity as a JSON array and keeps only its first step. Department selections
        // are passed to getUserIdAndNameByDeptId. Each person selection becomes a User made from
        // the contact's dept ID and name, with a sequence number starting at 1. These are stored
        // as that step's userList, and the one-step array is written back to mDocActivity. Any
        // failure is logged and leaves mDocActivity unchanged.
        try {
            List<Map> docActList = op.readValue(mDocActivity, List.class);
            Map map = docActList.get(0);
            List<Object> userList = new ArrayList<Object>();
            int i = 0;
            if(!Cache.conUnitSel.isEmpty()){
                for (Map.Entry<String, LinkedHashMap<String, Contact>> entryUnit : Cache.conUnitSel.entrySet()) {
                    String unitId=entryUnit.getKey();
                    LinkedHashMap<String, Contact> deptMap =entryUnit.getValue();
                    for (Map.Entry<String, Contact> entryDept : deptMap.entrySet()) {
                        Contact contact =entryDept.getValue();
                       getUserIdAndNameByDeptId(unitId,contact.getDeptCode());
                    }
                }
            }

            if (!Cache.conPersonSel.isEmpty()) {
                for (Map.Entry<String, LinkedHashMap<String, Contact>> entryDept : Cache.conPersonSel.entrySet()) {
                    LinkedHashMap<String, Contact> deptPersonsMap = entryDept.getValue();
                    for (Map.Entry<String, Contact> entryPerson : deptPersonsMap.entrySet()) {
                        Contact conPerson = entryPerson.getValue();
                        String userId = conPerson.getDeptId();
                        String userName = conPerson.getDeptName();
                        i++;
                        User u = new User(userId,userName,""+i);
                        userList.add(u);
                    }
                }
            }
            map.put("userList", userList);
            docActList.clear();
            docActList.add(map);
            mDocActivity = op.writeValueAsString(docActList);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("nma_log", "getDocActivity 出错：" + e.getMessage());
        }
    }

    private Drawable dateIcon;
    /**
     * Loads the date icon once and caches it; setBounds gives it its natural size so it can be
     * drawn without a layout pass.
     */
    private Drawable getDateIcon(){
        if(dateIcon == null){
            dateIcon = getResources().getDrawable(R.drawable.meeting_apply_date);
            // 调用setBounds方法
            dateIcon.setBounds(0, 0, dateIcon.getMinimumWidth(), dateIcon.getMinimumHeight());
        }
        return dateIcon;
    }


    /**
     * 拍照，相册图片上传
     */
    private AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Converts the chosen menu entry to the same operType numbers as the context menu:
            // take photo 1, album 2, local file 3, and anything else 0.
            String actionId = Constants.UPLOAD_MENU_LIST.get(position).get("id");
            int operType;
            switch (actionId) {
                case "ACTION_PHOTO_WALL"://手机相册
                    operType = 2;
                    break;
                case "ACTION_TAKE_PHOTO":
                    operType = 1;
                    break;
                case "ACTION_LOCAL_FILE":
                    operType = 3;
                    break;
                default:
                    operType = 0;
                    break;
            }
            if (mPopupWindow != null){
                mPopupWindow.dismiss();
            }
            intent = new Intent(activity,
                    FileUploadActivity.class);
            intent.putExtra("operType", operType);
            intent.putExtra("objectId", mDocId);
            intent.putExtra("uploadType", 1);
            intent.putExtra("appCode", "1600");
            startActivityForResult(intent,REQUEST_CODE_FILE);
        }
    };
    /**
     * Deletes the signature folder when it exists; a failure is only logged.
     */
    public void delSignDir() {
        try {
            File file = new File(FileHelper.SIGN_PATH);
            if (file.exists()) {
                FileHelper.deleteDir(file);
            }
        } catch (Exception e) {
            Log.i("com.bribetor.androidnma.activityzhjy","手写签批文件夹删除失败");
        }
    }
    /*
     * 通过序列化深拷贝List
     * */
    public List  deepCopy(List src) throws IOException, ClassNotFoundException {
        // Copies the list by writing it to bytes with Java serialization and reading it back, so
        // nested maps and lists are copied too.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        return (List)in.readObject();
    }
    /**
     * Sets the list's height to the sum of its rows, because a ListView inside a ScrollView does
     * not size itself to its content.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Once the list has a width, each row is measured with at most that width minus the
            // padding. Before that, and for the height, a spec of 0 leaves the size unconstrained.
            int wms = listView.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(listView.getWidth()
                    - listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.AT_MOST) : 0;
            listItem.measure(wms, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: three rows of 100 px with a 2 px divider
        // give 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        /**
         * listView.getDividerHeight()获取子项间分隔符占用的高度
         * params.height最后得到整个ListView完整显示需要的高度
         */
        listView.setLayoutParams(params);
    }

 }
