package com.bribetor.components.multiPic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of picture files off the main thread, keeps them in a memory cache and sets them
 * on the ImageView if its tag still holds the same path.
 */
public class SDCardImageLoader {

	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mScreenW;

	public SDCardImageLoader(Context context) {
		int w = ScreenUtils.getScreenW();
		mScreenW = w > 0 ? w : context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * @param smallRate the thumbnail is about the screen width divided by this (the grid's columns)
	 */
	public void loadImage(int smallRate, final String filePath, final ImageView imageView) {
		final String key = filePath + "#" + smallRate;
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		final int targetW = Math.max(1, mScreenW / Math.max(1, smallRate));
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(filePath, targetW);
				if (bitmap == null) {
					return;
				}
				CACHE.put(key, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (filePath.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int targetW) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= targetW) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
