/*
 * Shows an organization's contacts from the local contact database so the user can pick people and
 * export them to the phone's address book. On entry it checks the sync status, polls it once a
 * second behind a progress dialog while a sync is pending, and then loads every contact off the UI
 * thread with GetDataAsync. The search box, the select-all and invert buttons and the loader all
 * share the cursor field, so the selection buttons act on whatever rows the last query returned.
 * Picks are kept in Cache.conPersonSel under the current organization id, and the export dialog
 * hands that cache to ContactClient.exportBook before finishing.
 */
package com.bribetor.androidnma.activityzhjy.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.ConNameSelAdapter;
import com.bribetor.androidnma.adapter.MineCustomDialogListAdapter;
import com.bribetor.androidnma.client.ContactClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.ContactBean;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：通讯录待选界面
 */
public class ConNameSelActivity extends BaseActivity {
    /**
     * Progress dialog shared by the sync wait and GetDataAsync; each path dismisses it once its
     * work ends.
     */
    private Dialog dialog;
    private EditText mSearchET;
    private View mSearchV;
    private ImageButton clearSearchImageButton;
    /**
     * Beans currently shown, rebuilt from the cursor on every load or search.
     */
    private List<ContactBean> list;
    private ConNameSelAdapter adapter;
    private EditText searchEditText;
    private QuickAlphabeticBar alpha;
    private ListView personList;
    /**
     * Latest query result; it is replaced on each search and closed before replacement and in
     * onDestroy.
     */
    private Cursor cursor = null;
    private ContactDbHelper mDbHelper;
    /**
     * Tracks user ids already turned into beans, so repeated rows for one id yield a single list
     * entry.
     */
    private Map<String, ContactBean> contactIdMap = null;
    private int checkState = 1;
    private Button finishButton;
    private AlertDialog mDialog;
    private AlertDialog.Builder mBuilder;
    private com.bribetor.components.AlertDialog mInDialog;
    /**
     * Request code for the selected-people screen, matched again in onActivityResult.
     */
    private static final int REQUEST_VIEW_SELECTED = 8239;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_name_sel);
        activity = this;
        init();
    }

    @Override
    protected void onDestroy() {
        // Drops pending sync polls so the runnable cannot post messages that touch dialogs or the
        // database after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }

    /**
     * Opens the database helper before anything queries it, wires the search box, then chooses
     * between waiting for a sync and loading at once.
     */
    private void init() {
        initCommonTopBar("待选人员");
        mDbHelper = new ContactDbHelper(this);
        mDbHelper.open();
        mSearchET = (EditText) findViewById(R.id.contact_search_et);
        finishButton = (Button) findViewById(R.id.con_name_sel_finish);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The previous cursor is closed before a new query, because only one cursor is
                // kept at a time.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // Re-queries the organization with the typed text as filter; clearing the box
                // passes an empty filter and brings back the full list.
                cursor = mDbHelper.queryUserDataByOrgId(Cache.ORG_ID, s.toString());
                // Unlike the initial load, search results keep contacts with an empty phone
                // number.
                if (cursor != null && cursor.getCount() > 0) {
                    contactIdMap = new HashMap<String, ContactBean>();
                    list = new ArrayList<ContactBean>();
                    cursor.moveToFirst();
                    // Walks every row by position; rows with ids A, A, B produce two beans, A from
                    // its first row and B.
                    for (int k = 0; k < cursor.getCount(); k++) {
                        cursor.moveToPosition(k);
                        String userId = cursor.getString(cursor.getColumnIndex("id"));
                        String displayName = cursor.getString(cursor.getColumnIndex("name"));
                        String phoneNumber = cursor.getString(cursor.getColumnIndex("size"));
                        String photoUrl = cursor.getString(cursor.getColumnIndex("code"));
                        String sortKey = cursor.getString(cursor.getColumnIndex("sortkey"));
                        String deptName = cursor.getString(cursor.getColumnIndex("dept_name"));
                        //避免重复记录的出现
                        if (!contactIdMap.containsKey(userId)) {
                            ContactBean contactBean = new ContactBean();
                            contactBean.setDisplayName(displayName);
                            contactBean.setPhoneNum(phoneNumber);
                            contactBean.setPhotoUrl(photoUrl);
                            contactBean.setSortKey(sortKey);
                            contactBean.setUserId(userId);
                            contactBean.setDeptName(deptName);
                            list.add(contactBean);
                            contactIdMap.put(userId, contactBean);
                        }
                    }
                    // Search results get the plain adapter without re-running the alphabet bar
                    // setup done in setAdapter.
                    if (list.size() > 0) {
                        setSearcherAdapter(list);
                    }
                } else {
                    // No matching rows: an empty list replaces the old one so stale results are
                    // not left on screen.
                    list = new ArrayList<ContactBean>();
                    setAdapter(list);
                }
            }
        });
        clearSearchImageButton = (ImageButton) findViewById(R.id.contact_search_clear_ib);
        clearSearchImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which reloads the unfiltered list.
                mSearchET.setText("");
            }
        });
        personList = (ListView) findViewById(android.R.id.list);
        alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
        // An empty status starts the polling wait, "false" means the last sync failed, and any
        // other value loads local data right away.
        String isSync = mDbHelper.ifNeedSync(Cache.ORG_ID);
        if (isSync.equals("")) {
            dialog = CustomProgressDialog.show(this, "", "正在同步通讯录,请稍候...", false);
            // Queues the first status check; later checks are scheduled from the handler.
            handler.postAtTime(runnable, 1000);
        } else if (isSync.equals("false")) {
            showToast(activity, "通讯录同步失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            // After a failed sync, local data is loaded only if the organization already has
            // departments and people stored.
            if (mDbHelper.bIfHasDeptAndPersonByOrgId(Cache.ORG_ID)) {
                new GetDataAsync().execute("");
            }
        } else {
            new GetDataAsync().execute("");
        }
    }

    /*
     * 总同步超时时间
     */
    private int totalSeconds = ConfigurationHelper.getPropertyByInt("client.socketout")
            / 1000;
    /**
     * Runs on the UI thread and turns each sync status check into an action: poll again, report
     * failure, load data, or report a timeout.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 数据库查询标示正在同步或未进行同步,循环进行数据库查询
                case 0:
                    handler.postDelayed(runnable, 1000);
                    break;
                // 通讯录同步失败
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showToast(activity, "通讯录同步失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    if (mDbHelper.bIfHasDeptAndPersonByOrgId(Cache.ORG_ID)) {
                        new GetDataAsync().execute("");
                    }
                    break;
                // 通讯录同步成功
                case 2:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    new GetDataAsync().execute("");
                    break;
                // 同步超时,停止循环,对本地数据进行加载
                case 3:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showToast(activity, "连接超时,通讯录同步失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    if (mDbHelper.bIfHasDeptAndPersonByOrgId(Cache.ORG_ID)) {
                        new GetDataAsync().execute("");
                    }
                    break;
            }

        }
    };
    /**
     * Checks the sync status once and posts the matching code to handler; only code 0 schedules
     * another pass.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            // The helper is created or reopened here in case it was not ready when the check runs.
            if (mDbHelper == null) {
                mDbHelper = new ContactDbHelper(ConNameSelActivity.this);
            }
            if (!mDbHelper.bIfDBOpen()) {
                mDbHelper.open();
            }
            String isSync = mDbHelper.ifNeedSync(Cache.ORG_ID);
            // The budget counts polls, not minutes: each pass subtracts 1 and passes are one
            // second apart. A client.socketout of 30000 gives 30 passes, about 30 seconds, before
            // message 3. A sync that has just finished on the last pass is reported as done, not
            // as a timeout.
            totalSeconds = totalSeconds - 1;
            if (totalSeconds < 1 && !isSync.equals("true")) {
                message.what = 3;
            } else if (isSync.equals("")) {
                message.what = 0;
            } else if (isSync.equals("false")) {
                message.what = 1;
            } else if (isSync.equals("true")) {
                message.what = 2;
            }
            // Exactly one code is posted per pass; with status "true" after the budget runs out,
            // code 2 is sent.
            handler.sendMessage(message);
        }
    };
    /**
     * Counter that nothing in this class reads or changes.
     */
    private int time = 0;
    /**
     * Waits for the alphabet bar to get a real height before binding it to the list, since a view
     * has no height until layout has run.
     */
    private Handler alphaBarHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 索引栏尚未完成布局,延时后重新检查
                case 0:
                    alphaBarHandler.postDelayed(alphaBarRunnable, 500);
                    break;
                case 1:
                    alpha.setListView(personList);
                    int height = alpha.getHeight();
                    alpha.setHight(height);
                    alpha.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };
    /**
     * Reads the bar's current height; zero means layout is still pending, so code 0 retries 500 ms
     * later.
     */
    private Runnable alphaBarRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            int height = alpha.getHeight();
            if (height < 1) {
                message.what = 0;
            } else {
                message.what = 1;
            }
            alphaBarHandler.sendMessage(message);
        }
    };

    /**
     * Full setup used for the initial list and for an empty search result: the adapter, the
     * alphabet bar init and its height polling.
     */
    private void setAdapter(List<ContactBean> list) {
        // The callback lets the adapter focus the search box and select its text.
        adapter = new ConNameSelAdapter(ConNameSelActivity.this, list, alpha, this.personList, new SearchContentSelI() {
            @Override
            public void selectConten() {
                setEditFocus(mSearchET);
                mSearchET.selectAll();
            }
        });
        this.personList.setAdapter(adapter);
        alpha.init(ConNameSelActivity.this);
        alphaBarHandler.post(alphaBarRunnable);
    }

    /**
     * Lighter variant for search results that only swaps the adapter.
     */
    private void setSearcherAdapter(List<ContactBean> list) {
        adapter = new ConNameSelAdapter(activity, list, alpha, this.personList, new SearchContentSelI() {
            @Override
            public void selectConten() {
                setEditFocus(mSearchET);
                mSearchET.selectAll();
            }
        });
        this.personList.setAdapter(adapter);
    }

    /**
     * 描述：顶部栏、底部栏按钮公用事件
     */
    @Override
    public void forClick(View v) {
        // Selection buttons read from the shared cursor, so they apply to the rows of the most
        // recent query, including a filtered search.
        switch (v.getId()) {
            case R.id.con_name_sel_select_all://全选按钮
                // Select-all adds every row as a Contact keyed by its id, so rows already selected
                // are overwritten rather than duplicated.
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // The organization's map is created lazily on the first row that finds
                        // none.
                        if (null == Cache.conPersonSel.get(Cache.ORG_ID)) {
                            Map<String, Contact> map = new LinkedHashMap<String, Contact>();
                            map.put(cursor.getString(cursor.getColumnIndex("id")),
                                    new Contact(1, Cache.ORG_ID, cursor.getString(cursor.getColumnIndex("id")), "",
                                            cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("size"))));
                            Cache.conPersonSel.put(Cache.ORG_ID, (LinkedHashMap<String, Contact>) map);
                        } else {
                            LinkedHashMap<String, Contact> map = Cache.conPersonSel.get(Cache.ORG_ID);
                            map.put(cursor.getString(cursor.getColumnIndex("id")),
                                    new Contact(1, Cache.ORG_ID, cursor.getString(cursor.getColumnIndex("id")), "",
                                            cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("size"))));
                        }
                        cursor.moveToNext();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // Invert toggles each row: a selected id is removed and an unselected one is added.
            case R.id.con_name_sel_disselect_all://反选按钮
                if (cursor != null) {
                    cursor.moveToFirst();
                    // If the organization has no map yet, the first row creates it with that row
                    // added, and each later row is toggled; for rows A, B with nothing selected,
                    // both end up selected.
                    while (!cursor.isAfterLast()) {
                        if (null == Cache.conPersonSel.get(Cache.ORG_ID)) {
                            Map<String, Contact> map = new LinkedHashMap<String, Contact>();
                            map.put(cursor.getString(cursor.getColumnIndex("id")),
                                    new Contact(1, Cache.ORG_ID, cursor.getString(cursor.getColumnIndex("id")), "",
                                            cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("size"))));
                            Cache.conPersonSel.put(Cache.ORG_ID, (LinkedHashMap<String, Contact>) map);
                        } else {
                            if (Cache.conPersonSel.get(Cache.ORG_ID).containsKey(cursor.getString(cursor.getColumnIndex("id")))) {
                                Cache.conPersonSel.get(Cache.ORG_ID).remove(cursor.getString(cursor.getColumnIndex("id")));
                            } else {
                                Cache.conPersonSel.get(Cache.ORG_ID).put(cursor.getString(cursor.getColumnIndex("id")),
                                        new Contact(1, Cache.ORG_ID, cursor.getString(cursor.getColumnIndex("id")), "",
                                                cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("size"))));
                            }
                        }
                        cursor.moveToNext();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.con_name_sel_selected://已选按钮
                //获取所有的本地变量，判断本地变量是否存在人员
                int localNum = 0;
                // Counts picks across all organizations, not only the current one.
                for (Map.Entry<String, LinkedHashMap<String, Contact>> entrypersontemp : Cache.conPersonSel.entrySet()) {
                    localNum = localNum + entrypersontemp.getValue().size();
                }
                if (localNum > 0) {
                    intent = new Intent(ConNameSelActivity.this, ConViewSelectedActivity.class);
                    ConNameSelActivity.this.startActivityForResult(intent, REQUEST_VIEW_SELECTED);
                } else {
                    showToast(activity, "还没有已选择人员!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.con_name_sel_finish://导出按钮的操作
                // Export needs at least one pick in any organization; otherwise it warns and stops
                // before showing the dialog.
                int selNum = 0;
                for (Map.Entry<String, LinkedHashMap<String, Contact>> entrysel : Cache.conPersonSel.entrySet()) {
                    selNum = selNum + entrysel.getValue().size();
                }
                if (selNum == 0) {
                    showToast(activity, "请选择人员后进行导出操作!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    return;
                }
                initCustomDialog(activity);
                finishButton.performLongClick();
                break;
            default:
                break;
        }
    }

    /**
     * 描述：自定义弹出list框
     */
    public void initCustomDialog(Context activity_) {
        //创建数据源
        ArrayList<String> data = new ArrayList<String>();
        // The click handler below relies on this order: position 0 overwrite, 1 keep existing, 2
        // cancel.
        data.add("覆盖手机联系人");
        data.add("不覆盖已有手机联系人");
        data.add("取消操作");

        ListView listView = new ListView(activity_);
        listView.setAdapter(new MineCustomDialogListAdapter(activity_, data));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // Both export choices first expand the selected departments in Cache.conUnitSel
                // into people by calling getUserIdAndNameByDeptId for each stored entry.
                switch (pos) {
                    case 0:
                        //先将部门通讯录的人员导入到本地变量中
                        if (!Cache.conUnitSel.isEmpty()) {
                            for (Map.Entry<String, LinkedHashMap<String, Contact>> entryunittemp : Cache.conUnitSel.entrySet()) {
                                String deptId = entryunittemp.getKey();
                                LinkedHashMap<String, Contact> persontemp = entryunittemp.getValue();
                                for (Map.Entry<String, Contact> entrypersontemp : persontemp.entrySet()) {
                                    Contact contact = entrypersontemp.getValue();
                                    String deptCode = contact.getDeptCode();
                                    getUserIdAndNameByDeptId(deptId, deptCode);
                                }
                            }
                        }
                        //覆盖前先确认
                        mInDialog = new com.bribetor.components.AlertDialog(activity);
                        // Builds the confirmation that overwrite is destructive; the export itself
                        // runs only from its right-hand button.
                        mInDialog.setTitle("提示").setIcon(R.drawable.common_tips)
                                .setMsg("覆盖联系人操作将会覆盖手机通讯录中同名的联系人，您确定要进行此操作吗？")
                                .setLeftBtnText("取消").setRightBtnText("确定")
                                .setLeftBtnListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mInDialog.dismiss();
                                    }
                                }).setRightBtnListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Export receives the whole person cache with flag false
                                        // and type "UNIT", then the screen closes with
                                        // RESULT_CANCELED.
                                        ContactClient contactClient = new ContactClient();
                                        //导出联系单位
                                        contactClient.exportBook(activity, Cache.conPersonSel, false, "UNIT");
                                        showToast(activity, "正在导出,请稍后查看!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                        ConNameSelActivity.this.activity.setResult(RESULT_CANCELED);
                                        ConNameSelActivity.this.activity.finish();
                                        mInDialog.dismiss();
                                    }
                                });
                        // Closes the choice list; the confirmation is a separate dialog.
                        mDialog.dismiss();
                        break;
                    case 1:
                        //先将部门通讯录的人员导入到本地变量中
                        if (!Cache.conUnitSel.isEmpty()) {
                            for (Map.Entry<String, LinkedHashMap<String, Contact>> entryunittemp : Cache.conUnitSel.entrySet()) {
                                String deptId = entryunittemp.getKey();
                                LinkedHashMap<String, Contact> persontemp = entryunittemp.getValue();
                                for (Map.Entry<String, Contact> entrypersontemp : persontemp.entrySet()) {
                                    Contact contact = entrypersontemp.getValue();
                                    String deptCode = contact.getDeptCode();
                                    getUserIdAndNameByDeptId(deptId, deptCode);
                                }
                            }
                        }
                        // Same export as the overwrite path but with flag true and no confirmation
                        // step.
                        ContactClient contactClient = new ContactClient();
                        //导出联系单位
                        contactClient.exportBook(activity, Cache.conPersonSel, true, "UNIT");
                        showToast(activity, "正在导出,请稍后查看!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        // The result is RESULT_CANCELED even when export starts, so the caller
                        // cannot tell this exit from a back press by result code.
                        ConNameSelActivity.this.activity.setResult(RESULT_CANCELED);
                        ConNameSelActivity.this.activity.finish();
                        mDialog.dismiss();
                        break;
                    case 2:
                        //更新适配器
                        adapter.notifyDataSetChanged();
                        // Cancel only refreshes the list and closes the choice dialog; picks stay
                        // in the cache.
                        mDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        // The list view is the dialog's whole content, set with zero spacing around it.
        mBuilder = new AlertDialog.Builder(activity);
        mDialog = mBuilder.create();
        mDialog.setView(listView, 0, 0, 0, 0);
        mDialog.show();
    }

    /*
     * 接收返回的的结果码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the selected-people screen is handled; any other result leaves the
        // screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_VIEW_SELECTED:
                    //重新获取全局变量,查看是否还有未选择人员
                    int localNum = 0;
                    // That screen may have removed picks, so the count is taken again from the
                    // cache.
                    for (Map.Entry<String, LinkedHashMap<String, Contact>> entryorg : Cache.conPersonSel.entrySet()) {
                        localNum = localNum + entryorg.getValue().size();
                    }
                    if (localNum > 0) {
                        Button exportBtn = (Button) findViewById(R.id.con_name_sel_finish);
                        // Simulates a tap on the export button when picks remain.
                        exportBtn.performClick();
                    } else {
                        showToast(activity, "请选择人员后进行导出操作!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 描述：手机硬件返回按钮动作
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaving by the back key empties the selection for every organization, not only the
        // current one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing is skipped when the cache is null or already empty.
            if (Cache.conPersonSel != null && Cache.conPersonSel.size() > 0) {
                Cache.conPersonSel.clear();//清空全局变量
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 描述：手机硬件返回按钮
     *
     */
    @Override
    public void onBackPressed() {
        // Back press only finishes; the cache clearing happens in onKeyDown, which runs first for
        // the back key.
        this.finish();
    }

    /*
     * 激活输入框的输入光标
     */
    private void setEditFocus(EditText param) {
        // Both focus flags are set before requesting focus, so the field can take focus in touch
        // mode.
        param.setFocusable(true);
        param.setFocusableInTouchMode(true);
        // 请求获得焦点
        param.requestFocus();
    }

    /*
     * 选中搜索框内容的回调接口
     */
    public interface SearchContentSelI {
        /**
         * Called by the adapter to put the cursor into the search box with its text selected.
         */
        public void selectConten();
    }

    /*
     * 方法名：GetDataAsync
     * 描述：进入页面时初始化查询本地通讯录数据
     */
    private class GetDataAsync extends AsyncTask<String, Integer, Boolean> {
        /**
         * Loads every contact of the organization on a worker thread and builds the list on the UI
         * thread.
         */
        @Override
        protected void onPreExecute() {
            // This dialog can be cancelled, unlike the sync wait dialog.
            dialog = CustomProgressDialog.show(activity, "", "正在获取通讯录,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // An empty filter returns the organization's full list; the cursor is stored in
                // the shared field for later searches and selection buttons.
                cursor = mDbHelper.queryUserDataByOrgId(Cache.ORG_ID, "");
            } catch (Exception e) {
                // Any query failure turns into false and is reported by onPostExecute as a toast.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    // No rows means no adapter is set and the list stays empty.
                    if (cursor != null && cursor.getCount() > 0) {
                        contactIdMap = new HashMap<String, ContactBean>();
                        list = new ArrayList<ContactBean>();
                        cursor.moveToFirst();
                        for (int k = 0; k < cursor.getCount(); k++) {
                            cursor.moveToPosition(k);
                            String userId = cursor.getString(cursor.getColumnIndex("id"));
                            String displayName = cursor.getString(cursor.getColumnIndex("name"));
                            String phoneNumber = cursor.getString(cursor.getColumnIndex("size"));
                            String photoUrl = cursor.getString(cursor.getColumnIndex("code"));
                            String sortKey = cursor.getString(cursor.getColumnIndex("sortkey"));
                            String deptName = cursor.getString(cursor.getColumnIndex("dept_name"));
                            //跳过无号码的人员,并避免重复记录的出现
                            if (TextUtils.isEmpty(phoneNumber)) {
                                // The initial load skips contacts whose phone number is null or
                                // empty.
                                continue;
                            } else if (contactIdMap.containsKey(userId)) {
                                continue;
                            } else {
                                ContactBean contactBean = new ContactBean();
                                contactBean.setDisplayName(displayName);
                                contactBean.setPhoneNum(phoneNumber);
                                contactBean.setPhotoUrl(photoUrl);
                                contactBean.setSortKey(sortKey);
                                contactBean.setUserId(userId);
                                contactBean.setDeptName(deptName);
                                list.add(contactBean);
                                contactIdMap.put(userId, contactBean);
                            }
                        }
                        // If every row was skipped, no adapter is set.
                        if (list.size() > 0) {
                            setAdapter(list);
                        }
                    }
                } else {
                    showToast(activity, "获取通讯录数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "获取通讯录数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            } finally {
                // The dialog is dismissed on every outcome, including exceptions while building
                // the list.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }
}
