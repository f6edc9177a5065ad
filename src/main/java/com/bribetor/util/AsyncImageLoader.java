package com.bribetor.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步下载图片并缓存为本地文件；结果在主线程通过回调交给调用方
 */
public class AsyncImageLoader {

	/** 用户头像：保存为 HEADER_PATH + SID + ".png" */
	public static final int TYPE_HEADER = 3;

	private static AsyncImageLoader instance;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, View imageView, String imageUrl);
	}

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * 下载图片到本地缓存文件(按类型决定位置)后回调；本地已有且不要求刷新时直接读本地文件
	 * @param imageUrl 图片地址
	 * @param imageView 显示图片的控件，原样交给回调
	 * @param refresh true：忽略本地缓存重新下载
	 * @param callback 回调，图片取不到时drawable为null
	 * @param type 图片类型，TYPE_HEADER 为用户头像，其他类型存入图片缓存目录
	 */
	public void loadDrawableLocaleFile(final String imageUrl, final ImageView imageView, final boolean refresh,
			final ImageCallback callback, final int type) {
		final File file = type == TYPE_HEADER ? new File(FileHelper.HEADER_PATH, Cache.SID + ".png")
				: getCacheFile(imageUrl);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				if (!refresh && file.exists()) {
					drawable = Drawable.createFromPath(file.getPath());
				}
				if (drawable == null && download(imageUrl, file)) {
					drawable = Drawable.createFromPath(file.getPath());
				}
				deliver(drawable, imageView, imageUrl, callback);
			}
		});
	}

	/**
	 * 本地缓存中有图片时直接返回；没有时返回null，后台下载，完成后回调
	 * @param saveLocal false：下载后不保留缓存文件
	 */
	public Drawable loadLocalDrawable(final String imageUrl, final View view, final ImageCallback callback,
			final boolean saveLocal) {
		final File file = getCacheFile(imageUrl);
		if (file.exists()) {
			Drawable drawable = Drawable.createFromPath(file.getPath());
			if (drawable != null) {
				return drawable;
			}
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				if (download(imageUrl, file)) {
					drawable = Drawable.createFromPath(file.getPath());
					if (!saveLocal) {
						file.delete();
					}
				}
				deliver(drawable, view, imageUrl, callback);
			}
		});
		return null;
	}

	/**
	 * 解码时的缩放比例(2的幂)，使图片不小于最短边且像素数不超过上限
	 * @param minSideLength 最短边，-1为不限
	 * @param maxNumOfPixels 最多像素数，-1为不限
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		}
		return upperBound;
	}

	private void deliver(final Drawable drawable, final View view, final String imageUrl,
			final ImageCallback callback) {
		if (callback == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.imageLoaded(drawable, view, imageUrl);
			}
		});
	}

	private static File getCacheFile(String imageUrl) {
		String name;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			name = new BigInteger(1, md.digest(imageUrl.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			name = String.valueOf(imageUrl.hashCode());
		}
		return new File(FileHelper.FILE_DIR + File.separator + "image", name);
	}

	private static boolean download(String imageUrl, File file) {
		HttpURLConnection conn = null;
		File tmp = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			file.getParentFile().mkdirs();
			tmp = File.createTempFile(file.getName() + ".dl", ".tmp", file.getParentFile());
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				FileHelper.copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
				return false;
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			if (tmp != null) {
				tmp.delete();
			}
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
