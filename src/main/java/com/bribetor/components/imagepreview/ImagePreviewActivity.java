package com.bribetor.components.imagepreview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.domain.ImagePriviewBean;
import com.bribetor.components.photoview.HackyViewPager;
import com.bribetor.components.photoview.PhotoView;
import com.bribetor.util.ImageHelper;

import java.util.ArrayList;

/**
 * Full-screen preview of the pictures in the extra "imageList" (ImagePriviewBean), one page each,
 * zoomable, with "n/total" at the top. When the shown picture has showBottom, the button
 * 使用此签名 returns RESULT_OK with "currentIndex" (its index in the list) and the caller's
 * "currentSignId" back; the back key returns RESULT_CANCELED.
 */
public class ImagePreviewActivity extends BaseActivity {

	private ArrayList<ImagePriviewBean> mImageList;
	private ViewPager mPager;
	private TextView mIndexTv;
	private LinearLayout mBottomLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageList = getIntent().getParcelableArrayListExtra("imageList");
		if (mImageList == null) {
			mImageList = new ArrayList<ImagePriviewBean>();
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mPager = new HackyViewPager(this);
		root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mIndexTv = new TextView(this);
		mIndexTv.setTextColor(Color.WHITE);
		mIndexTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mIndexTv.setPadding(pad, pad, pad, pad);
		root.addView(mIndexTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

		mBottomLl = new LinearLayout(this);
		mBottomLl.setGravity(Gravity.CENTER);
		mBottomLl.setBackgroundColor(0x99000000);
		mBottomLl.setPadding(pad, pad, pad, pad);
		Button useBtn = new Button(this);
		useBtn.setText("使用此签名");
		useBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra("currentIndex", mPager.getCurrentItem());
				Object signId = getIntent().getExtras().get("currentSignId");
				if (signId instanceof Integer) {
					result.putExtra("currentSignId", (Integer) signId);
				} else if (signId != null) {
					result.putExtra("currentSignId", signId.toString());
				}
				setResult(RESULT_OK, result);
				finish();
			}
		});
		mBottomLl.addView(useBtn);
		root.addView(mBottomLl, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);

		mPager.setAdapter(new PreviewAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageInfo(position);
			}
		});
		showPageInfo(0);
	}

	private void showPageInfo(int position) {
		if (mImageList.isEmpty()) {
			mIndexTv.setText("");
			mBottomLl.setVisibility(View.GONE);
			return;
		}
		mIndexTv.setText((position + 1) + "/" + mImageList.size());
		mBottomLl.setVisibility(mImageList.get(position).isShowBottom() ? View.VISIBLE : View.GONE);
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(ImagePreviewActivity.this);
			PhotoView photoView = new PhotoView(ImagePreviewActivity.this);
			page.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			CircleProgress progress = new CircleProgress(ImagePreviewActivity.this);
			int size = (int) (48 * getResources().getDisplayMetrics().density);
			page.addView(progress, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
			progress.setVisibility(View.GONE);
			photoView.setTag(mImageList.get(position).getImageUrl());
			ImageHelper.displayImage(photoView, progress);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
