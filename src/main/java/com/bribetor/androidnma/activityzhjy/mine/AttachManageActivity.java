/*
 * Lists the files in the app's attachment download folder and lets the user search, open or delete
 * them. Each scan runs in AttachManagerAsync: it fills mScanList off the UI thread, then copies it
 * into mAttachArrayList, the list the adapter displays. Typing in the search box starts a fresh
 * scan filtered by the trimmed text, and tapping a row either opens the file through
 * AttachOpenAsync or toggles its selection. In delete mode, checked rows are gathered into
 * deleteList, which AttachDeleteAsync hands to deletefile before dropping the rows whose files are
 * gone.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.attach.FileFilter;
import com.bribetor.androidnma.activityzhjy.attach.SortUtils;
import com.bribetor.androidnma.adapter.AttachManagerAdapter;
import com.bribetor.androidnma.domain.AttachManagerInfo;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each AttachManagerInfo carries two flags: ifShow marks delete mode and ifChecked marks a row
 * selected for deletion.
 */
public class AttachManageActivity extends BaseActivity {
    private EditText mSearchEditText;
    private ImageButton mSearchClearIB;
    /**
     * The adapter holds this exact list instance, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private ArrayList<AttachManagerInfo> mAttachArrayList = new ArrayList<AttachManagerInfo>();
    /**
     * Filled by readfile on the background thread and read only after the scan ends, in
     * onPostExecute, so the displayed list never changes mid-scan.
     */
    private ArrayList<AttachManagerInfo> mScanList = new ArrayList<AttachManagerInfo>();
    private String searchTitle = "";
    private AttachManagerAdapter mAdapter;

    /**
     * Rebuilt from the checked rows on each delete click, then read both by the background delete
     * and by the row removal that follows it.
     */
    private List<AttachManagerInfo> deleteList = new ArrayList<AttachManagerInfo>();
    private LinearLayout mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window feature
        // cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mine_down_center);
        activity = this;
        init();
        // searchTitle starts empty, so the first scan lists every file the filter accepts.
        new AttachManagerAsync().execute("");
    }

    private void init() {
        initCommonTopOptBar(new String[]{"下载中心"}, "删除", true, false);
        commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar's visibility doubles as the delete-mode state: showing it sets
                // ifShow on every row, and hiding it clears both flags.
                if (mBottomView.getVisibility() == View.GONE) {
                    mBottomView.setVisibility(View.VISIBLE);
                    if (mAttachArrayList.size() > 0) {
                        for (AttachManagerInfo info : mAttachArrayList) {
                            info.setIfShow(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    for (AttachManagerInfo info : mAttachArrayList) {
                        info.setIfShow(false);
                        info.setIfChecked(false);
                    }
                    mBottomView.setVisibility(View.GONE);
                    // The adapter is created only when a scan finishes, so it can still be null if
                    // delete mode is toggled before then.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        mSearchEditText = (EditText) findViewById(R.id.common_search_et);
        mSearchClearIB = (ImageButton) findViewById(R.id.common_search_clear_ib);
        mSearchEditText.addTextChangedListener(textWatcher);
        mSearchClearIB.setOnClickListener(clickListener);
        mBottomView = (LinearLayout) findViewById(R.id.common_bottom_del_ll);
    }

    @Override
    public void forClick(View view) {
        int id = view.getId();
        if (id == R.id.common_bottom_del_all) {
            mAdapter.checkAll();
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.common_bottom_del_reverse) {
            mAdapter.reverse();
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.common_bottom_del_del) {
            // The bar is kept visible while the confirmation dialog decides whether to run the
            // delete.
            mBottomView.setVisibility(View.VISIBLE);
            deleteList.clear();
            // Only rows the user checked are collected, for example 2 of 5 rows gives a two-entry
            // deleteList.
            for (int i = 0; i < mAttachArrayList.size(); i++) {
                if (mAttachArrayList.get(i).getIfChecked()) {
                    deleteList.add(mAttachArrayList.get(i));
                }
            }
            if (deleteList.size() > 0) {
                AlertDialog dialog = new AlertDialog(activity);
                dialog.setTitle("提示").setMsg("您确认要删除选中项吗?").setLeftBtnText("删除").setRightBtnText("取消")
                        .setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The delete runs in the background and reads the deleteList just
                                // built above.
                                new AttachDeleteAsync().execute("");
                                dialog.dismiss();
                            }
                        })
                        .setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            } else {
                showToast(activity, "请选择要删除的文件!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            }
        } else if (id == R.id.common_bottom_del_cancel) {
            // Cancel leaves delete mode the same way the top-bar toggle does: both flags are
            // cleared and the bar is hidden.
            for (AttachManagerInfo info : mAttachArrayList) {
                info.setIfShow(false);
                info.setIfChecked(false);
            }
            mBottomView.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including the one made by the clear button, starts a new scan using the
            // current text as the filter.
            startSearch();
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.common_search_clear_ib) {
                // With an empty filter there is nothing to clear. Otherwise setText("") fires
                // afterTextChanged, which rescans with no filter.
                if (!searchTitle.equals("")) {
                    mSearchEditText.setText("");
                }
            }

        }
    };

    private void startSearch() {
        // The text is trimmed, so a search of only spaces behaves the same as no search.
        searchTitle = mSearchEditText.getText().toString().trim();
        new AttachManagerAsync().execute("");
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is forced back up after each edit so typing can go on while the list
        // reloads.
        inputMethodManager.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
    }

    private class AttachOpenAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // Any dialog left by an earlier task is dismissed first, so only the newest dialog
            // stays on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = CustomProgressDialog.show(AttachManageActivity.this, "", "正在打开文件，请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                try {
                    // The path arrives as the second parameter and the extension as the first,
                    // matching the order used at the row click.
                    File f = new File(params[1]);
                    String Extension = params[0];
                    openFile(f, Extension);
                } catch (ActivityNotFoundException e) {
                    showToast(activity, "没有打开该类型文件的软件，请在软件市场下载相应软件进行安装后执行该操作!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
                // This returns true even when no app can open the file, since that case is caught
                // above. False comes only from other exceptions, and onPostExecute reports it with
                // the same message.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (!result) {
                    showToast(activity, "没有打开该类型文件的软件，请在软件市场下载相应软件进行安装后执行该操作!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "获取文件失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    private class AttachManagerAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = CustomProgressDialog.show(AttachManageActivity.this, "", "正在获取下载的文件，请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                msg = "";
                // The scan list is emptied before each scan so results from earlier searches do
                // not pile up.
                mScanList.clear();
                // searchTitle is read when the task runs, so it uses the latest text typed before
                // the background work began.
                return readfile(FileHelper.ATTACH_PATH, searchTitle);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "加载文件失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The results are copied into the adapter's own list on the UI thread, because the
                // adapter may only see changes made on that thread.
                mAttachArrayList.clear();
                mAttachArrayList.addAll(mScanList);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (result) {
                    // An empty result still creates and binds the adapter, so later scans can
                    // refresh it. A toast appears only when there is no search text, and an empty
                    // search result just shows an empty list.
                    if (mAttachArrayList == null || mAttachArrayList.size() == 0) {
                        if (mAdapter == null) {
                            mAdapter = new AttachManagerAdapter(AttachManageActivity.this, mAttachArrayList);
                            mPullToRefreshListView.setAdapter(mAdapter);
                        }
                        if (searchTitle.equals("")) {
                            showToast(activity, "暂时没有文件!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                        } else {
                            mAttachArrayList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mAdapter == null) {
                            mAdapter = new AttachManagerAdapter(AttachManageActivity.this, mAttachArrayList);
                            mPullToRefreshListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        // The click listener is installed again after each non-empty scan so that
                        // it indexes the current list.
                        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView,
                                                    int position, long id) {
                                // The row id, not the position, is cast and used as the index into
                                // mAttachArrayList.
                                int pos = (int) id;
                                AttachManagerInfo info = mAttachArrayList.get(pos);

                                // In delete mode a tap flips the row's checked flag. Otherwise the
                                // tap opens the file, passing the extension first and the path,
                                // made by joining folder and name, second.
                                if (info.getIfShow()) {
                                    mAttachArrayList.get(pos).setIfChecked(!info.getIfChecked());
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    new AttachOpenAsync().execute(mAttachArrayList.get(pos).getExtension(), FileHelper.ATTACH_PATH + mAttachArrayList.get(pos).getName());
                                }
                            }
                        });
                    }
                } else {
                    showToast(activity, "加载文件失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "加载文件失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    private class AttachDeleteAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // Unlike the other two tasks, this one does not dismiss a dialog left from before; it
            // replaces the reference with a new one.
            progressDialog = CustomProgressDialog.show(AttachManageActivity.this, "", "正在删除文件，请稍候...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                msg = "";
                // The background delete works on the shared deleteList and the attachment folder.
                return deletefile(FileHelper.ATTACH_PATH, deleteList);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "删除文件失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // A row is removed only if its file no longer exists, so a delete that stops early
                // still removes the rows it managed to delete. The entries are the same objects
                // taken from mAttachArrayList.
                for (int i = 0; i < deleteList.size(); i++) {
                    if (!new File(FileHelper.ATTACH_PATH + deleteList.get(i).getName()).exists()) {
                        mAttachArrayList.remove(deleteList.get(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The toast reflects whether every selected file was deleted, not whether any row
                // was removed.
                if (result) {
                    showToast(activity, "删除文件成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                } else {
                    showToast(activity, "删除文件失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "删除文件失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * Builds one entry for each plain file that passes the title filter, in the order SortUtils
     * gives. Any exception is printed, and the method returns true in every case, so a scan that
     * fails to list the folder shows up as an empty result.
     */
    public boolean readfile(String filepath, String title) {
        try {
            File file = new File(filepath);
            FileFilter filter = new FileFilter(title);
            // A path that is not a directory adds nothing and still counts as success.
            if (file.isDirectory()) {
                File[] files = file.listFiles(filter);
                SortUtils.sort(files);
                for (int i = 0; i < files.length; i++) {
                    File dirfile = files[i];
                    // 只列出文件，子目录跳过
                    if (!dirfile.isDirectory()) {
                        String attachname = dirfile.getName();
                        long size = dirfile.length();
                        // The extension is the text after the last dot. For example,
                        // "report.v2.pdf" has its last dot at index 9 and yields "pdf". A name
                        // with no dot gives lastIndexOf -1, so the whole name becomes the
                        // extension, as in "README" giving "README".
                        String extension = attachname.substring(attachname.lastIndexOf(".") + 1, attachname.length());

                        AttachManagerInfo info = new AttachManagerInfo();
                        info.setName(attachname);
                        // The size is stored as the decimal byte count, for example 2048 bytes
                        // becomes "2048".
                        info.setRealSize(String.valueOf(size));
                        info.setExtension(extension);
                        // New entries start unchecked and out of delete mode, so a rescan leaves
                        // delete mode for every row.
                        info.setIfChecked(false);
                        info.setIfShow(false);
                        mScanList.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 删除文件
     *
     * @param filePath   文件所在目录
     * @param deleteList 要删除的文件
     * @return 删除成功返回 true，否则返回 false。
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static boolean deletefile(String filePath, List<AttachManagerInfo> deleteList) throws FileNotFoundException, IOException {

        // An empty list skips the loop and returns true.
        try {
            String filename;
            for (int i = 0; i < deleteList.size(); i++) {
                // The folder and the name are joined with no separator added, so filePath must
                // already end with one.
                filename = filePath + deleteList.get(i).getName();
                File f = new File(filename);
                // Stops at the first entry that is a directory or missing. Entries before it are
                // already deleted; the caller removes the rows whose files are gone.
                if (f.isDirectory()) {
                    return false;
                }
                if (f.exists()) {
                    // Success means each entry existed, was not a directory and was deleted.
                    if (!f.delete()) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are turned into false here instead of leaving the method.
            return false;
        }
        return true;
    }

    private void openFile(File f, String extension) {
        try {
            Intent intent = new Intent();
            // NEW_TASK is added so the viewer can be started as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The MIME type comes only from the stored extension, so a file whose name has no dot
            // is typed by its whole name.
            String type = AndroidHelper.getMIMEType(extension);
            // 7.0 及以上通过 FileProvider 提供文件 Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果 SDK 版本 >=24,即：Build.VERSION.SDK_INT >= 24
                // The read grant lets the receiving app open the content Uri made below.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // FileProvider builds a content Uri only for files under paths configured for this
                // authority. Otherwise it throws, and that exception is caught by AttachOpenAsync,
                // not by the catch below.
                Uri uri = FileProvider.getUriForFile(activity, "com.bribetor.androidnma.activityzhjy.fileProvider", f);
                intent.setDataAndType(uri, type);
            } else {
                // Below API 24 a plain file Uri is passed straight to the viewer.
                intent.setDataAndType(Uri.fromFile(f), type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the type, the user is told to install one and the method returns
            // normally.
            showToast(activity, "没有打开该类型文件的软件，请在软件市场下载相应软件进行安装后执行该操作!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
        }
    }

}
