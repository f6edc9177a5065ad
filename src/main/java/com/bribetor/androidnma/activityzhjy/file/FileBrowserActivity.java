/*
 * Lets the user walk the device's storage directories in a list and pick one file, whose canonical
 * path goes back to the calling activity as a result extra. onCreate lists the first existing
 * start directory among /mnt/, /storage/ and / with the sdcard-name filter. Item clicks, the
 * parent row, the top-bar back and the hardware back all replace the shared pair currentParent and
 * currentFiles and then call inflateListView, which sorts that array in place so list positions
 * match array indexes. Tapping a file opens a confirmation dialog built with SubmitListener, which
 * checks the name and size before selectFile finishes the activity.
 */
package com.bribetor.androidnma.activityzhjy.file;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件浏览
 */
public class FileBrowserActivity extends BaseActivity {

	private TextView mPathTV;
	
	/**
	 * Intent extra key under which selectFile puts the chosen file's canonical path; callers must
	 * read the same constant.
	 */
	public static final String FILE_PAHT = "file_path";
	
	/**
	 * Candidate start directories, tried in this order by onCreate, which assigns them again with
	 * the same values.
	 */
	private File root = new File("/mnt/");

	private File root2 = new File("/storage/");
	
	private File root3 = new File("/");

	/**
	 * Directory currently shown; every navigation step replaces it before listing, and
	 * inflateListView reads its canonical path for the label and the parent row.
	 */
	private File currentParent;

	/**
	 * Entries of currentParent as last passed to inflateListView and sorted there; click positions
	 * index straight into this array.
	 */
	private File[] currentFiles;

	private RelativeLayout parentLayout;

	/**
	 * Upload cap in bytes as a decimal string, parsed with Long.parseLong only when total memory
	 * is under 700 MB.
	 */
	private final String fileLimitSize = Cache.UPLOAD_FILE_LIMIT_SIZE;
	
	/**
	 * Set only when browsing starts at /, so getFF applies the sdcard filter to / itself but lists
	 * its direct children in full.
	 */
	private boolean defalutFlag = false;
	
	/**
	 * Upload cap in megabytes for devices with 700 MB or more; 10 gives 10*1024*1024 = 10485760
	 * bytes.
	 */
	public static final long newFileSize = 10;
	
	/**
	 * 文件过滤器
	 * 过滤规则：1，非隐藏的文件或文件夹，2包含关键字：sdcard.
	 */
	private class MyFileFilter implements FileFilter {
		/**
		 * Applied only to top-level listings, so a start directory with no sdcard-named entry
		 * shows an empty list.
		 */
		@Override
		public boolean accept(File pathname) {
			/**
			 * 1，不是隐藏的文件
			 * 2，文件名中有关键字sdcard才显示该文件
			 */
			return !pathname.isHidden() && pathname.getName().contains("sdcard");
		}
	}
	
	/**
	 * 文件过滤器
	 * 过滤规则：1，非隐藏的文件或文件夹
	 */
	private class NonHiddenFileFilter implements FileFilter {
		/**
		 * Applied to deeper directories; on Android a hidden entry is one whose name starts with a
		 * dot.
		 */
		@Override
		public boolean accept(File pathname) {
			return !pathname.isHidden();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_browser);
		activity = this;
		initCommonTopBar("\u6587\u4ef6\u6d4f\u89c8");
		commonTopOptTV.setVisibility(View.GONE);
		
		// 初始化
		listView = (ListView) findViewById(android.R.id.list);
		mPathTV = (TextView) findViewById(R.id.file_brower_path_tv);
		parentLayout = (RelativeLayout) findViewById(R.id.file_brower_back_parent_rl);
		
		// Moves currentParent to its parent before listing it with the filter getFF picks for that
		// level; any exception is only printed.
		parentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					currentParent = currentParent.getParentFile();
					currentFiles = currentParent.listFiles(getFF(currentParent.getPath()));
					inflateListView(currentFiles);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		commonTopBackTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A hidden parent row means a start directory is shown, so back cancels the
				// activity; otherwise it goes up one level like the parent row.
				if (parentLayout.getVisibility() == View.GONE) {
					FileBrowserActivity.this.setResult(RESULT_CANCELED);
					finish();
				} else {
					currentParent = currentParent.getParentFile();
					currentFiles = currentParent.listFiles(getFF(currentParent.getPath()));
					inflateListView(currentFiles);
				}
			}
		});
		
		// The first of these that exists becomes currentParent, listed with the sdcard filter.
		root = new File("/mnt/");
		root2 = new File("/storage/");
		root3 = new File("/");
		// 判断SD卡是否存在
		if (root.exists()) {
			currentParent = root;
			currentFiles = currentParent.listFiles(new MyFileFilter());
			inflateListView(currentFiles);
		} else if (root2.exists()) {
			currentParent = root2;
			currentFiles = currentParent.listFiles(new MyFileFilter());
			inflateListView(currentFiles);
		} else if (root3.exists()) {
			// Records that browsing bottoms out at /, which changes the filter getFF picks one
			// level below.
			defalutFlag = true;
			currentParent = root3;
			currentFiles = currentParent.listFiles(new MyFileFilter());
			inflateListView(currentFiles);
		} else {
			// With none of the three present, an alert is shown and the activity finishes without
			// a result.
			showToast(activity, "\u60a8\u7684\u624b\u673a\u5c1a\u672a\u88c5\u8f7dSD\u5361\uff01", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			finish();
		}

		// 设置列表项的事件监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 如果用户单击的是文件，弹出确认上传的对话框
				if (currentFiles[position].isFile()) {
					// SubmitListener keeps only the position and reads currentFiles at that index
					// again when confirmed.
					mTipDialog = new TipDialog(activity, 0.8,
							0.3, "\u60a8\u786e\u5b9a\u8981\u4e0a\u4f20\u8be5\u6587\u4ef6\u5417\uff1f", null,
							null, new SubmitListener(position))
							.getInstance();
				} else {
					// 获取用户单击的文件夹下的所有文件
					File[] tempFiles = currentFiles[position].listFiles(new NonHiddenFileFilter());
					// listFiles returns null for a folder that cannot be read; in that case and
					// for an empty folder the current view stays and an alert is shown.
					if (tempFiles != null && tempFiles.length != 0) {
						// currentParent must change before inflateListView, which reads it for the
						// path label and the parent row.
						currentParent = currentFiles[position];
						currentFiles = tempFiles;
						inflateListView(currentFiles);
					} else {
						showToast(activity, "\u5f53\u524d\u8def\u5f84\u4e0d\u53ef\u8bbf\u95ee\u6216\u8be5\u8def\u5f84\u4e0b\u6ca1\u6709\u6587\u4ef6", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					}
				}
			}
		});
	}

	/**
	 * Compares canonical paths, so /mnt/ and /mnt both hide the parent row; an IOException leaves
	 * the row's visibility as it was.
	 */
	private void inflateListView(File[] files) {
		try {
			if (currentParent.getCanonicalPath().equals("/mnt") 
					|| currentParent.getCanonicalPath().equals("/storage")) {
				parentLayout.setVisibility(View.GONE);
			} else if (currentParent.getCanonicalPath().equals("/")) {
				parentLayout.setVisibility(View.GONE);
			} else {
				parentLayout.setVisibility(View.VISIBLE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 按文件名排序，并将所有文件存入集合
		Arrays.sort(files, new Comparator<File>() {
			// Case-insensitive by upper-casing both names, and it sorts the passed array itself,
			// keeping rows aligned with currentFiles: Zeta, apple, Beta become apple, Beta, Zeta.
			@Override
			public int compare(File o1, File o2) {
				return o1.getName().toUpperCase().compareTo(o2.getName().toUpperCase());
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < files.length; i++) {
			// 定义列表项所使用的图标
			Map<String, Object> showItem = new HashMap<String, Object>();
			if (files[i].isDirectory()) {
				showItem.put("icon", R.drawable.icon_folder);
			} else if (files[i].getName().lastIndexOf(".") != -1) {
				// The key is the suffix from the last dot, dot included and lower-cased:
				// report.PDF gives .pdf.
				showItem.put("icon", AndroidHelper
						.getTypePic(files[i].getName().substring(files[i]
								.getName().lastIndexOf("."), files[i].getName()
								.length()).toLowerCase()));
			} else {
				showItem.put("icon", R.drawable.common_file_type_unknow__icon);
			}
			showItem.put("fileName", files[i].getName());
			list.add(showItem);
		}

		// 创建一个simpleAdapter
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.common_list_item_tv_iv,
				new String[] { "icon", "fileName" }, new int[] { R.id.iv_icon,
						R.id.tv_title });
		// A fresh adapter replaces the whole list on every navigation step.
		listView.setAdapter(adapter);

		// 设置mPathTV显示当前路径
		try {
			mPathTV.setText("\u5f53\u524d\u8def\u5f84\u4e3a\uff1a" + currentParent.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the filter from currentParent's path. A path whose only slash is the leading one, such
	 * as /mnt or /, gets the sdcard filter, except that after starting at / only / itself does and
	 * /mnt lists all non-hidden entries; deeper paths like /mnt/sdcard get the non-hidden filter.
	 */
	private FileFilter getFF(String path) {
		FileFilter ff;
		if (currentParent.getPath().lastIndexOf("/") == 0) {
			if (defalutFlag) {
				if (currentParent.getPath().equals("/")) {
					ff = new MyFileFilter();
				} else {
					ff = new NonHiddenFileFilter();
				}
			} else {
				ff = new MyFileFilter();
			}
		} else {
			ff = new NonHiddenFileFilter();
		}
		return ff;
	}
	
	@Override
	public void onBackPressed() {
		try {
			// Same top-level test as the top-bar back, but it finishes without calling setResult,
			// so the caller gets the default canceled result.
			if (parentLayout.getVisibility() == View.GONE) {
				finish();
			} else {
				currentParent = currentParent.getParentFile();
				currentFiles = currentParent.listFiles(getFF(currentParent.getPath()));
				inflateListView(currentFiles);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Canonical form resolves symbolic links and dot segments before the path is returned with
	 * RESULT_OK.
	 */
	private void selectFile(File file) {
		// 将用户选择的文件的绝对路径返回给调用者
		try {
			intent = new Intent();
			intent.putExtra(FILE_PAHT, file.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 获取手机总内存
	 * @return
	 */
	public static long getTotalMemory() {
		// Takes the second whitespace-separated field of the first /proc/meminfo line as
		// kilobytes: MemTotal: 2048000 kB gives 2048000 * 1024 = 2097152000 bytes. An IOException
		// leaves 0, which counts as under 700 MB.
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			fields = firstLine.split("\\s+");
			for (String num : fields) {
				// Logs each field with the whole first line as the tag.
				Log.i(firstLine, num + "\t");
			}
			initial_memory = Long.valueOf(fields[1]).longValue() * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			bufferedReader.close();
		} catch (IOException e) {
		}
		return initial_memory;
	}
	
	/**
	 * Validates the entry at the position captured when the dialog was built, then selects it or
	 * shows why not.
	 */
	private class SubmitListener implements View.OnClickListener {
		private int index;
		public SubmitListener(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			// Stays -1 when the file cannot be opened, so after the failure toast the size check
			// below rejects it too.
			int size = -1;
			try {
				FileInputStream in = new FileInputStream(currentFiles[index]);
				try {
					size = in.available();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				showToast(activity, "\u4e0a\u4f20\u6587\u4ef6\u5931\u8d25!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			}
			// Checks run in order, showing only the first failing alert: a name without a dot,
			// then zero or unknown size, then the memory-based cap.
			if (currentFiles[index].getName().indexOf(".") < 0) {
				showToast(activity, "\u6587\u4ef6\u7c7b\u578b\u5f02\u5e38\uff0c\u4e0d\u80fd\u88ab\u4e0a\u4f20!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			} else if (size == 0 || size == -1) {
				showToast(activity, "\u8be5\u6587\u4ef6\u5927\u5c0f\u4e3a0\u6216\u5df2\u88ab\u635f\u574f\uff0c\u4e0d\u80fd\u88ab\u4e0a\u4f20!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			} else {
				// 700 MB is 734003200 bytes; smaller devices use fileLimitSize and the rest use
				// newFileSize.
				if (FileBrowserActivity.getTotalMemory() < 700 * 1024 * 1024) {
					if (currentFiles[index].length() <= Long.parseLong(fileLimitSize)) {
						selectFile(currentFiles[index]);
					} else {
						showToast(activity, "\u4e3a\u4fdd\u8bc1\u9644\u4ef6\u4e0a\u4f20\u901f\u5ea6,\u8bf7\u60a8\u6bcf\u6b21\u4e0a\u4f20\u7684\u9644\u4ef6\u5728"+FileHelper.getShowFileSize(Long.valueOf(fileLimitSize))+"\u4ee5\u5185!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					}
				} else if (FileBrowserActivity.getTotalMemory() >= 700 * 1024 * 1024) {
					// A file of exactly 10485760 bytes is still accepted.
					if (currentFiles[index].length() <= newFileSize*1024*1024) {
						selectFile(currentFiles[index]);
					} else {
						showToast(activity, "\u4e3a\u4fdd\u8bc1\u9644\u4ef6\u4e0a\u4f20\u901f\u5ea6,\u8bf7\u60a8\u6bcf\u6b21\u4e0a\u4f20\u7684\u9644\u4ef6\u5728"+newFileSize+"MB\u4ee5\u5185!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					}
				}
			}
		}
		
	}

}
