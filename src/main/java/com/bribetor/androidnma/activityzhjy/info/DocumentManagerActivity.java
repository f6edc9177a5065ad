/*
 * Shows a searchable list of documents from the server in three groups. The user can create
 * folders, upload, open or download files, and delete or move items. Every listing comes from
 * getList, which posts folderId, group and searchTitle and rebuilds dmliArrayList, the list shared
 * with the adapter. Outside a search, its start callback pushes the folder onto idOrder, so the
 * stack top is the folder listed last. changeTitle resets to a group's root, folder clicks go
 * down, and pressReturn or Back goes up while trimming path. Delete and move are driven by
 * moveState: select rows, confirm, and for a move pick a target folder first.
 */
package com.bribetor.androidnma.activityzhjy.info;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.file.FileDownloadActivity;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.adapter.DocumentManagerAdapter;
import com.bribetor.androidnma.client.DocumentManagerClient;
import com.bribetor.androidnma.client.FileClient;
import com.bribetor.androidnma.domain.DocumentManagerListInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.http.Header;

/**
  * @ClassName: DocumentManagerActivity
  * @Description:文档管理
 */
public class DocumentManagerActivity extends BaseActivity{
    /**
     * Builds the request parameters for the list, add-folder, move and delete posts in this
     * activity.
     */
    private DocumentManagerClient client = new DocumentManagerClient();

    private EditText mSearchEt;
    private TextView mSearchTv;
    private ImageButton mSearchIb;
    private TextView mPathTv;
    private RelativeLayout mReturnLl;

    private View mBottomView;
    private LinearLayout mBottomLl1;
    private LinearLayout mBottomLl2;
    private LinearLayout mBottomLl3;

    private TextView mNewTv;
    private TextView mUploadTv;
    private TextView mMove1Tv;
    private TextView mDelTv1;

    private TextView mCancel1Tv;
    private TextView mSelectAllTv;
    private TextView mSelectReverseTv;
    private TextView mMoveToTv;

    private TextView mCancel2Tv;
    private TextView mMove2Tv;

    /**
     * Group sent with every list request. changeTitle maps "1" to /我的文档/, "0" to /单位文档/ and "2" to
     * /同事分享/, and shows the bottom toolbar only for "1".
     */
    private String group = "1";
    /**
     * Folder path text shown in mPathTv. Every assignment here leaves it ending with "/", which
     * pressReturn relies on when it strips the last segment.
     */
    private String path = "";
    /**
     * A non-empty value means the list shows search results; getList then skips the stack push and
     * leaves the path text alone.
     */
    private String searchTitle = "";
    private String newFolderName;

    /**
     * Folder ID sent by the next getList; "-1" is the group root that changeTitle starts from.
     */
    private String folderId = "-1";
    /**
     * Folder IDs from the root "-1" down to the folder being viewed. getList pushes an ID only
     * when it is not already in the stack, so reloading the same folder does not grow it.
     */
    private Stack<String> idOrder = new Stack<String>();
    private boolean isDisplayLoadding = true;
    /**
     * Raw rows of the last successful list response; the empty-view check at the end of each load
     * reads its size.
     */
    private List<Map<String,String>> listResult = new ArrayList<Map<String,String>>();
    /**
     * Backing list handed to the adapter, so each clear or add here needs a notifyDataSetChanged
     * before the screen matches it.
     */
    private ArrayList<DocumentManagerListInfo> dmliArrayList = new ArrayList<DocumentManagerListInfo>();
    private DocumentManagerAdapter adapter;
    /**
     * Whether rows show selection boxes. getList copies it into each new row, so a pull-to-refresh
     * during delete or move selection keeps selection mode.
     */
    private boolean ifShow = false;
    
    private FileClient fileClient = new FileClient();

    private String moveState = "0";//文档操作状态，0代表删除操作，1代表移动操作，2代表选择文档移动目标
    private String moveParam = "";//待移动或删除的文件或文件夹ID
    private int[] pos;//待移动或删除的文件或文件夹在dmliArrayList中的位置
    private String moveSourceId = "";//移动操作之前所在的文件夹ID
    private String moveTargetId = "";//移动操作的目标文件夹ID
    /**
     * Carries delete success from onSuccess into its finally block, which resets it to false
     * before reloading.
     */
    private boolean result = false;
    /**
     * Maximum folder name length accepted by the new-folder dialog.
     */
    private static int FILE_NAME_LENGTH = 16;
    /**
     * Set when a move starts from search results; it lets the target equal the recorded source
     * folder, since found items can sit in any folder.
     */
    private boolean ifSearchMove = false;
    /**
     * The new-folder dialog, kept as a field so its inner click listeners can dismiss it.
     */
    private Dialog dialog;

    /**
     * Rows for the open-or-download popup, built in init; openOrDownloadListener maps a clicked
     * position back to its "id".
     */
    private List<Map<String, String>> operList = new ArrayList<Map<String, String>>();
    /**
     * Request codes that onActivityResult uses to tell the upload screen apart from the
     * open-or-download screen.
     */
    private final int REQUEST_DOCUMENT_UPLOAD = 9342;
    private final int REQUEST_DOCUMENT_DOWNLOAD_OR_OPEN = 7258;
    /**
     * File picked from the list, kept between the row click and the popup choice, and cleared when
     * the download screen returns.
     */
    private String downloadOrOpenName;
    private String downloadOrOpenId;
    private String downloadOrOpenType;
    /**
     * Hides the title bar and the soft keyboard, wires the views, then changeTitle loads the root
     * of the default group "1".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the framework rejects it once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_document_manager);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity = this;
        init();
        // Must follow init, because changeTitle uses the views found there and starts the first
        // getList.
        changeTitle();
    }

    /**
     * Finds the views, builds the open/download menu, and sets up the pull-to-refresh list and the
     * search listeners; nothing is fetched here.
     */
    private void init(){
        initCommonTopOptBar(new String[]{"我的文档", "单位文档"}, null, false, false);

        // Constants.UPLOAD_MENU_LIST is static and outlives this screen, so the entry is added
        // only when absent; without the check every new instance would append another copy.
        if(!Constants.UPLOAD_MENU_LIST.contains(Constants.UPLOAD_FILE_MAP)) Constants.UPLOAD_MENU_LIST.add(Constants.UPLOAD_FILE_MAP);

        mSearchEt = (EditText)findViewById(R.id.document_search_et);
        mSearchTv = (TextView)findViewById(R.id.document_search_tv);
        mSearchIb = (ImageButton)findViewById(R.id.document_search_clear_ib);
        mBottomView = findViewById(R.id.info_document_manager_bottom);

        mBottomLl1 = (LinearLayout) findViewById(R.id.document_manager_bottom_ll1);
        mNewTv = (TextView)findViewById(R.id.info_document_manager_bottom_right_new_tv);
        mUploadTv = (TextView)findViewById(R.id.info_document_manager_bottom_right_upload_tv);
        mMove1Tv = (TextView)findViewById(R.id.info_document_manager_bottom_right_move_tv);
        mDelTv1 = (TextView)findViewById(R.id.info_document_manager_bottom_right_del_tv);
        mBottomLl2 = (LinearLayout) findViewById(R.id.document_manager_bottom_ll2);
        mSelectAllTv = (TextView)findViewById(R.id.common_bottom_del_all);
        mSelectReverseTv = (TextView)findViewById(R.id.common_bottom_del_reverse);
        mMoveToTv = (TextView)findViewById(R.id.common_bottom_del_del);
        mCancel1Tv = (TextView) findViewById(R.id.common_bottom_del_cancel);
        mBottomLl3 = (LinearLayout) findViewById(R.id.document_manager_bottom_ll3);
        mMove2Tv = (TextView)findViewById(R.id.info_document_manager_bottom_move_move_tv);
        mCancel2Tv = (TextView)findViewById(R.id.info_document_manager_bottom_move_cancel_tv);
        mPathTv = (TextView)findViewById(R.id.info_document_manager_path);
        mReturnLl = (RelativeLayout) findViewById(R.id.document_back_parent);

        // Popup choices for a file row: "open" becomes operType 1 and "download" becomes 2 in
        // openOrDownloadListener.
        Map<String, String> oper1 = new HashMap<String, String>();
        oper1.put("title", "打开");
        oper1.put("id", "open");
        operList.add(oper1);
        Map<String, String> oper2 = new HashMap<String, String>();
        oper2.put("title", "下载");
        oper2.put("id", "download");
        operList.add(oper2);

        mPullToRefreshListView = ((PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview));
        mListViewNoDataLL = (LinearLayout)findViewById(R.id.listview_nodata);
        // Both pull directions start enabled; the end of each getList narrows this to
        // pull-from-start when pageNextNum is empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        startLabels.setPullLabel("松手刷新...");

        // Either pull direction reloads the current folder or current search with the same
        // parameters; the list request carries no page value.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getList();
            }
        });

        // Shows the search button and the clear button only while the field holds text.
        mSearchEt.addTextChangedListener(new TextWatcher() {
            CharSequence tmp;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged, so tmp already holds the new text
                // when the visibility check reads it.
                tmp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if(tmp.length() == 0){
                    mSearchTv.setVisibility(View.GONE);
                    mSearchIb.setVisibility(View.GONE);
                }else if(mSearchTv.getVisibility() == View.GONE){
                    mSearchTv.setVisibility(View.VISIBLE);
                    mSearchIb.setVisibility(View.VISIBLE);
                }
            }
        });

        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only query is refused with a toast and no request is sent.
                if (mSearchEt.getText().toString().trim().equals("")) {
                    showToast(activity, "请输入查询内容!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    return;
                }
                // The list only gets rows in a successful response, which also creates the
                // adapter, so a non-empty list means adapter is set.
                if(dmliArrayList.size()> 0){
                    dmliArrayList.clear();
                    adapter.notifyDataSetChanged();
                }
                // A non-empty searchTitle makes the next getList a search: no stack push, no path
                // update, and the return row stays visible.
                searchTitle = mSearchEt.getText().toString().trim();
                // pageNum is inherited state, reset to the first page for a new query.
                pageNum = "1";
                getList();
                InputMethodManager imm = (InputMethodManager)mSearchEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden unless it was forced open.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mSearchIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides both search buttons;
                // searchTitle and the shown results stay until return or Back.
                mSearchEt.setText("");
            }
        });
    }

    /**
     * Handles clicks by view id. Group tabs reset through changeTitle, and the three bottom bars
     * drive the new-folder, upload, move and delete flows.
     */
    @Override
    public void forClick(View v) {
        switch (v.getId()) {
            case R.id.common_top_opt_panel_mid1_tv:
                group = "1";
                changeTitle();
                break;
            case R.id.common_top_opt_panel_mid2_tv:
                group = "0";
                changeTitle();
                break;
            case R.id.common_top_opt_panel_mid3_tv:
                group = "2";
                changeTitle();
                break;
            case R.id.document_back_parent:
                pressReturn();
                break;

            case R.id.info_document_manager_bottom_right_new_tv:
                // The dialog size comes from the display, 80% of the width and 40% of the height,
                // so a 1080 by 1920 screen gives 864 by 768 pixels.
                Display d = getWindowManager().getDefaultDisplay();
                int width = (int) (d.getWidth()*0.80);
                int height = (int) (d.getHeight()*0.40);
                dialog = new Dialog(this, R.style.dialog_bg_transparent);
                View inputDialog = View.inflate(this, R.layout.common_pop_input_dialog, null);
                inputDialog.findViewById(R.id.common_pop_input_dialog_cancel_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView dialogTitle = (TextView) inputDialog.findViewById(R.id.common_pop_input_dialog_title_tv);
                TextView dialogLeftOperTv = (TextView) inputDialog.findViewById(R.id.common_pop_input_dialog_left_tv);
                TextView dialogRightOperTv = (TextView) inputDialog.findViewById(R.id.common_pop_input_dialog_right_tv);
                View dialogDivideV = inputDialog.findViewById(R.id.common_pop_input_dialog_divide_view);
                final EditText newFolderNameEt = (EditText)inputDialog.findViewById(R.id.common_pop_input_dialog_input_et);
                newFolderNameEt.setHint("请输入文件夹名称");
                dialogTitle.setText("新建文件夹");
                dialogLeftOperTv.setText("确定");
                dialogLeftOperTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String msg = "";
                        newFolderName = newFolderNameEt.getText().toString().trim();
                        // Allows ASCII letters, digits, underscore and CJK ideographs from U+4E00
                        // to U+9FA5, with at least one character.
                        String[] regexs = {"^[a-zA-Z0-9_\u4e00-\u9fa5]+$"};
                        boolean result = true;
                        // Checks run in the order empty, length, pattern, and the first one that
                        // fails sets the message. For example, a 20-character name fails the
                        // length test because 20 > 16.
                        if (newFolderName.equals("")) {
                            msg = "请输入文件夹名称";
                            result = false;
                        }
                        else if(newFolderName.length()>FILE_NAME_LENGTH){
                            msg = "文件名称不能超过"+FILE_NAME_LENGTH+"个字符";
                            result = false;
                        }
                        else if (!ifMeetRequire(newFolderName, regexs)){
                            msg = "文件名称只能包含中文，英文、数字和下划数,";
                            result = false;
                        }
                        // The duplicate check runs even after an earlier failure, and its message
                        // then replaces the earlier one. Only folders in the current list with
                        // exactly the same name count.
                        for(DocumentManagerListInfo documentManagerListInfo : dmliArrayList){
                            if(documentManagerListInfo.getExtension().equals("folder")&&
                                    documentManagerListInfo.getName().equals(newFolderName)){
                                msg = "已经有存在的文件名，请重新命名！";
                                result = false;
                            }
                        }
                        if(!result){
                            showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        }else {
                            // addFolder posts asynchronously, so the dialog closes at once and the
                            // list is replaced when the reply arrives.
                            addFolder();
                            dialog.dismiss();
                        }
                    }
                });
                // Only the confirm action is used, so the second button and its divider are
                // hidden.
                dialogRightOperTv.setVisibility(View.GONE);
                dialogDivideV.setVisibility(View.GONE);
                dialog.setContentView(inputDialog);
                dialog.getWindow().setLayout(width, height);
                dialog.show();
                break;
            case R.id.info_document_manager_bottom_right_upload_tv:
                // Opens the upload source menu anchored at the upload button; clickListener
                // handles the choice.
                mPopupWindow = new PopupWindows(activity, mUploadTv, Constants.UPLOAD_MENU_LIST, clickListener);
                break;
            case R.id.info_document_manager_bottom_right_move_tv:
                // Enters selection mode for a move. Every row shows a checkbox, the second bottom
                // bar appears, and the folder on top of the stack is recorded as the move source.
                // An empty list does nothing.
                if(dmliArrayList.size()>0){
                    mReturnLl.setVisibility(View.GONE);
                    mBottomLl1.setVisibility(View.GONE);
                    mBottomLl2.setVisibility(View.VISIBLE);
                    mBottomLl3.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.VISIBLE);
                    mMoveToTv.setText("移动至");
                    mMoveToTv.setTextColor(getResources().getColor(R.color.main_line_select_color));
                    for(DocumentManagerListInfo documentManagerListInfo : dmliArrayList){
                        documentManagerListInfo.setIfShow(true);
                    }
                    ifShow = true;
                    adapter.notifyDataSetChanged();
                    moveState = "1";
                    moveSourceId = idOrder.peek();
                }
                break;
            case R.id.info_document_manager_bottom_right_del_tv:
                // Same selection mode as move, but moveState "0" makes the confirm button delete.
                if(dmliArrayList.size()>0){
                    mReturnLl.setVisibility(View.GONE);
                    mBottomLl1.setVisibility(View.GONE);
                    mBottomLl2.setVisibility(View.VISIBLE);
                    mBottomLl3.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.VISIBLE);
                    mMoveToTv.setText("删除");
                    mMoveToTv.setTextColor(getResources().getColor(R.color.common_del_red));
                    for(DocumentManagerListInfo documentManagerListInfo : dmliArrayList){
                        documentManagerListInfo.setIfShow(true);
                    }
                    ifShow = true;
                    adapter.notifyDataSetChanged();

                    moveState = "0";
                    moveSourceId = idOrder.peek();
                }
                break;
            case R.id.common_bottom_del_all:
                adapter.checkAll();
                adapter.notifyDataSetChanged();
                break;
            case R.id.common_bottom_del_reverse:
                adapter.reverse();
                adapter.notifyDataSetChanged();
                break;
            // Confirm button of selection mode, shared by delete ("0") and move ("1"). It collects
            // the checked rows, then either asks to confirm the delete or switches to picking a
            // target folder.
            case R.id.common_bottom_del_del:
                mBottomView.setVisibility(View.VISIBLE);
                // pos gets one slot per row, with -1 meaning unused. In delete mode the checked
                // indexes fill it from the front, so checking rows 1 and 3 of four gives {1, 3,
                // -1, -1}.
                pos = new int[dmliArrayList.size()];
                for(int i=0;i<pos.length;i++) pos[i] = -1;
                moveParam = "";
                String fileIds = "";
                String parentIds = "";
                boolean tag = false;
                int ok = 0;
                for(int i=0; i<dmliArrayList.size(); i++){
                    if(dmliArrayList.get(i).getIfChecked()){
                        if(moveState.equals("0")) {
                            pos[ok] = i;
                            ok++;
                        }
                        // IDs are joined with a trailing comma, for example "12,34,". moveParam
                        // keeps that form, which the folder-click guard in getList depends on.
                        fileIds += dmliArrayList.get(i).getId()+",";
                        parentIds += dmliArrayList.get(i).getPid()+",";
                        moveParam = fileIds;
                        if(dmliArrayList.get(i).getExtension().equals("folder")){
                            tag = true;
                        }
                        // tag is set for each checked row, so it ends true exactly when at least
                        // one row is checked.
                        tag = true;
                    }
                }
                // Only parentIds loses its trailing comma, so "5,5," becomes "5,5"; fileIds is
                // sent with its comma kept.
                if(parentIds.length()>0) parentIds = parentIds.substring(0, parentIds.length()-1);
                if(tag){
                    if(moveState.equals("0")){
                        // Nothing is sent yet; DelFiles runs the delete once the user confirms the
                        // tip dialog. The return skips the rest of the switch.
                        mTipDialog = new TipDialog(activity, 0.80,0.35, "删除操作将会删除文件夹下的所有内容，您确认要删除选中项吗?", null, null, new DelFiles(parentIds, fileIds)).getInstance();
                        return;
                    }else if(moveState.equals("1")){
                        // A move switches to picking a target. The list returns to the root of
                        // /我的文档/ and the third bottom bar offers move and cancel.
                        path = "/我的文档/";
                        mPathTv.setText("/我的文档/");
                        mBottomLl1.setVisibility(View.GONE);
                        mBottomLl2.setVisibility(View.GONE);
                        mBottomLl3.setVisibility(View.VISIBLE);

                        moveState = "2";
                        mReturnLl.setVisibility(View.GONE);
                        // ifShow is cleared so target listings show plain rows, whose clicks open
                        // folders instead of toggling checks.
                        ifShow = false;
                        // Pops back down to the root "-1", so the following getList finds it in
                        // the stack and does not push it again. With only the root left there is
                        // nothing to pop.
                        if(idOrder.size()!=1){
                            while(! (idOrder.peek().equals("-1"))) idOrder.pop();
                        }
                        // A move begun from search results clears the search, so the target
                        // listing is a folder view. It also sets ifSearchMove for the same-folder
                        // check.
                        if(! searchTitle.equals("")){
                            searchTitle = "";
                            mSearchEt.setText("");
                            ifSearchMove = true;
                        }
                        folderId = idOrder.peek();
                        getList();
                    }
                }else{
                    // With nothing checked, only a toast is shown and selection mode stays on.
                    if(moveState.equals("0")){
                        showToast(activity, "请选择要删除的文件夹或文档!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    }else if(moveState.equals("1")){
                        showToast(activity, "请选择要移动的文档!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.common_bottom_del_cancel:
                // Leaves selection mode. Every row loses its checkbox and its check, and the
                // return row comes back only below the root.
                for(DocumentManagerListInfo documentManagerListInfo : dmliArrayList){
                    documentManagerListInfo.setIfShow(false);
                    documentManagerListInfo.setIfChecked(false);
                }
                mBottomView.setVisibility(View.VISIBLE);
                mBottomLl1.setVisibility(View.VISIBLE);
                mBottomLl2.setVisibility(View.GONE);
                mBottomLl3.setVisibility(View.GONE);
                if(idOrder.size() > 1) mReturnLl.setVisibility(View.VISIBLE);
                moveState = "0";
                adapter.notifyDataSetChanged();
                ifShow = false;
                break;
            case R.id.info_document_manager_bottom_move_move_tv:
                // The target is whatever folder is on top of the stack when the button is pressed.
                // folderId is kept equal so the reload after the move lists that folder.
                moveTargetId = folderId = idOrder.peek();
                // The move is refused when the chosen target is the folder the selection started
                // in, unless the move began from search results.
                if(moveTargetId.equals(moveSourceId)&&!ifSearchMove){
                    showToast(activity, "请选择不同的文件夹进行移动操作!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    return;
                }
                moveTargetId = idOrder.peek();
                ifSearchMove = false;
                mBottomLl1.setVisibility(View.VISIBLE);
                mBottomLl2.setVisibility(View.GONE);
                mBottomLl3.setVisibility(View.GONE);
                // moveFile sends moveParam, which still holds the IDs collected when the move was
                // confirmed.
                moveFile();
                break;
            case R.id.info_document_manager_bottom_move_cancel_tv:
                // Leaves target picking without moving; the list stays on whichever folder was
                // open while picking.
                mBottomView.setVisibility(View.VISIBLE);
                mBottomLl1.setVisibility(View.VISIBLE);
                mBottomLl2.setVisibility(View.GONE);
                mBottomLl3.setVisibility(View.GONE);
                moveState = "0";
                for(DocumentManagerListInfo documentManagerListInfo : dmliArrayList){
                    documentManagerListInfo.setIfChecked(false);
                    documentManagerListInfo.setIfShow(false);
                }
                adapter.notifyDataSetChanged();
                ifSearchMove = false;
                break;
        }
    }

    /**
     * Handles the upload source menu. ACTION_TAKE_PHOTO maps to operType 1, ACTION_PHOTO_WALL to
     * 2, ACTION_LOCAL_FILE to 3 and anything else to 0, then the upload screen starts for a
     * result.
     */
    private AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            int operType;
            switch(Constants.UPLOAD_MENU_LIST.get(position).get("id")){
                case "ACTION_TAKE_PHOTO":
                    operType = 1;
                    break;
                case "ACTION_PHOTO_WALL":
                    operType = 2;
                    break;
                case "ACTION_LOCAL_FILE":
                    operType = 3;
                    break;
                default:
                    operType = 0;
            }
            if(mPopupWindow != null) mPopupWindow.dismiss();

            intent = new Intent(activity, FileUploadActivity.class);
            intent.putExtra("operType", operType);//文件上传的来源
            intent.putExtra("uploadType", FileUploadActivity.UPLOAD_TYPE_THREE);
            // Uploads go into the folder on top of the stack, the one listed last outside a
            // search; onActivityResult reloads it after a successful upload.
            intent.putExtra("parent", idOrder.peek());//上传的目录ID
            intent.putExtra("groupId", "1");
            intent.putExtra("appCode", "1200");
            startActivityForResult(intent, REQUEST_DOCUMENT_UPLOAD);
        }
    };

    /**
     * Handles the open-or-download popup for the file kept in the downloadOrOpen fields; isOpen is
     * true only for "open".
     */
    private AdapterView.OnItemClickListener openOrDownloadListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int operType;
            switch(operList.get(position).get("id")){
                case "open":
                    operType = 1;
                    break;
                case "download":
                    operType = 2;
                    break;
                default:
                    operType = 0;
            }
            if(mPopupWindow != null) mPopupWindow.dismiss();
            intent = new Intent(activity, FileDownloadActivity.class);
            intent.putExtra("downloadType", FileDownloadActivity.DOWNLOAD_TYPE_FILEDOC);
            intent.putExtra("fileId", downloadOrOpenId);
            intent.putExtra("fileType", downloadOrOpenType);
            if(operType == 1) intent.putExtra("isOpen", true);
            else intent.putExtra("isOpen", false);
            intent.putExtra("fileName", downloadOrOpenName);
            startActivityForResult(intent, REQUEST_DOCUMENT_DOWNLOAD_OR_OPEN);
        }
    };


    /**
     * Goes back one level. While searching, it only leaves the search and reloads the stack-top
     * folder, keeping path. Otherwise it pops the current folder, finishes the screen if the stack
     * empties, and else trims path and reloads the parent. In move selection ("1") without a
     * search it does nothing.
     */
    private void pressReturn(){
        if(!searchTitle.equals("")) {
            searchTitle = "";
            mSearchEt.setText("");
            dmliArrayList.clear();
            mPathTv.setText(path);
            if (idOrder.size() == 1) mReturnLl.setVisibility(View.GONE);
            folderId = idOrder.peek();
            getList();
        }else if(!moveState.equals("1")){
            idOrder.pop();
            if(idOrder.size()==1) mReturnLl.setVisibility(View.GONE);
            // Popping the root empties the stack, so finish closes the screen.
            if(idOrder.size() == 0){
                finish();
            }else{
                folderId = idOrder.peek();
                dmliArrayList.clear();
                // Trims one segment. "/我的文档/a/b/" loses its final "/" to become "/我的文档/a/b", then
                // keeps everything up to the last remaining "/", giving "/我的文档/a/".
                String substring = path.substring(0, path.length() - 1);
                path = substring.substring(0, substring.lastIndexOf("/") + 1);
                mPathTv.setText(path);
                getList();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished upload reloads the current folder. The remembered file for open or download is
        // cleared whether that screen succeeded or was cancelled.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_DOCUMENT_UPLOAD){
                dmliArrayList.clear();
                // folderId is set back to the stack top before the reload, so the folder that
                // received the upload is listed.
                folderId = idOrder.peek();
                getList();
            }else if(requestCode == REQUEST_DOCUMENT_DOWNLOAD_OR_OPEN){
                downloadOrOpenId = "";
                downloadOrOpenName = "";
                downloadOrOpenType = "";
            }
        }else if(resultCode == RESULT_CANCELED){
            if(requestCode == REQUEST_DOCUMENT_DOWNLOAD_OR_OPEN){
                downloadOrOpenId = "";
                downloadOrOpenName = "";
                downloadOrOpenType = "";
            }
        }
    }

    /**
     * Posts the move of moveParam into moveTargetId. Each outcome that has a progress dialog then
     * reloads folderId, which forClick set to the target, so the user sees the destination folder.
     */
    private void moveFile(){
        try {
            AsyncHttpclient.post("/resources/document/document_move", client.moveDocumentParams(moveParam, moveTargetId), new TextHttpResponseHandler(){
                        @Override
                        public void onStart() {
                            // State resets when the request starts, not when it succeeds, so a
                            // failed move also leaves selection and search mode.
                            resInfo = null;
                            searchTitle = "";
                            moveState = "0";
                            progressDialog = CustomProgressDialog.show(activity, "", "正在移动，请稍候...");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            throwable.printStackTrace();
                            showToast(activity, "移动失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                getList();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                resInfo = getResult(responseString);

                                // A success code of 0 means the move worked; any other code or a
                                // missing result shows the server message, or a default text when
                                // there is none.
                                if (resInfo != null && resInfo.getSuccess() == 0) {
                                    group = "1";
                                } else {//获取失败
                                    if (resInfo != null && !TextUtils.isEmpty(resInfo.getMsg())) {
                                        msg = resInfo.getMsg();
                                    } else {
                                        msg = "移动失败！";
                                    }
                                    showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                //获取异常
                                showToast(activity, "移动失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            } finally {
                                // The reload runs for every parsed reply, success or not, so the
                                // list reflects what the server now holds.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    getList();
                                }
                            }
                        }

                    }
                    , true
            );
        } catch (Exception e) {
            e.printStackTrace();
            //网络链接错误
            showToast(activity, "移动失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            // A throw while building or posting the request reaches here; the list is reloaded
            // only if a progress dialog exists.
            if (progressDialog != null) {
                progressDialog.dismiss();
                getList();
            }
        }

    }

    /**
     * Confirm listener for the delete tip dialog. It holds the ID strings collected when the
     * delete was confirmed and sends them unchanged.
     */
    private class DelFiles implements View.OnClickListener{
        private String parentIds;
        private String fileIds;

        public DelFiles(String parentIds, String fileIds){
            this.parentIds = parentIds;
            this.fileIds = fileIds;
        }
        @Override
        public void onClick(View v) {
            if(mTipDialog != null) mTipDialog.dismiss();
            delFiles(parentIds, fileIds);
        }
    };

    /**
     * Posts the delete. On success result is set and group becomes "1". The finally block then
     * clears the list and calls changeTitle, which returns to the root of that group and reloads
     * it.
     */
    private void delFiles(final String parentIds, final String fileIds){
        try {
            AsyncHttpclient.post("/resources/document/document_delete", client.deleteDocumentParams(parentIds, "1", fileIds), new TextHttpResponseHandler(){
                @Override
                public void onStart() {
                    msg = "";
                    resInfo = null;
                    // The progress dialog is created in onStart, so a failure before the request
                    // starts finds it null.
                    progressDialog = CustomProgressDialog.show(activity, "", "正在删除，请稍候...", true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    throwable.printStackTrace();
                    showToast(activity, "删除失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    if(progressDialog != null) progressDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        resInfo = getResult(responseString);
                        if (resInfo!=null&&resInfo.getSuccess()==0){
                            result = true;
                            group = "1";
                        } else {
                            // The server message is preferred; "删除失败！" is used only when the reply
                            // has none.
                            if(resInfo!=null&&!TextUtils.isEmpty(resInfo.getMsg()))msg=resInfo.getMsg();
                            else {msg = "删除失败！";}
                            showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    } finally {
                        if (progressDialog != null){
                            progressDialog.dismiss();
                            // Reloading depends on both a progress dialog and the success flag,
                            // and the flag is reset first so a later delete starts false.
                            if(result){
                                result = false;
                                dmliArrayList.clear();
                                changeTitle();
                            }
                        }
                    }
                }
            }
                    , true
            );
        } catch (Exception e) {
            e.printStackTrace();
            //网络链接错误
            showToast(activity, "删除失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    /**
     * Creates newFolderName under the folder on top of the stack. A successful reply carries a
     * DOCUMENT_LIST, which replaces dmliArrayList directly without a separate getList.
     */
    private void addFolder(){
        try {
            AsyncHttpclient.post("/resources/document/document_folder_add", client.addDocumentFolderParam(idOrder.peek(), newFolderName), new TextHttpResponseHandler(){
                        @Override
                        public void onStart() {
                            progressDialog = CustomProgressDialog.show(activity, "", "正在新建文件夹，请稍候...");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            throwable.printStackTrace();
                            showToast(activity, "新建文件夹失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            try {
                                resInfo = getResult(responseString);

                                if (resInfo != null && resInfo.getSuccess() == 0) {
                                    List<Map<String,String>> result = resInfo.getList("DOCUMENT_LIST");
                                    dmliArrayList.clear();
                                    for (Map<String,String> data : result) {
                                        DocumentManagerListInfo dmli = new DocumentManagerListInfo();
                                        dmli.setId(data.get("ID"));
                                        dmli.setPid(data.get("PID"));
                                        dmli.setExtension(data.get("EXTENSION"));
                                        dmli.setName(data.get("NAME"));
                                        // Concatenating with "" turns a missing size into the text
                                        // "null" instead of throwing.
                                        dmli.setRealSize("" + data.get("REALSIZE"));
                                        dmli.setUserName(data.get("USERNAME"));
                                        // Rows from this reply always start without checkboxes and
                                        // unchecked.
                                        dmli.setIfShow(false);
                                        dmli.setIfChecked(false);
                                        dmliArrayList.add(dmli);
                                    }

                                    // The adapter is created once, on the first filled response,
                                    // and reused afterwards because it holds dmliArrayList itself.
                                    if (adapter == null) {
                                        adapter = new DocumentManagerAdapter(activity, dmliArrayList);
                                        mPullToRefreshListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {//获取失败
                                    if (resInfo != null) {
                                        showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                    } else {
                                        showToast(activity, "新建文件夹失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                //获取异常
                                showToast(activity, "新建文件夹失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            } finally {
                                if (progressDialog != null) progressDialog.dismiss();
                            }
                        }

                    }
                    ,true
            );
        } catch (Exception e) {
            e.printStackTrace();
            //网络链接错误
            showToast(activity, "新建文件夹失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Loads folderId within group, filtered by searchTitle when that is set, and rebuilds
     * dmliArrayList from DOCUMENT_LIST. Callers must set folderId, path and searchTitle first,
     * because the request and the start callback read them.
     */
    private void getList() {
        try {
            AsyncHttpclient.post("/resources/document/document_list", client.getDocumentListParam(folderId, group, searchTitle), new TextHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            // Outside a search a folder is pushed only when it is new to the
                            // stack. This is how changeTitle's "-1" becomes the bottom and each
                            // opened folder lands on top.
                            if (searchTitle.equals(""))
                                if(idOrder.indexOf(folderId) == -1) idOrder.push(folderId);
                            if (searchTitle.equals("")) mPathTv.setText(path);
                            mListViewNoDataLL.setVisibility(View.GONE);
                            // Any progress dialog still open is closed first, so only one shows at
                            // a time.
                            if (progressDialog != null) progressDialog.dismiss();
                            progressDialog = CustomProgressDialog.show(activity, "", "正在获取列表,请稍候...", true);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            throwable.printStackTrace();
                            showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            if (progressDialog != null) progressDialog.dismiss();
                            mPullToRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                resInfo = getResult(responseString);
                                if (resInfo != null && resInfo.getSuccess() == 0) {
                                    listResult = resInfo.getList("DOCUMENT_LIST");

                                    // The return row is hidden only at the root with no search;
                                    // search results always offer a way back.
                                    if (searchTitle.equals("") && idOrder.size() <= 1) {
                                        mReturnLl.setVisibility(View.GONE);
                                    } else {
                                        mReturnLl.setVisibility(View.VISIBLE);
                                    }
                                    dmliArrayList.clear();
                                    for (Map<String, String> data : listResult) {
                                        DocumentManagerListInfo dmli = new DocumentManagerListInfo();
                                        dmli.setId(data.get("ID"));
                                        dmli.setPid(data.get("PID"));
                                        dmli.setExtension(data.get("EXTENSION"));
                                        dmli.setName(data.get("NAME"));
                                        dmli.setRealSize(data.get("REALSIZE").toString());
                                        dmli.setUserName(data.get("USERNAME"));
                                        // Rows inherit the current selection flag, and in
                                        // selection mode the selection bar replaces the main bar
                                        // after the reload.
                                        dmli.setIfShow(ifShow);
                                        if(ifShow){
                                            mBottomLl2.setVisibility(View.VISIBLE);
                                            mBottomLl1.setVisibility(View.GONE);
                                        }
                                        dmli.setIfChecked(false);
                                        dmliArrayList.add(dmli);
                                    }

                                    if (adapter == null) {
                                        adapter = new DocumentManagerAdapter(activity, dmliArrayList);
                                        mPullToRefreshListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }

                                    if (searchTitle.equals("")) {
                                        ArrayList<DocumentManagerListInfo> list = new ArrayList<DocumentManagerListInfo>();
                                        for (Iterator iterator = dmliArrayList.iterator(); iterator.hasNext(); ) {
                                            DocumentManagerListInfo dmli = (DocumentManagerListInfo) iterator.next();
                                            list.add(dmli);
                                        }
                                    }
                                    // The row listener is set again after each successful load and
                                    // reads dmliArrayList at click time, so it always sees the
                                    // current rows.
                                    mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Positions count the pull-to-refresh header row, so
                                            // position 1 is the first item at index 0.
                                            DocumentManagerListInfo dmli = dmliArrayList.get(position-1);
                                            // In selection mode a click only toggles the row's
                                            // check.
                                            if(dmli.getIfShow()){
                                                dmliArrayList.get(position - 1).setIfChecked(!dmli.getIfChecked());
                                                adapter.notifyDataSetChanged();
                                                return;
                                            }
                                            if (dmli.getExtension().equals("folder")) {
                                                folderId = dmli.getId();
                                                if(group.equals("1")){
                                                    // While picking a target, a folder that is itself
                                                    // being moved cannot be opened. moveParam "12,34,"
                                                    // becomes ",12,34,", so folder 34 matches ",34,"
                                                    // while folder 3 finds no ",3,".
                                                    if(moveState.equals("2")&&("," + moveParam).indexOf("," + folderId + ",")>=0){
                                                        showToast(activity, "不能将父级目录移动到它的子级!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                                        return;
                                                    }
                                                }else if(group.equals("docum_share")){
                                                    if(moveState.equals("2")&&("," + moveParam).indexOf("," + folderId + ",")>=0){
                                                        showToast(activity, "不能将父级目录移动到它的子级!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                                        return;
                                                    }
                                                }
                                                // Going down appends the folder name, so path
                                                // follows idOrder, and any search is dropped.
                                                path += dmli.getName() + "/";
                                                searchTitle = "";
                                                dmliArrayList.clear();
                                                adapter.notifyDataSetChanged();
                                                getList();
                                            } else {
                                                // File rows open the popup only outside selection
                                                // and target picking; onlineFile rows show a toast
                                                // instead.
                                                if(moveState.equals("0")) {
                                                    if(!dmli.getExtension().equals("onlineFile")){
                                                        downloadOrOpenId = dmli.getId();
                                                        downloadOrOpenType = dmli.getType();
                                                        downloadOrOpenName = dmli.getName();
                                                        // The popup is anchored at the search field.
                                                        mPopupWindow = new PopupWindows(activity, mSearchEt, operList, openOrDownloadListener);
                                                    }else {
                                                        showToast(activity, "请在PC端查看在线编辑类型的文档！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } else {//获取失败
                                    showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                //获取异常
                                showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            } finally {
                                // Runs after success or a parse failure. It ends the refresh
                                // animation, shows the no-data view when the last successful
                                // result had no rows, and allows only pull-from-start when the
                                // inherited pageNextNum is empty.
                                if (progressDialog != null) progressDialog.dismiss();
                                mPullToRefreshListView.onRefreshComplete();
                                if(listResult.size()<1) mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                                if(pageNextNum.equals("")){
                                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }else{
                                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                        }

                    }
                    , true
            );
        } catch (Exception e) {
            e.printStackTrace();
            //网络链接错误
            showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            // A throw before the request starts lands here; the progress dialog is closed if one
            // exists, and the list is left unchanged.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Switches to the root of the chosen group and reloads. It sets path and the tab colours,
     * clears the search, sets folderId to "-1" and empties idOrder, so getList's start pushes "-1"
     * as the new bottom.
     */
    private void changeTitle(){
        switch(group){
            case "0":
                path = "/单位文档/";
                // Only group "1" shows the bottom toolbar, so folders can be created, uploaded to,
                // moved or deleted only there.
                mBottomView.setVisibility(View.GONE);
                commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
                commonTopOptMid2View.setVisibility(View.VISIBLE);
                commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid1View.setVisibility(View.GONE);
                commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid3View.setVisibility(View.GONE);
                break;
            case "1":
                path = "/我的文档/";
                mBottomView.setVisibility(View.VISIBLE);
                mBottomLl1.setVisibility(View.VISIBLE);
                mBottomLl2.setVisibility(View.GONE);
                mBottomLl3.setVisibility(View.GONE);

                commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
                commonTopOptMid1View.setVisibility(View.VISIBLE);
                commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid2View.setVisibility(View.GONE);
                commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid3View.setVisibility(View.GONE);
                break;
            case "2":
                path = "/同事分享/";
                mBottomView.setVisibility(View.GONE);
                commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
                commonTopOptMid3View.setVisibility(View.VISIBLE);
                commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid2View.setVisibility(View.GONE);
                commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid1View.setVisibility(View.GONE);
                break;
        }
        searchTitle = "";
        mSearchEt.setText("");
        mPathTv.setText(path);
        folderId = "-1";
        idOrder.clear();
        getList();
    }

    /**
     * Back leaves the screen only at a root with no search; otherwise pressReturn goes up one
     * level.
     */
    @Override
    public void onBackPressed() {
        if((idOrder.size() <= 1)&&searchTitle.equals("")) super.onBackPressed();
        else pressReturn();
    }
}
