/*
 * Shrinks bitmaps and loads network images into views. compressImage and compress re-encode a
 * bitmap in memory to cut its byte size, getimage and compress pick a decoder sample size from a
 * target size, and the cutBitmap overloads crop. The display methods read the image URI from the
 * view's tag and pass it to the shared ImageLoader with the shared options, and cleanCache drops a
 * URI from both caches so the next display fetches it again. ImageLoader must be initialised
 * before any loading call.
 */
package com.bribetor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.imagepreview.CircleProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

public class ImageHelper {

	private static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The same placeholder is used while loading, for an empty URI and on failure; results are
	 * cached in memory and on disk, and EXIF orientation is applied.
	 */
	private static DisplayImageOptions options = (new DisplayImageOptions.Builder())
			.showStubImage(R.mipmap.default_space_image) 
			.showImageForEmptyUri(R.mipmap.default_space_image).showImageOnFail(R.mipmap.default_space_image)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();

	/**
	 * Lowers quality in steps of 10 until the encoded size fits kbs or quality reaches 10, then
	 * decodes the bytes back, so pixel dimensions stay the same. Example: shiquality 80 tries 80,
	 * then 80, 70 and so on down to 10 at most, and the result can still exceed kbs.
	 */
	public static Bitmap compressImage(Bitmap image, int shiquality, int kbs, Bitmap.CompressFormat format) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(format, shiquality, baos);
		int quality = shiquality;
		// Integer KB, so anything up to kbs*1024+1023 bytes passes.
		while (baos.toByteArray().length / 1024 > kbs) {
			baos.reset();
			image.compress(format, quality, baos);
			if (quality <= 10)
				break;
			quality -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * 根据路径获得突破并压缩返回bitmap用于显示 
	 * @param pathName，原图所在路
	 * @param targetWidth参考宽度，大约参考值即可
	 * @param targetHeight宽，大约参考值即可
	 * @return
	 */
	public static Bitmap getimage(String pathName, float targetWidth, float targetHeight) {
		// Samples by the longer side only, after a first decode that reads just the size. Example:
		// 4000x3000 with targetWidth 1000 gives 4, while 1500x1000 gives 1 because 1.5 truncates;
		// a square image always decodes at full size.
		BitmapFactory.Options bf = new BitmapFactory.Options();
		bf.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, bf);
		bf.inJustDecodeBounds = false;
		int wti = bf.outWidth;
		int hti = bf.outHeight;
		int ts = 1;
		if (wti > hti) {
			if (wti > targetWidth) {
				float fen = bf.outWidth / targetWidth;
				ts = (int) fen;
			}
		} else if (wti < hti) {
			if (hti > targetHeight) {
				float fen = bf.outHeight / targetHeight;
				ts = (int) fen;
			}
		}
		// Keeps at least 1; the decoder uses a power of two at or below this value, so 3 acts as
		// 2.
		bf.inSampleSize = ts > 0 ? ts : 1;
		return BitmapFactory.decodeFile(pathName, bf);
	}

	/**
	 * 根据bitmap 获得突破并压缩返回bitmap用于显示
	 * @param mbitmap
	 * @param targetWidth 参考值，纵向图片时与原图高度比较
	 * @param targetHeight 参考值，横向图片时与原图宽度比较
	 * @param targetPointW 超出大小上限时二次压缩的质量
	 * @param targetPointH 首次压缩的质量，同时作为大小上限（KB）
	 * @param format
	 * @return
	 */
	public static Bitmap compress(Bitmap mbitmap, int targetWidth, int targetHeight, int targetPointW, int targetPointH, Bitmap.CompressFormat format) {
		// Quality targetPointH is tried first and also serves as the KB limit; if that is
		// exceeded, it re-encodes once at targetPointW. Landscape width is checked against
		// targetHeight and portrait height against targetWidth. Example: 3000x2000 with
		// targetHeight 800 gives 3.75, so 3.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mbitmap.compress(format, targetPointH, baos);
		if (baos.toByteArray().length / 1024 > targetPointH) {
			baos.reset();
			mbitmap.compress(format, targetPointW, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

		BitmapFactory.Options bf = new BitmapFactory.Options();
		bf.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, bf);
		bf.inJustDecodeBounds = false;
		int wti = bf.outWidth;
		int hti = bf.outHeight;
		int ts = 1;
		if (wti > hti) {
			if (wti > targetHeight) {
				float fen = (float) bf.outWidth / targetHeight;
				ts = (int) fen;
			}
		} else if (wti < hti) {
			if (hti > targetWidth) {
				float fen = (float) bf.outHeight / targetWidth;
				ts = (int) fen;
			}
		}
		bf.inSampleSize = ts > 0 ? ts : 1;
		// The bounds pass consumed the first stream, so a fresh one over the same bytes is needed.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, bf);
	}

	/**
	 * 截取图片
	 * 
	 * @param mBitmap
	 * @param x  横向起始点
	 * @param y  纵向起始点
	 * @param width 长度
	 * @param height 宽度
	 * @return
	 */
	public static Bitmap cutBitmap(Bitmap mBitmap, int x, int y, int width, int height) {
		// Returns null for a null bitmap, a non-positive size, a bitmap not strictly larger on
		// both sides (100x100 with width 100 gives null), or a region past the edges, which
		// createBitmap rejects by throwing.
		float originalWidth, originalHeight;
		if (mBitmap == null || width <= 0 || height <= 0)
			return null;

		originalWidth = mBitmap.getWidth();
		originalHeight = mBitmap.getHeight();

		if (originalWidth > width && originalHeight > height)
			try {
				return Bitmap.createBitmap(mBitmap, x, y, width, height);
			} catch (Exception e) {
				e.printStackTrace();
			}

		return null;
	}
	
	/**
	 * 截取图片
	 * 
	 * @param mBitmap
	 * @param x
	 * @param y
	 * @param length  截取的边长
	 * @return
	 */
	public static Bitmap cutBitmap(Bitmap mBitmap, int x, int y, int length) {
		// Keeps the full width and crops the height to length from (x, y). Returns the original
		// when it is not taller than length or when createBitmap throws, which happens for any x
		// above 0 because the full width then overruns the right edge.
		float originalWidth, originalHeight;
		if (mBitmap == null || length <= 0)
			return null;

		originalWidth = mBitmap.getWidth();
		originalHeight = mBitmap.getHeight();

		if (originalHeight > length)
			try {
				return Bitmap.createBitmap(mBitmap, x, y, (int)originalWidth, length);
			} catch (Exception e) {
				e.printStackTrace();
			}

		return mBitmap;
	}
	
	/**
	 * nextInt(16) yields 0 to 15, each mapped to one of 16 colour resource ids, so the default
	 * branch is never reached.
	 */
	public static int getPersonHeadRandom() {
		Random random = new Random();
		int i = random.nextInt(16);
		switch (i) {
		case 0:
			return R.color.contact_person_head_color1;
		case 1:
			return R.color.contact_person_head_color2;
		case 2:
			return R.color.contact_person_head_color3;
		case 3:
			return R.color.contact_person_head_color4;
		case 4:
			return R.color.contact_person_head_color5;
		case 5:
			return R.color.contact_person_head_color6;
		case 6:
			return R.color.contact_person_head_color7;
		case 7:
			return R.color.contact_person_head_color8;
		case 8:
			return R.color.contact_person_head_color9;
		case 9:
			return R.color.contact_person_head_color10;
		case 10:
			return R.color.contact_person_head_color11;
		case 11:
			return R.color.contact_person_head_color12;
		case 12:
			return R.color.contact_person_head_color13;
		case 13:
			return R.color.contact_person_head_color14;
		case 14:
			return R.color.contact_person_head_color15;
		case 15:
			return R.color.contact_person_head_color16;
		default:
			return R.color.contact_person_head_color1;
		}
	}
	
	/**
	 * 网络图片加载
	 * 
	 * @param view
	 *            加载控件。tag：网络地址，默认缓存地址cache路径下
	 * 
	 */
	public static void displayImage(ImageView view) {
		// The tag must be a String, or this cast throws.
		String uri = (String) view.getTag();
		// Drawable callbacks do nothing here, so the placeholders from options never reach the
		// view; only loaded bitmaps are set.
		imageLoader.displayImage(uri, new ViewAware(view) {
			@Override
			protected void setImageDrawableInto(Drawable drawable, View view) {
				
			}

			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View view) {
				((ImageView) view).setImageBitmap(bitmap);
			}
		}, options, null, null);
	}
	/**
	 * Same as displayImage(ImageView), but forwards load events to listener.
	 */
	public static void displayImagelistener(ImageView view, ImageLoadingListener listener) {
		String uri = (String) view.getTag();
		imageLoader.displayImage(uri, new ViewAware(view) {
			@Override
			protected void setImageDrawableInto(Drawable drawable, View view) {
				
			}

			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View view) {
				((ImageView) view).setImageBitmap(bitmap);
			}
		}, options, listener, null);
	}

	/**
	 * 网络图片加载
	 * 
	 * @param view
	 *            加载控件。tag：网络地址，默认缓存地址cache路径下
	 * 
	 */
	public static void displayImage(ImageView view, final CircleProgress progress) {
		// Loads into the view itself, so placeholders show. On start, progress resets to 0 and
		// becomes visible; on failure or completion, it is hidden.
		String uri = (String) view.getTag();
		imageLoader.displayImage(uri, view, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progress.setProgress(0);
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progress.setVisibility(View.GONE);
			}

		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Percent of bytes received; 512 of 2048 gives 25.
				progress.setProgress(Math.round(100.0f * current / total));
			}
		});
	}

	/**
	 * 
	 * @param uri
	 *            移除该地址对应的缓存
	 */
	public static void cleanCache(String uri) {
		DiskCacheUtils.removeFromCache(uri, imageLoader.getDiskCache());
		MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());

	}
	
	/**
	 * 获取网络图片
	 * @param path 网络地址
	 * @return
	 */
	public static Bitmap getBitmap(String path) {
		// Blocks the calling thread until the load ends, and uses the loader's default options
		// rather than the shared ones.
		return ImageLoader.getInstance().loadImageSync(path);
	}
}
