/*
 * Collects signing opinions for one document task. A JSON list of opinion slots arrives in the
 * launching Intent, and one row is built per slot where the user can type text, pick a saved
 * common opinion from a dialog, or draw a handwritten signature in HwActivity. Handwritten images
 * are saved as PNG files in a per-task folder on external storage and also kept base64-encoded in
 * mSignImageMap, keyed by slot label. Save, back and cancel copy the typed text into the static
 * mSignList and return the folder path when any image exists. Common opinions are fetched and
 * added through AsyncTasks that call DocClient and share the inherited resInfo and progressDialog
 * fields.
 */
package com.bribetor.androidnma.activityzhjy.doc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.DialogListAdapter;
import com.bribetor.androidnma.client.DocClient;
import com.bribetor.androidnma.domain.ImagePriviewBean;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.handwrite.BitmapUtils;
import com.bribetor.components.handwrite.HwActivity;
import com.bribetor.components.imagepreview.ImagePreviewActivity;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 功 能: 签批意见
 */
public class DocSignActivity extends BaseActivity {
    /**
     * Result code sent when the user confirms saving in the cancel dialog. The typed text is not
     * put in the Intent; it stays in the static mSignList.
     */
    private final static int USER_OPTER_SAVE_CODE = 5;
    /**
     * Result code sent when the user discards everything in the cancel dialog, after the signature
     * folder under FileHelper.SIGN_PATH has been deleted.
     */
    private final static int USER_OPTER_NOAVE_CODE = 6;
    /**
     * Static, so it outlives this activity. onCreate rebuilds it only when it is null or empty, so
     * text kept from an earlier instance is shown again in the rows. Index i here must match index
     * i in mSignEtList, because the save and cancel loops copy text by position.
     */
    public static List<SignMsg> mSignList;
    private TextView mTextView;
    /**
     * EditText of the row whose common-opinion button was tapped last. showDialog reads it, and
     * each DialogListAdapter is given it.
     */
    private EditText mCurrentEdit;
    private ImageView mOpinionAdd;
    private TextView mSaveBtn;
    private TextView mCancelBtn;
    private LinearLayout mDocLayout;
    private EditText mSingEt;
    private TextView mLabelTv;
    private TextView mIdeaBtn;

    private String mModify_name;
    //手写签批按钮
    private TextView mHandwriteBtn;
    //签批意见列表
    private TextView mViewSignBtn;
    //文件名
    private String mFileName;
    //保存地址签字路径
    private String path;
    /**
     * Common-opinion dialog built in showDialog. dialogListener dismisses it when the adapter
     * calls back.
     */
    private AlertDialog mDialog;
    //常用意见列表
    private DialogListAdapter mAdapter;
    /**
     * Set to SIGN_FAILURE in initLayout.
     */
    private String mSignState;
    private final String SIGN_SUCCESS = "true";
    private final String SIGN_FAILURE = "false";
    /**
     * Bitmap that createFile compresses to PNG. It must be set before createFile runs.
     */
    private Bitmap mSignBitmap;
    //待办任务标识
    private String mTaskId;
    /**
     * Maps a slot label to the base64 text of its PNG signature. Any entry counts as entered data
     * on save or cancel, even when every text field is blank.
     */
    private Map<String, String> mSignImageMap = new HashMap<String, String>();
    /**
     * Filled by addSign in the same order as mSignList, which keeps positions aligned between the
     * two lists.
     */
    public List<EditText> mSignEtList = new ArrayList<EditText>();
    //收藏意见地址
    private String mHandWriteWeb;
    private DocClient docClient = new DocClient();

    private ObjectMapper op = new ObjectMapper();
    private String taskId;
    private String mDocId;
    private String mDocKind;
    private String mDocType;
    /**
     * Row view ids are baseNum plus idCounter, so the first row gets 242384 and the second 242385.
     * Each id is also set as the tag on the row's buttons, EditText and images, so click handlers
     * can find their row with mDocLayout.findViewById.
     */
    private int baseNum = 242383;
    private int idCounter = 1;
    private List mHandSignList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_hand_sign_doc_flows);
        activity = this;
        // JSON array of maps; only the MODIF_NAME value of each map is used.
        String signListStr = getIntent().getStringExtra("signList");
        taskId = getIntent().getStringExtra("taskId");
        mDocId = getIntent().getStringExtra("docId");
        mDocKind = getIntent().getStringExtra("docKind");
        mDocType = getIntent().getStringExtra("docType");
        //签批意见字符串转为集合
        if (StringHelper.isBlank(signListStr)) {
            showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        try {
            // Jackson parses the array into raw Maps. If parsing fails, the exception is only
            // printed and initLayout still runs with whatever mSignList already holds.
            List<Map> signlist = op.readValue(signListStr, List.class);

            // A list kept from an earlier instance wins over the new extra. Each fresh slot gets
            // its MODIF_NAME as label and an empty string as content.
            if (DocSignActivity.mSignList == null || DocSignActivity.mSignList.isEmpty()) {
                DocSignActivity.mSignList = new ArrayList<DocSignActivity.SignMsg>(signlist.size());
                for (Map map : signlist) {
                    String signStr = (String) map.get("MODIF_NAME");
                    DocSignActivity.mSignList.add(new DocSignActivity.SignMsg(signStr, ""));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        initLayout();

    }

    /**
     * 初始化界面布局
     */
    private void initLayout() {
        TextView topCenterTv = (TextView) findViewById(R.id.common_top_panel_middle_tv);
        topCenterTv.setText("公文办理");
        //签批主布局
        mDocLayout = (LinearLayout) findViewById(R.id.layout_doc);
        mSaveBtn = (TextView) findViewById(R.id.btn_save);
        mCancelBtn = (TextView) findViewById(R.id.common_top_panel_left_btn);
        // Reset to the failure flag each time the layout is built.
        mSignState = SIGN_FAILURE;
        //保存签批意见
        mSaveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSign();
            }
        });
        //取消签批
        mCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies every EditText into mSignList at the same index. Any field that is not
                // blank after trimming marks the form as having data.
                boolean hasData = false;
                for (int i = 0; i < mSignEtList.size(); i++) {
                    EditText signEt = mSignEtList.get(i);
                    mSignList.get(i).msgContent = signEt.getText().toString();
                    if (!StringHelper.isBlank(signEt.getText().toString().trim())) {
                        hasData = true;
                    }
                }

                // If no image has been recorded in this instance, the task folder is scanned
                // again. Each file is encoded and keyed by its name before the first dot, so
                // "意见.png" becomes key "意见". If the folder is absent, listFiles returns null and
                // the resulting exception is swallowed, leaving the map empty.
                if (mSignImageMap.size() == 0) {
                    //如果签批集合被销毁,重新从文件中获取签批图片
                    try {
                        File[] files = new File(path).listFiles();
                        for (File file : files) {
                            String handwrite = FileHelper.encodeBase64File(file);
                            mSignImageMap.put(file.getName().substring(0, file.getName().indexOf(".")), handwrite);
                        }
                    } catch (Exception e) {
                    }
                    if (mSignImageMap.size() > 0) {
                        hasData = true;
                    }
                } else {
                    hasData = true;
                }
                // When something was entered, a confirmation dialog sized 80% of the display width
                // and 25% of its height asks whether to keep it.
                if (hasData) {
                    //显示对话框
                    Display display = getWindowManager().getDefaultDisplay();
                    // 设置宽度
                    final int width = (int) (display.getWidth() * 0.8);
                    final int height = (int) (display.getHeight() * 0.25);
                    final Dialog mDialog = new Dialog(activity, R.style.dialog_bg_transparent);
                    View view = View.inflate(activity, R.layout.common_del_dialog, null);
                    TextView dialogTipTv = (TextView) view.findViewById(R.id.common_del_dialog_msg_tv);
                    dialogTipTv.setText("是否保存已有的签批意见?");
                    TextView leftBtn = (TextView) view.findViewById(R.id.common_del_dialog_left_tv);
                    leftBtn.setText("确定");
                    TextView rightBtn = (TextView) view.findViewById(R.id.common_del_dialog_right_tv);
                    rightBtn.setText("取消");
                    // Confirm returns USER_OPTER_SAVE_CODE. The extra is "path" when at least one
                    // image is recorded, otherwise "signImage" set to an empty string.
                    leftBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent = new Intent();
                            Bundle data = new Bundle();
                            if (mSignImageMap.size() >= 1) {
                                data.putString("path", path);
                            } else {
                                data.putString("signImage", "");
                            }
                            intent.putExtras(data);
                            activity.setResult(USER_OPTER_SAVE_CODE, intent);
                            mDialog.dismiss();
                            finish();
                        }
                    });
                    // Discard blanks the text of every row in mSignList, deletes the whole
                    // FileHelper.SIGN_PATH folder if present, and returns USER_OPTER_NOAVE_CODE.
                    rightBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < mSignEtList.size(); i++) {
                                mSignList.get(i).msgContent = "";
                            }
                            try {
                                File file = new File(FileHelper.SIGN_PATH);
                                if (file.exists()) {
                                    FileHelper.deleteDir(file);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.d("审批手写签批文件夹删除失败！");
                            }
                            setResult(USER_OPTER_NOAVE_CODE);
                            mDialog.dismiss();
                            finish();
                        }
                    });
                    mDialog.setContentView(view);
                    mDialog.getWindow().setLayout(width, height);
                    mDialog.show();
                } else {
                    // Nothing was typed or drawn, so the activity closes with RESULT_CANCELED and
                    // shows no dialog.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
        // Rows are added in list order, which keeps mSignEtList positions aligned with mSignList.
        for (int i = 0; i < mSignList.size(); i++) {
            addSign(mSignList.get(i));
        }
    }

    /**
     * 添加签批布局
     *
     * @param signMsg
     */
    private void addSign(SignMsg signMsg) {
        //文件存放路径
        path = Environment.getExternalStorageDirectory() + File.separator
                + "nmafiles" + File.separator
                + "sign" + File.separator + taskId + File.separator;

        // The path field was just recomputed as external storage/nmafiles/sign/<taskId>/, with a
        // trailing separator so a label plus ".png" can be appended. It has the same value on
        // every call for one task.
        LinearLayout signsItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_doc_signs_item, null);
        int id = baseNum + idCounter;
        idCounter++;
        signsItem.setId(id);
        // These fields are overwritten for each row, so after initLayout they point at the last
        // row. The click handlers rely on the id tags instead.
        mLabelTv = (TextView) signsItem.findViewById(R.id.tv_label);
        mIdeaBtn = (TextView) signsItem.findViewById(R.id.btn_idea);
        mHandwriteBtn = (TextView) signsItem.findViewById(R.id.handwring);
        mViewSignBtn = (TextView) signsItem.findViewById(R.id.viewlook);
        mHandwriteBtn.setVisibility(View.VISIBLE);
        mHandwriteBtn.setTag(id);
        mIdeaBtn.setTag(id);
        //签批图片预览
        ImageView mHandwrite = (ImageView) signsItem.findViewById(R.id.priview_handwrite);
        mHandwrite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mHandwrite.setTag(id);
        // Needs mounted external storage and creates the task folder on demand. The row label
        // becomes the file name passed to HwActivity together with the folder and the row id.
        // Request code 1 is handled in onActivityResult.
        mHandwriteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasStorage()) {
                    showToast(activity, "请插入内存卡！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                } else {
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The tag holds the row id assigned above.
                    int id = Integer.parseInt(v.getTag().toString());
                    LinearLayout signItem = (LinearLayout) mDocLayout.findViewById(id);
                    // Relies on the item layout: child 1 of the row is a LinearLayout whose first
                    // child is the label TextView. Reordering app_doc_signs_item breaks these
                    // casts.
                    LinearLayout mLabelItem = (LinearLayout) signItem.getChildAt(1);
                    TextView labelTv = (TextView) mLabelItem.getChildAt(0);
                    mFileName = labelTv.getText().toString();
                    //打开签名窗口
                    Intent intent = new Intent(activity, HwActivity.class);
                    intent.putExtra("dir", path);
                    intent.putExtra("fileName", mFileName);
                    intent.putExtra("itemId", id + "");
                    startActivityForResult(intent, 1);
                }
            }
        });

        mSingEt = (EditText) signsItem.findViewById(R.id.et_sign);
        mLabelTv.setText(signMsg.msgName);
        mSingEt.setText(signMsg.msgContent);
        // Places the cursor after any restored text.
        mSingEt.setSelection(signMsg.msgContent.length());
        mSingEt.setTag(id);

        // Child 3 of the row is shown only when a PNG named after this slot already exists from an
        // earlier session.
        if (new File(path + signMsg.msgName + ".png").exists()) {
            signsItem.getChildAt(3).setVisibility(View.VISIBLE);
        }
        ImageView handwriteIv = (ImageView) signsItem.findViewById(R.id.has_handwrite);
        mFileName = mLabelTv.getText().toString();
        // The thumbnail shows <label>.png from the task folder when that file exists. Otherwise
        // the thumbnail stays invisible but still takes up space.
        if (!new File(path + mFileName + ".png").exists()) {
            handwriteIv.setVisibility(View.INVISIBLE);
        } else {
            handwriteIv.setVisibility(View.VISIBLE);
            handwriteIv.setImageBitmap(BitmapFactory.decodeFile(path + mFileName + ".png"));
        }

        // The button tag and each EditText tag both hold the row id. Comparing their strings finds
        // this row's EditText, which then becomes mCurrentEdit for the dialog.
        mIdeaBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String selfId = v.getTag().toString();
                if (StringHelper.isNotBlank(selfId)) {
                    for (int i = 0; i < mSignEtList.size(); i++) {
                        EditText signEt = mSignEtList.get(i);
                        String signEtId = signEt.getTag().toString();
                        if (selfId.equals(signEtId)) {
                            mCurrentEdit = signEt;
                            showDialog(v);
                        }
                    }
                }
            }
        });
        // Added only after the row is fully set up, appended at the same position as its SignMsg.
        mSignEtList.add(mSingEt);
        mDocLayout.addView(signsItem, LP_FW);
    }

    /**
     * 保存签批意见并退出
     */
    private void saveSign() {

        // Same data check as the cancel handler: copy the text back, then treat non-blank text or
        // any image as data.
        boolean hasData = false;
        for (int i = 0; i < mSignEtList.size(); i++) {
            EditText signEt = mSignEtList.get(i);
            mSignList.get(i).msgContent = signEt.getText().toString();
            if (!StringHelper.isBlank(signEt.getText().toString().trim())) {
                hasData = true;
            }
        }

        // Rebuilds the image map from the task folder when it is empty, for example after the
        // activity was recreated.
        if (mSignImageMap.size() == 0) {
            //如果签批集合被销毁,重新从文件中获取签批图片
            mSignImageMap = FileHelper.getFilesToBase64Map(path);
            if (mSignImageMap.size() > 0) {
                hasData = true;
            }
        } else {
            hasData = true;
        }

        // With nothing entered, the user stays on the screen and sees a prompt instead of leaving.
        if (!hasData) {
            showToast(activity, "请您填写签批意见!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            return;
        } else {
            quitSign(true);
        }
    }

    /**
     * 退出签批
     *
     * @param isSaveData 是否保存签名数据
     */
    private void quitSign(boolean isSaveData) {
        // Reads mSignList rather than the EditTexts, so typed text counts here only after a caller
        // has copied it in, as saveSign does.
        boolean hasData = false;
        for (SignMsg bean : mSignList) {
            if (!StringHelper.isBlank(bean.msgContent)) {
                hasData = true;
            }
        }
        if (mSignImageMap.size() != 0) {
            hasData = true;
        }
        if (hasData) {
            //传递数据
            intent = new Intent();
            Bundle data = new Bundle();
            // The caller gets the folder path when images exist and reads the PNG files from
            // there. Otherwise "signImage" is set to an empty string.
            if (mSignImageMap.size() >= 1) {
                data.putString("path", path);
            } else {
                data.putString("signImage", "");
            }
            intent.putExtras(data);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }

        // On back press (false), the cancel handler runs after the result set above. It may show
        // the save/discard dialog, and that dialog then sets the result again.
        if (!isSaveData) {
            mCancelBtn.performClick();
        } else {
            finish();
        }
    }


    /**
     * Request 1 comes from HwActivity, 11 from toPreviewSigns, and 111 from the single-image
     * previews, which only log.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //手写签名回写
            case 1:
                // HwActivity is expected to return "handwritePath" and the row id as "id". The
                // value "none" means nothing was drawn.
                if (resultCode == RESULT_OK) {
                    String fPath = data.getStringExtra("handwritePath");
                    if (!fPath.equals("none")) {
                        String itemId = data.getStringExtra("id");
                        LinearLayout signsItem = (LinearLayout) mDocLayout.findViewById(Integer.parseInt(itemId));
                        LinearLayout mLabelItem = (LinearLayout) signsItem.getChildAt(1);
                        TextView labelTv = (TextView) mLabelItem.getChildAt(0);
                        mFileName = labelTv.getText().toString();

                        // The thumbnail's tag holds the returned file path, which its click
                        // handler later opens in preview.
                        final ImageView writeIv = (ImageView) signsItem.findViewById(R.id.has_handwrite);
                        mLabelTv = (TextView) signsItem.findViewById(R.id.tv_label);
                        writeIv.setTag(fPath);
                        if (!new File(fPath).exists()) {
                            writeIv.setVisibility(View.INVISIBLE);

                        } else {
                            writeIv.setVisibility(View.VISIBLE);
                            writeIv.setImageBitmap(BitmapFactory.decodeFile(fPath));
                        }
                        //点击预览签字
                        writeIv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (new File(v.getTag().toString()).isFile()) {
                                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                                    String path = v.getTag().toString();
                                    imageList.clear();
                                    ImageHelper.cleanCache(ImageDownloader.Scheme.FILE.wrap(path));
                                    ImagePriviewBean mImagePriviewBean = new ImagePriviewBean();
                                    mImagePriviewBean.setImageId("");
                                    mImagePriviewBean.setImageUrl(ImageDownloader.Scheme.FILE.wrap(path));
                                    mImagePriviewBean.setShowBottom(false);
                                    imageList.add(mImagePriviewBean);
                                    intent.putParcelableArrayListExtra("imageList", imageList);
                                    intent.putExtra("currentSignId", itemId);
                                    startActivityForResult(intent, 111);
                                }
                            }
                        });
                        // Encodes <label>.png from the task folder with newlines stripped.
                        // Removing the old entry first keeps one entry per label.
                        try {
                            File imgfile = new File(path + mFileName + ".png");
                            if (mSignImageMap.containsKey(mLabelTv.getText().toString())) {
                                mSignImageMap.remove(mLabelTv.getText().toString());
                            }
                            String handwrite = FileHelper.encodeBase64File(imgfile).replaceAll("\n", "");
                            mSignImageMap.put(mFileName, handwrite);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } else {
                        LogUtils.i("没有手写意见");
                    }

                } else {
                    LogUtils.i("用用户没有保存意见");
                }

                break;
            // Result of toPreviewSigns. "currentIndex" selects an entry in imageList, which must
            // still hold the list that was sent to the preview.
            case 11:
                if (resultCode == RESULT_OK) {
                    // An index of -1 means no image was chosen, and nothing changes.
                    int imageIndex = data.getIntExtra("currentIndex", -1);
                    if (imageIndex != -1) {
                        String itemIndexId = data.getStringExtra("currentSignId");
                        LinearLayout signsItem = (LinearLayout) mDocLayout.findViewById(Integer.parseInt(itemIndexId));
                        LinearLayout mLabelItem = (LinearLayout) signsItem.getChildAt(1);
                        TextView labelTv = (TextView) mLabelItem.getChildAt(0);
                        mFileName = labelTv.getText().toString();//文件名
                        mLabelTv = (TextView) signsItem.findViewById(R.id.tv_label);//文件名Tv

                        final ImageView writeIv = (ImageView) signsItem.findViewById(R.id.has_handwrite);
                        // Takes the chosen image from the image loader's local cache by its URL.
                        Bitmap imagebm = ImageHelper.getBitmap(imageList.get(imageIndex).getImageUrl());//获取本地缓存签名图片
                        if (writeIv.getVisibility() == View.INVISIBLE || writeIv.getVisibility() == View.GONE) {
                            writeIv.setVisibility(View.VISIBLE);
                        }
                        writeIv.setImageBitmap(imagebm);
                        //写入文件
                        String fPath = BitmapUtils.saveBitmap(this, imagebm, path, mFileName);
                        writeIv.setTag(fPath);
                        File imgfile = new File(fPath);

                        try {

                            // Re-encodes the written file and stores it under the label, replacing
                            // any earlier entry.
                            if (mSignImageMap.containsKey(mLabelTv.getText().toString())) {
                                mSignImageMap.remove(mLabelTv.getText().toString());
                            }
                            String handwrite = FileHelper.encodeBase64File(imgfile).replaceAll("\n", "");
                            mSignImageMap.put(mFileName, handwrite);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        // This preview sends a new one-item list and no row id, and request 111
                        // only logs the result.
                        writeIv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, ImagePreviewActivity.class);

                                String path = v.getTag().toString();
                                ImagePriviewBean mImagePriviewBean = new ImagePriviewBean();
                                mImagePriviewBean.setImageId("");
                                mImagePriviewBean.setImageUrl(ImageDownloader.Scheme.FILE.wrap(path));
                                ArrayList<ImagePriviewBean> previewList = new ArrayList<ImagePriviewBean>();
                                previewList.add(mImagePriviewBean);
                                intent.putParcelableArrayListExtra("imageList", previewList);
                                startActivityForResult(intent, 111);
                            }
                        });
                    }
                }
                break;
            case 111:
                LogUtils.i("本地预览完成");
                break;
            default:
                break;
        }
    }


    /**
     * 签名图片保存本地
     */
    private String createFile() {

        // Compresses mSignBitmap at PNG quality 100 and writes the bytes to <task
        // folder><mFileName>.png. The local path shadows the field, and the method returns that
        // file path even when writing failed.
        ByteArrayOutputStream os = null;
        String path = this.path + mFileName + ".png";
        try {
            os = new ByteArrayOutputStream();
            mSignBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            byte[] drawData = os.toByteArray();
            if (drawData != null) {
                File file = new File(path);
                FileOutputStream out = new FileOutputStream(file);
                out.write(drawData);
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                    os = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED, so a read-only mount returns
     * false.
     */
    public boolean hasStorage() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 常用意见显示部分
     */
    private List<Map<String, String>> mOpinionList = new ArrayList<Map<String, String>>();
    /**
     * The adapter calls this to close the common-opinion dialog, if one has been created.
     */
    DialogListItemClickListener dialogListener = new DialogListItemClickListener() {
        @Override
        public void ChangeDialogState() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    };

    /**
     * Opens a dialog at 95% of the display size. The add button appears only when the current
     * EditText has text, and tapping it saves that text unless it already equals a DOC_IDEAL_NAME
     * in the adapter's list. The list starts empty and is filled when getOptionAsync completes.
     */
    private void showDialog(View v) {
        Display display = getWindowManager().getDefaultDisplay();
        // 设置宽度
        final int width = (int) (display.getWidth() * 0.95);
        final int height = (int) (display.getHeight() * 0.95);
        AlertDialog.Builder Builder = new AlertDialog.Builder(this);
        View OptionView = getLayoutInflater().inflate(R.layout.app_sign_alert_dialog, null);
        mOpinionAdd = (ImageView) OptionView.findViewById(R.id.btn_add);
        if (StringHelper.isNotBlank(mCurrentEdit.getText().toString())) {
            mOpinionAdd.setVisibility(View.VISIBLE);
            final String content = mCurrentEdit.getText().toString();
            mOpinionAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //保存常用意见到服务器端
                    List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
                    // Uses the list from the latest adapter, which getOptionAsync replaces after
                    // each load.
                    if (mAdapter != null && mAdapter.getList() != null) {
                        mlist = mAdapter.getList();
                    }
                    boolean flag = false;
                    for (int i = 0; i < mlist.size(); i++) {
                        Map<String, String> map = mlist.get(i);
                        String tempValue = map.get("DOC_IDEAL_NAME");
                        if (content.equals(tempValue)) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        showToast(activity, "该常用意见已在列表中！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    } else {
                        new saveOptionAsync().execute(content);
                    }
                }
            });
        } else {
            mOpinionAdd.setVisibility(View.GONE);
        }

        listView = (ListView) OptionView.findViewById(R.id.option_list);
        // Shows an empty list until the fetch below returns.
        mOpinionList.clear();
        mAdapter = new DialogListAdapter(DocSignActivity.this, mOpinionList, dialogListener, mCurrentEdit);
        listView.setAdapter(mAdapter);
        mDialog = Builder.create();
        mDialog.setView(OptionView, 0, 0, 0, 0);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setLayout(width, height);
        new getOptionAsync().execute("");
    }

    /**
     * Shared by the two preview paths: the case 1 thumbnail click refills it with one image, and
     * result 11 indexes into it.
     */
    private ArrayList<ImagePriviewBean> imageList = new ArrayList<ImagePriviewBean>();

    /**
     * 预览收藏的签批图片
     *
     * @param clickItemId
     */
    public void toPreviewSigns(String clickItemId) {
        // With no images the user only sees a toast. Otherwise the row id travels with the request
        // so result 11 can find the row again.
        if (imageList.size() > 0) {
            Intent intent = new Intent(activity, ImagePreviewActivity.class);
            intent.putParcelableArrayListExtra("imageList", imageList);
            intent.putExtra("currentSignId", clickItemId);
            startActivityForResult(intent, 11);
        } else {
            showToast(activity, "没有收藏的意见", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
        }

    }

    /**
     * 获取签批意见地址
     */
    private class GetPreSignAsy extends AsyncTask<String, Integer, Boolean> {
        /**
         * Reason for a failure, shown by onPostExecute. When it is blank, a generic message is
         * used.
         */
        private String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog. It is dismissed both in doInBackground's finally
            // block and again in onPostExecute.
            progressDialog = CustomProgressDialog.show(DocSignActivity.this, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            try {
                DocClient client = new DocClient();
                // Asks for the page holding the signing opinions of this document and task. A
                // success code of 0 plus a non-blank VIEW_HAND_WEB counts as success.
                resInfo = client.getPreSign(mDocId, taskId, mModify_name, mDocKind, mDocType);
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    result = true;
                    mHandWriteWeb = resInfo.getString("VIEW_HAND_WEB");
                    if (StringHelper.isBlank(mHandWriteWeb)) {
                        result = false;
                        msg = "暂无签批意见！";
                    }
                } else {
                    result = false;
                }
                return result;
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
                msg = e.getMessage();
                return result;
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {

                // On success, the returned address is passed to DocIdeaDialogActivity. Otherwise
                // requestFailTips receives the response and the message.
                if (result) {
                    Intent intent = new Intent(activity, DocIdeaDialogActivity.class);
                    intent.putExtra("handWriteWeb", mHandWriteWeb);
                    startActivity(intent);
                } else {
                    if (StringHelper.isBlank(msg)) {
                        msg = "数据获取失败！";
                    }
                    requestFailTips(resInfo, msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
                requestFailTips(null, "数据获取失败！");
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * 添加常用意见
     */
    private class saveOptionAsync extends AsyncTask<String, Integer, Boolean> {
        /**
         * Never assigned in doInBackground, so a failure always shows the fallback text.
         */
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(DocSignActivity.this, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            try {
                String content = params[0];
                DocClient client = new DocClient();
                // Sends one opinion text to the server. A success code of 0 counts as saved.
                resInfo = client.saveOption(content);
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
                return result;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success, the list is reloaded after the progress dialog closes, so the new
            // opinion appears in the open dialog.
            boolean reload = false;
            try {
                if (result) {
                    reload = true;
                } else {
                    if (StringHelper.isBlank(msg)) {
                        msg = "添加常用意见失败！";
                    }
                    requestFailTips(resInfo, msg);
                }

            } catch (Exception e) {
                // An exception here skips the reload, though the finally block still closes the
                // progress dialog.
                requestFailTips(null, "添加常用意见失败！");
                return;
            } finally {
                progressDialog.dismiss();
            }
            //重新加载常用意见
            if (reload) {
                new getOptionAsync().execute("");
            }
        }

    }


    /**
     * 获取常用意见
     */
    private class getOptionAsync extends AsyncTask<String, Integer, Boolean> {
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(DocSignActivity.this, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            try {
                DocClient client = new DocClient();
                // Loads the user's common opinions for the session id in Cache.SID.
                resInfo = client.getOption(Cache.SID);
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
                return result;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {

                if (result) {
                    //常用意见列表
                    mOpinionList.clear();
                    mOpinionList = resInfo.getList("DOC_IDEAL_LIST");
                    mAdapter = new DialogListAdapter(DocSignActivity.this, mOpinionList, dialogListener, mCurrentEdit);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (StringHelper.isBlank(msg)) {
                        msg = "数据获取失败！";
                    }
                    requestFailTips(resInfo, msg);
                }

            } catch (Exception e) {
                requestFailTips(null, "数据获取失败！");
            } finally {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * msgName is the slot label, which is also the PNG file name and the mSignImageMap key.
     * msgContent is the typed text copied back from the row's EditText.
     */
    public class SignMsg {
        public String msgName;
        public String msgContent;

        public SignMsg(String msgName, String msgContent) {
            super();
            this.msgName = msgName;
            this.msgContent = msgContent;
        }
    }

    /**
     * Sets a result from mSignList, then runs the cancel button's handler, which may ask whether
     * to keep the entries.
     */
    @Override
    public void onBackPressed() {
        quitSign(false);
    }

    /**
     * 操作回写数据
     */
    private HandWriteInterface writeInterface = new HandWriteInterface() {

        // Finds the row by id under the layout; findViewById on mDocLayout matches the view
        // itself, since it carries layout_doc. It then drops that label's image from mSignImageMap
        // and hides the thumbnail with GONE, so the row no longer reserves space for it.
        @Override
        public void clearWriteState(String itemId) {
            LinearLayout layoutDoc = (LinearLayout) DocSignActivity.this.mDocLayout.findViewById(R.id.layout_doc);
            LinearLayout signsItem = (LinearLayout) layoutDoc.findViewById(Integer.parseInt(itemId));
            ImageView handwriteIv = (ImageView) signsItem.findViewById(R.id.has_handwrite);
            LinearLayout mLabelItem = (LinearLayout) signsItem.getChildAt(1);
            TextView labelTv = (TextView) mLabelItem.getChildAt(0);
            mSignImageMap.remove(labelTv.getText());
            handwriteIv.setVisibility(View.GONE);
        }
    };

}
