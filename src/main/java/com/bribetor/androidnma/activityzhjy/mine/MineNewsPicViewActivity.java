/*
 * Shows a full-screen, swipeable gallery of images whose local paths or URLs arrive in the
 * launching intent under "PIC_RES", opening at the "position" extra. onCreate builds the pager and
 * the image-loader options, then hands the list to SamplePagerAdapter. Each page decodes its image
 * on the UI thread when the entry exists as a file on disk. Otherwise it loads the entry through
 * the image loader while a progress spinner shows.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.photoview.HackyViewPager;
import com.bribetor.components.photoview.PhotoView;
import com.bribetor.util.FileHelper;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MineNewsPicViewActivity extends BaseActivity {
	private ArrayList<String> picResList;
	/**
	 * Start page index; stays 0 when the intent has no "position" extra.
	 */
	private int current = 0;
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, since Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// The pager itself is the whole content view, with no layout file; the black background
		// fills the space around images smaller than the screen.
		mViewPager = new HackyViewPager(this);
		mViewPager.setBackgroundColor(getResources().getColor(R.color.black));
		mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mViewPager);

		activity = this;
		intent = getIntent();
		picResList = intent.getStringArrayListExtra("PIC_RES");
		current = intent.getIntExtra("position", 0);
		// A missing list ends the activity before options and adapter are made; an empty list is
		// kept and simply yields no pages.
		if (picResList == null) {
			finish();
			return;
		}
		
		// Used by every network-loaded page: empty URIs and failures fall back to empty_photo,
		// RGB_565 uses 2 bytes per pixel instead of 4, and each bitmap fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo) 
		.showImageOnFail(R.drawable.empty_photo) 
		.resetViewBeforeLoading(true)  
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		mViewPager.setAdapter(new SamplePagerAdapter(activity, picResList));
		// Called after setAdapter so the index has pages to apply to; ViewPager clamps an index
		// beyond the list size to the last page.
		mViewPager.setCurrentItem(current);
		
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (picResList != null) picResList.clear();
		// mBitmap only references the bitmap decoded for the most recently built local-file page,
		// so that is the one recycled here.
		if(mBitmap != null) mBitmap.recycle();
	}
	
	/**
	 * Builds each page on demand from mPhotoList, which is the activity's picResList itself, so
	 * clearing that list in onDestroy empties the adapter as well.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private List<String> mPhotoList;
		private LayoutInflater inflater = getLayoutInflater();
		
		public SamplePagerAdapter(Context context, List<String> list) {
			this.mPhotoList = list;
		}
		
		@Override
		public int getCount() {
			return mPhotoList.size();
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
		    // Every page gets a freshly inflated layout, so page views are not reused across
		    // positions.
		    View view = inflater.inflate(R.layout.activity_photo_preview, null);
			final PhotoView photoView = (PhotoView)view.findViewById(R.id.image_pv);
			final ProgressBar loadingPB = (ProgressBar)view.findViewById(R.id.loading_pb);
			final String imgUrl = mPhotoList.get(position);
			// A blank entry, or a layout without image_pv, still yields an empty page, keeping the
			// page count equal to the list size.
			if(StringHelper.isNotBlank(imgUrl) && photoView != null) {
			    photoView.setTag(imgUrl);
			    File filePic = new File(imgUrl);
			    // Entries that exist as files are decoded synchronously; anything else is handed
			    // to the image loader as a URI.
			    if(filePic.exists()){
                    InputStream inputStream;
                    try {
                        inputStream = FileHelper.loadFileNew(imgUrl);
                        Drawable drawable = Drawable.createFromStream(inputStream,"src");
                        inputStream.close();
                        if (drawable != null) {
    						BitmapDrawable bd = (BitmapDrawable) drawable;
    						// Stored in the shared field so onDestroy can recycle it; a later
    						// local-file page overwrites the reference.
    						mBitmap = bd.getBitmap();
    						photoView.setImageBitmap(mBitmap);
    					}
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
			    }else{
	                imageLoader.displayImage(imgUrl, new ViewAware(photoView) {
	            		@Override
	            		protected void setImageBitmapInto(Bitmap bitmap, View view) {
	            			// Sets the bitmap only while the view's tag still equals this page's
	            			// URL, so a result for a different URL is dropped.
	            			if(photoView.getTag().equals(imgUrl)) {
	            				((PhotoView)view).setImageBitmap(bitmap);
	            			}
	            		}
	
	            		// Left empty, so drawables the loader supplies, such as the empty_photo
	            		// fallback from options, are not put on the view.
	            		@Override
	            		protected void setImageDrawableInto(Drawable drawable, View view) {
	            		}
	            	}, options, new SimpleImageLoadingListener() {
	            	     @Override 
	            	     public void onLoadingStarted(String imageUri, View view) { 
	            	    	 // The spinner shows for the whole load and is hidden on both failure
	            	    	 // and completion.
	            	    	 loadingPB.setVisibility(View.VISIBLE);
            		     } 
	
	            	     @Override 
	            	     public void onLoadingFailed(String imageUri, View view, FailReason failReason) { 
	            	          loadingPB.setVisibility(View.GONE);
	            	     } 
	
	            	     @Override 
	            	     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
	            	          loadingPB.setVisibility(View.GONE);
	            	    } 
	            	}); 
			    }
			}
			// The page is added to the container before being returned, as PagerAdapter expects;
			// destroyItem later removes this same view.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override  
		public void destroyItem(ViewGroup container, int position, Object object) {  
			container.removeView((View)object);
		} 
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key object.
			return view == object;
		}
		
	}
	
	private Bitmap mBitmap;
	/**
	 * Built once in onCreate and shared by every network-loaded page.
	 */
	DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
}
