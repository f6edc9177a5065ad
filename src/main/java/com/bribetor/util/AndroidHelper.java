package com.bribetor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.List;
import java.util.Locale;

/**
 * 设备、屏幕与文件类型相关的工具方法
 */
public class AndroidHelper {

	/**
	 * dp 转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getEqumentWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getEqumentHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 手机型号
	 */
	public static String getModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/**
	 * 本应用是否有正在运行的任务
	 */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningTaskInfo info : tasks) {
			if (info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 输入框只读：不能获得焦点，不弹出键盘，仍可点击
	 */
	public static void setEditTextReadOnly(EditText editText) {
		editText.setCursorVisible(false);
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
	}

	/**
	 * 按文件名(或扩展名)取 MIME 类型，未知类型为通配类型
	 */
	public static String getMIMEType(String fileName) {
		String type = null;
		String ext = getExtension(fileName);
		if (ext.length() > 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		return type == null ? "*/*" : type;
	}

	/**
	 * 按扩展名(".doc" 或 "doc")取附件图标
	 */
	public static int getTypePic(String suffix) {
		String ext = getExtension(suffix);
		if (ext.equals("doc") || ext.equals("docx") || ext.equals("wps")) {
			return R.mipmap.word;
		} else if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("et")) {
			return R.mipmap.exl;
		} else if (ext.equals("ppt") || ext.equals("pptx") || ext.equals("dps")) {
			return R.mipmap.ppt;
		} else if (ext.equals("pdf")) {
			return R.mipmap.pdf;
		} else if (ext.equals("txt")) {
			return R.mipmap.txt;
		}
		return R.drawable.common_file_type_unknow__icon;
	}

	/**
	 * 文档管理中的图标：目录("folder")或按扩展名
	 */
	public static int getTypePicDocument(String extension) {
		if ("folder".equals(extension)) {
			return R.drawable.icon_folder;
		}
		return getTypePic(extension);
	}

	/**
	 * 小写的扩展名，不含点；"report.DOC"、".doc"、"doc" 都得 "doc"
	 */
	private static String getExtension(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		return name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}
}
