package com.bribetor.util;

import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 本地文件操作类。所有目录都在外部存储下，根目录由配置项 client.filePath 决定。
 */
public class FileHelper {

	/** 客户端文件根目录(安装包、拍照等) */
	public static final String FILE_DIR = Environment.getExternalStorageDirectory()
			+ String.valueOf(ConfigurationHelper.getPropertyByStr("client.filePath"));
	/** 下载的附件 */
	public static final String ATTACH_PATH = FILE_DIR + File.separator + "attach" + File.separator;
	/** 用户头像 */
	public static final String HEADER_PATH = FILE_DIR + File.separator + "header" + File.separator;
	/** 登录启动页图片 */
	public static final String LOGIN_START_PAGE = FILE_DIR + File.separator + "startpage" + File.separator;
	/** 手写签批图片，每个任务一个子目录 */
	public static final String SIGN_PATH = Environment.getExternalStorageDirectory() + File.separator
			+ "nmafiles" + File.separator + "sign" + File.separator;

	/**
	 * 删除目录及其下所有文件
	 */
	public static void deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f);
				} else {
					f.delete();
				}
			}
		}
		dir.delete();
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * 附件的本地保存路径
	 */
	public static String getFilePath(String fileName) {
		return ATTACH_PATH + fileName;
	}

	/**
	 * 把输入流读完写入输出流，两个流都不关闭
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * 把流保存为附件目录下的文件
	 */
	public static void saveFile(InputStream is, String fileName) throws IOException {
		File file = new File(getFilePath(fileName));
		file.getParentFile().mkdirs();
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
		} catch (IOException e) {
			is.close();
			throw e;
		}
		try {
			copy(is, fos);
			fos.flush();
		} finally {
			fos.close();
			is.close();
		}
	}

	/**
	 * 打开本地文件，文件不存在时返回null
	 */
	public static InputStream loadFileNew(String path) {
		try {
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 文件内容转为Base64字符串(每76个字符换行)
	 */
	public static String encodeBase64File(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 目录下每个文件转为Base64，键为文件名第一个点之前的部分；目录为null或不存在时为空
	 */
	public static Map<String, String> getFilesToBase64Map(String dirPath) {
		Map<String, String> map = new HashMap<String, String>();
		File[] files = dirPath == null ? null : new File(dirPath).listFiles();
		if (files == null) {
			return map;
		}
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			String name = file.getName();
			int dot = name.indexOf(".");
			try {
				map.put(dot < 0 ? name : name.substring(0, dot), encodeBase64File(file));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 文件大小显示：不到1MB按KB，不到1GB按MB，其余按GB，保留两位小数，如 "0.00KB"、"1.50MB"
	 */
	public static String getShowFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
		if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 去掉大小中的单位，"1.5MB" 得 "1.5"
	 */
	public static String switchSize(String size) {
		return size.replaceAll("[^0-9.]", "");
	}
}
