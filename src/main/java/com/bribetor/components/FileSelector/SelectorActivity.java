/*
 * Lets the user pick a file from media-store categories and hands its canonical path back to the
 * calling activity. onCreate builds the list and starts getFiles. Each tab or category tap changes
 * parentType and subType, and refreshData turns subType into a uri and selection before calling
 * getFiles again. The worker thread queries ContentResolverUtil and passes results to mHandler,
 * which swaps mDatas and rebuilds the adapter. Tapping a file goes through postion and a confirm
 * dialog; SubmitListener checks the file and then selectFile returns RESULT_OK with the path and
 * finishes.
 */
package com.bribetor.components.FileSelector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.file.FileBrowserActivity;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectorActivity extends BaseActivity implements CustomListener {

	private static final int QUERY_OK = 0;
	private static final int QUERY_FAIL = 1;
	private ExpandableListView fileListView;
	private FileSelectorAdapter adapter;
	/**
	 * Raw list of FileBean groups, each holding FileProperty children (postion casts them that
	 * way). It is only changed on the main thread, by refreshData and by mHandler.
	 */
	private List mDatas = new ArrayList();
	/**
	 * parentType 0 is the top "all" tab and 1 the image tab; subType picks the category that
	 * refreshData maps, from 0 to 6.
	 */
	private int parentType = 0;
	private int subType = 0;
	/**
	 * Size cap in MB for devices reporting at least 700 MB of memory; 1024 * 1024 * 10 = 10485760
	 * bytes.
	 */
	public static final long newFileSize = 10;
	/**
	 * uri and selection are written on the main thread and read by the worker in getFiles, so they
	 * must be set before getFiles is called.
	 */
	private Uri uri = ContentProviderUri.OTHER.getUri();
	private String selection = OtherCategorySelection.ALL.getSelection();
	/**
	 * Parsed with Long.parseLong in SubmitListener, so it must hold a plain byte count.
	 */
	private final String fileLimitSize = Cache.UPLOAD_FILE_LIMIT_SIZE;
	/**
	 * Request code for FileBrowserActivity; onActivityResult uses it to tell a cancelled browse
	 * apart from other cancels.
	 */
	private final int FILE_CHOOSE_RETURN = 1;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_OK:
				// Image results (subType 1) use a grid child layout and the true flag; every other
				// category uses the plain sub-item row.
				if (subType == 1) {
					adapter = null;
					adapter = new FileSelectorAdapter(SelectorActivity.this,
							SelectorActivity.this.mDatas,
							R.layout.adapter_file_selector_item,
							R.layout.adapter_image_gridview, true,
							SelectorActivity.this);
					fileListView.setAdapter(adapter);
				} else {
					adapter = null;
					adapter = new FileSelectorAdapter(activity,
							SelectorActivity.this.mDatas,
							R.layout.adapter_file_selector_item,
							R.layout.adapter_file_selector_sub_item, false,
							SelectorActivity.this);
					fileListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// When the result is empty, the no-data layout becomes the list's empty view so it
				// shows in place of the rows.
				if (SelectorActivity.this.mDatas.size() < 1) {
					fileListView.setEmptyView(mListViewNoDataLL);
				} else {
					// The no-data view is only installed as the empty view when
					// the result is empty.
					mListViewNoDataLL.setVisibility(View.GONE);
				}
				progressDialog.dismiss();
				break;
			// Only sent from the catch around thread creation in getFiles. Query errors inside the
			// worker's run never reach this case.
			case QUERY_FAIL:
				progressDialog.dismiss();
				SelectorActivity.this.mDatas.clear();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector);
		// activity must be set before initLayout and the progress dialog, because both pass it as
		// the context.
		activity = this;
		initLayout();
		progressDialog = CustomProgressDialog.show(activity, "", "正在扫描文件...",
				true);
		getFiles();
	}

	/**
	 * Top tabs (mid1, mid2) set both parentType and subType; the category buttons change only
	 * subType. Each path that changes a category ends in refreshData, which recomputes uri and
	 * selection.
	 */
	public void forClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_opt_panel_mid1_tv:
			parentType = 0;
			subType = 0;
			((TextView) findViewById(R.id.common_top_opt_panel_mid1_tv))
					.setTextColor(getResources().getColor(R.color.text_color));
			((TextView) findViewById(R.id.common_top_opt_panel_mid2_tv))
					.setTextColor(getResources().getColor(R.color.black2));
			((TextView) findViewById(R.id.all)).setVisibility(View.VISIBLE);
			// Overwritten again by case 0 of refreshData, which sets both uri and selection.
			selection = OtherCategorySelection.ALL.getSelection();
			findViewById(R.id.images_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.all_line).setVisibility(View.VISIBLE);
			findViewById(R.id.document_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.common_top_opt_panel_mid1_view).setVisibility(
					View.VISIBLE);
			findViewById(R.id.common_top_opt_panel_mid2_view).setVisibility(
					View.GONE);
			refreshData();
			break;
		case R.id.common_top_opt_panel_mid2_tv:
			parentType = 1;
			subType = 1;
			((TextView) findViewById(R.id.common_top_opt_panel_mid2_tv))
					.setTextColor(getResources().getColor(R.color.text_color));
			((TextView) findViewById(R.id.common_top_opt_panel_mid1_tv))
					.setTextColor(getResources().getColor(R.color.black2));
			((TextView) findViewById(R.id.all)).setVisibility(View.GONE);
			findViewById(R.id.all_line).setVisibility(View.GONE);
			findViewById(R.id.document_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.images_line).setVisibility(View.VISIBLE);
			findViewById(R.id.common_top_opt_panel_mid2_view).setVisibility(
					View.VISIBLE);
			findViewById(R.id.common_top_opt_panel_mid1_view).setVisibility(
					View.GONE);
			uri = ContentProviderUri.IMAGES.getUri();
			refreshData();
			break;
		case R.id.all:
			subType = 0;
			findViewById(R.id.images_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.document_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.all_line).setVisibility(View.VISIBLE);
			refreshData();
			break;
		case R.id.images:
			subType = 1;
			findViewById(R.id.images_line).setVisibility(View.VISIBLE);
			findViewById(R.id.document_line).setVisibility(View.INVISIBLE);
			// The "all" tab is hidden (GONE) under the image parent, so its underline is removed
			// too; otherwise it stays INVISIBLE and keeps its space.
			if (parentType == 1) {
				findViewById(R.id.all_line).setVisibility(View.GONE);
			} else {
				findViewById(R.id.all_line).setVisibility(View.INVISIBLE);
			}
			refreshData();
			break;
		case R.id.moive:
			subType = 2;
			findViewById(R.id.images_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.movie_line).setVisibility(View.VISIBLE);
			findViewById(R.id.document_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.app_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.others_line).setVisibility(View.INVISIBLE);
			refreshData();
			break;
		case R.id.docment:
			subType = 3;
			findViewById(R.id.images_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.document_line).setVisibility(View.VISIBLE);
			if (parentType == 1) {
				findViewById(R.id.all_line).setVisibility(View.GONE);
			} else {
				findViewById(R.id.all_line).setVisibility(View.INVISIBLE);
			}
			refreshData();
			break;
		case R.id.app:
			subType = 4;
			findViewById(R.id.images_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.movie_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.document_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.app_line).setVisibility(View.VISIBLE);
			findViewById(R.id.others_line).setVisibility(View.INVISIBLE);
			refreshData();
			break;
		case R.id.others:
			subType = 5;
			findViewById(R.id.images_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.movie_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.document_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.app_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.others_line).setVisibility(View.VISIBLE);
			refreshData();
			break;
		case R.id.common_top_opt_panel_back__tv:
			// The back-panel text, labelled "全部" in initLayout, opens the full file browser; the
			// path it returns is handled in onActivityResult.
			intent = new Intent(activity, FileBrowserActivity.class);
			startActivityForResult(intent, FILE_CHOOSE_RETURN);
			break;
		case R.id.common_top_opt_panel_right_tv:
			setResult(RESULT_CANCELED);
			SelectorActivity.this.finish();
			break;
		}
	}

	/**
	 * Clears mDatas and notifies at once so old rows vanish while the dialog shows. For example,
	 * subType 3 maps to the OTHER uri with the DOC selection, and getFiles then sorts by
	 * "MimeType"; subType 5 uses OTHER with no selection.
	 */
	public void refreshData() {
		progressDialog = CustomProgressDialog.show(activity, "", "正在扫描文件...",
				true);
		SelectorActivity.this.mDatas.clear();
		// Relies on adapter being non-null, which initLayout guarantees before any click.
		adapter.notifyDataSetChanged();
		switch (subType) {
		case 0:
			uri = ContentProviderUri.OTHER.getUri();
			selection = OtherCategorySelection.ALL.getSelection();
			getFiles();
			break;
		case 1:
			uri = ContentProviderUri.IMAGES.getUri();
			selection = null;
			getFiles();
			break;
		case 2:
			uri = ContentProviderUri.MOVIE.getUri();
			selection = null;
			getFiles();
			break;
		case 3:
			uri = ContentProviderUri.OTHER.getUri();
			selection = OtherCategorySelection.DOC.getSelection();
			getFiles();
			break;
		case 4:
			uri = ContentProviderUri.OTHER.getUri();
			selection = OtherCategorySelection.APK.getSelection();
			getFiles();
			break;
		case 5:
			uri = ContentProviderUri.OTHER.getUri();
			selection = null;
			getFiles();
			break;
		case 6:
			uri = ContentProviderUri.OTHER.getUri();
			selection = OtherCategorySelection.ALL.getSelection();
			getFiles();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		((TextView) findViewById(R.id.common_top_opt_panel_back__tv))
				.setText("全部");
		fileListView = (ExpandableListView) findViewById(R.id.file_list);
		adapter = new FileSelectorAdapter(activity,
				SelectorActivity.this.mDatas,
				R.layout.adapter_file_selector_item,
				R.layout.adapter_file_selector_sub_item, false,
				SelectorActivity.this);
		fileListView.setAdapter(adapter);
		// Looked up here because mHandler uses it as the empty view or hides it.
		mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
	}

	// 在后台线程中按当前分类查询文件
	public void getFiles() {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (this) {
						// Results go into a local list so the worker thread never touches mDatas;
						// the swap is posted to the main thread.
						final List result = new ArrayList();
						// When parentType is 1 and subType is neither 1 nor 3 (after tapping
						// "moive", for example), no branch runs and an empty list is delivered.
						if (parentType == 1 && subType == 1) {
							result
									.addAll(ContentResolverUtil
											.queryContent(SelectorActivity.this, uri,
													selection, null));
						} else if (subType == 3) {
							result
									.addAll(ContentResolverUtil
											.queryContent(SelectorActivity.this, uri,
													selection, "MimeType"));
						} else if (parentType == 0 && subType != 3) {
							result
									.addAll(ContentResolverUtil
											.queryContent(SelectorActivity.this, uri,
													selection, "Date"));
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								SelectorActivity.this.mDatas.clear();
								SelectorActivity.this.mDatas.addAll(result);
							}
						});
						// The shared list is replaced and the adapter rebuilt on
						// the main thread through mHandler, in that order.
						mHandler.sendEmptyMessage(QUERY_OK);
					}
				}
			}).start();

		} catch (Exception e) {
			// Reached only if creating or starting the thread throws; exceptions inside run are
			// not caught here.
			mHandler.sendEmptyMessage(QUERY_FAIL);
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				// A null data Intent or missing extra throws here, and the catch swallows it, so
				// nothing is returned.
				String filePath = data.getStringExtra("file_path");
				File file = new File(filePath);
				selectFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (resultCode == RESULT_CANCELED) {
			if (requestCode != FILE_CHOOSE_RETURN) {
				try {
					setResult(RESULT_CANCELED);
					SelectorActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void postion(int group, int child) {
		FileProperty fileProperty = (FileProperty) ((FileBean) mDatas.get(group))
				.getFiles().get(child);
		mTipDialog = new BaseActivity.TipDialog(activity, 0.8, 0.3, "您确定要上传该文件吗？", null, null,
				new SubmitListener(new File(fileProperty.getPath())))
				.getInstance();
	}

	/**
	 * 获取手机内存大小
	 * 
	 * @return
	 */
	public static long getTotalMemory() {
		// Parses the first line of /proc/meminfo, splitting on whitespace and taking the second
		// token as kilobytes. For example, "MemTotal: 2048000 kB" splits into ["MemTotal:",
		// "2048000", "kB"] and gives 2048000 * 1024 = 2097152000 bytes. Returns 0 on IOException.
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] arrayOfString;
		long initial_memory = 0;

		try {
			FileReader localFileReader = new FileReader(memInfoPath);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			arrayOfString = firstLine.split("\\s+");
			for (String num : arrayOfString) {
				// Logs each token, using the whole first line as the tag.
				Log.i(firstLine, num + "\t");
			}
			initial_memory = Long.parseLong(arrayOfString[1]) * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			localBufferedReader.close();

		} catch (IOException e) {
		}
		return initial_memory;
	}

	/**
	 * 确认上传前校验所选文件
	 */
	private class SubmitListener implements View.OnClickListener {
		private File file;

		public SubmitListener(File file) {
			this.file = file;
		}

		@Override
		public void onClick(View v) {
			// available() gives the byte count as an int; -1 marks a file that could not be
			// opened.
			int fileSize;
			try {
				FileInputStream fis = new FileInputStream(file);
				fileSize = fis.available();
				fis.close();
			} catch (Exception e) {
				fileSize = -1;
				showToast(activity, "上传文件失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			}
			// Checks run in order: no dot in the name, then a size of zero or an unreadable file,
			// then the size cap. Only the first failing check shows its toast.
			if (file.getName().indexOf(".") < 0) {
				showToast(activity, "文件类型异常，不能被上传!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			} else if (fileSize == 0 || fileSize == -1) {
				showToast(activity, "该文件大小为0或已被损坏，不能被上传!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			} else {
				// 内存小于700MB的设备使用配置的上传大小限制
				if (getTotalMemory() < 700 * 1024 * 1024) {
					if (file.length() > Long.parseLong(fileLimitSize)) {
						showToast(
								activity,
								"为保证附件上传速度,请您每次上传的附件在"
										+ FileHelper.getShowFileSize(Long
												.valueOf(fileLimitSize)) + "以内!",
								Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					} else {
						selectFile(file);
					}
				} else {
					if (getTotalMemory() >= 700 * 1024 * 1024) {
						// newFileSize is a long, so the product is computed as a long: 10485760
						// bytes.
						if (file.length() > 1024 * 1024 * newFileSize) {
							showToast(activity,
									"为保证附件上传速度,请您每次上传的附件在" + newFileSize + "MB以内!",
									Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} else {
							selectFile(file);
						}
					}
				}
			}
		}

	}

	/**
	 * Returns the canonical path under the "file_path" extra. If getCanonicalPath throws, the
	 * result is still RESULT_OK but with a fresh Intent that carries no path.
	 */
	private void selectFile(File file) {
		try {
			intent = new Intent();
			intent.putExtra("file_path", file.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK, intent);
		SelectorActivity.this.finish();
	}

}
