package com.bribetor.androidnma.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;

import com.bribetor.components.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论内容中图片的处理, shared by the comment lists: a picture is loaded off the UI thread while a
 * waiting dialog shows; once it is in, the adapter's rows are drawn again and take it from mImages
 * (null while loading or after a failure), at twice its size.
 */
class CommentImageGetter implements Html.ImageGetter {

	private final Context mContext;
	private final BaseAdapter mAdapter;
	private final Map<String, Drawable> mImages = new HashMap<String, Drawable>();

	CommentImageGetter(Context context, BaseAdapter adapter) {
		this.mContext = context;
		this.mAdapter = adapter;
	}

	@Override
	public Drawable getDrawable(final String source) {
		if (mImages.containsKey(source)) {
			return mImages.get(source);
		}
		mImages.put(source, null);
		//图片加载时的等待对话框
		final Dialog progressDialog = CustomProgressDialog.show(mContext, "", "正在加载图片，请稍候...", false);
		ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Drawable vDrawable = new BitmapDrawable(mContext.getResources(), loadedImage);
				vDrawable.setBounds(0, 0, 2 * vDrawable.getIntrinsicWidth(),
						2 * vDrawable.getIntrinsicHeight());
				mImages.put(source, vDrawable);
				progressDialog.dismiss();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressDialog.dismiss();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressDialog.dismiss();
			}
		});
		return null;
	}
}
